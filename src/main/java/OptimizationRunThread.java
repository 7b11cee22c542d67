/**
 * Builds an OptimizationRun from the constructor arguments, then starts itself at once so optimize
 * runs on this new thread.
 */
class OptimizationRunThread extends Thread {
  public OptimizationRun optimization;
  
  public OptimizationRunThread(BatchOptimizeDialog dialog, CurveModel paramCurveModel, int i, int j, boolean paramBoolean) {
    this.optimization = new OptimizationRun(dialog, paramCurveModel, i, j, paramBoolean);
    start();
  }
  
  public void run() {
    this.optimization.optimize();
  }
}
