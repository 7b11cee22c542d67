/**
 * Creates a PathRunner from the given arguments and starts immediately, so the runner's run method
 * executes on this thread.
 */
class PathRunnerThread extends Thread {
  public PathRunner runner;
  
  public PathRunnerThread(int i, int j, boolean paramBoolean, CurveModel paramCurveModel, double paramDouble, RaceWindow paramChartData) {
    this.runner = new PathRunner(i, j, paramBoolean, paramCurveModel, paramDouble, paramChartData);
    start();
  }
  
  public void run() {
    this.runner.run();
  }
}
