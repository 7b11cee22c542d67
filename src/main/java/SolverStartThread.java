/**
 * Constructs a LaunchSolver from the panels, board view and model, then starts itself to run it.
 */
class SolverStartThread extends Thread {
  public LaunchSolver solver;
  
  public SolverStartThread(ControlPanel controlPanel, ResultPanel resultPanel, BoardView boardView, CurveModel model) {
    this.solver = new LaunchSolver(controlPanel, resultPanel, boardView, model);
    start();
  }
  
  public void run() {
    this.solver.run();
  }
}
