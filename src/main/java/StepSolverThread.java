class StepSolverThread extends Thread {
  public StepSolver solver;
  
  public StepSolverThread(CurveModel paramCurveModel, int i, int j, int k, boolean paramBoolean) {
    this.solver = new StepSolver(paramCurveModel, i, j, k, paramBoolean);
    start();
  }
  
  public void run() {
    this.solver.optimize();
  }
}
