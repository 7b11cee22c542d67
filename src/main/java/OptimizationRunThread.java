class OptimizationRunThread extends Thread {
  public OptimizationRun optimization;
  
  public OptimizationRunThread(MoveDialog paramMoveDialog, CurveModel paramCurveModel, int i, int j, boolean paramBoolean) {
    this.optimization = new OptimizationRun(paramMoveDialog, paramCurveModel, i, j, paramBoolean);
    start();
  }
  
  public void run() {
    this.optimization.optimize();
  }
}
