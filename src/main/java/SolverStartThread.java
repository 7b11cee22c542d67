class SolverStartThread extends Thread {
  public SolverThread2 solver;
  
  public SolverStartThread(ControlPanel paramControlPanel, ResultPanel paramResultPanel, BoardView paramBoardView, CurveModel paramCurveModel) {
    this.solver = new SolverThread2(paramControlPanel, paramResultPanel, paramBoardView, paramCurveModel);
    start();
  }
  
  public void run() {
    this.solver.run();
  }
}
