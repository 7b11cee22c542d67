/**
 * Creates a StepSolver from the model and settings and starts at once, running its optimize
 * method.
 */
class StepSolverThread extends Thread {
  public StepSolver solver;
  
  public StepSolverThread(CurveModel state, int scale, int mode, int type, boolean initiallyPaused) {
    this.solver = new StepSolver(state, scale, mode, type, initiallyPaused);
    start();
  }
  
  public void run() {
    this.solver.optimize();
  }
}
