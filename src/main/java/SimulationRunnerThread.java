/**
 * Wraps a SimulationRunner built from the index, model, player and four chart panels; the
 * constructor starts the thread, which then calls runSimulation once.
 */
class SimulationRunnerThread extends Thread {
  public SimulationRunner runner;
  
  public SimulationRunnerThread(int index, CurveModel model, MultiPlayer player, OffsetChartPanel offsetPanel, ScaledChartPanel scaledPanel, DualScaledChartPanel dualScaledPanel, BasicChartPanel basicPanel) {
    this.runner = new SimulationRunner(index, model, player, offsetPanel, scaledPanel, dualScaledPanel, basicPanel);
    start();
  }
  
  public void run() {
    this.runner.runSimulation();
  }
}
