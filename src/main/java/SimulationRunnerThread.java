class SimulationRunnerThread extends Thread {
  public SimulationRunner runner;
  
  public SimulationRunnerThread(int i, CurveModel paramCurveModel, MultiPlayer paramMultiPlayer, OffsetChartPanel paramOffsetChartPanel, ScaledChartPanel paramScaledChartPanel, DualScaledChartPanel paramDualScaledChartPanel, BasicChartPanel paramBasicChartPanel) {
    this.runner = new SimulationRunner(i, paramCurveModel, paramMultiPlayer, paramOffsetChartPanel, paramScaledChartPanel, paramDualScaledChartPanel, paramBasicChartPanel);
    start();
  }
  
  public void run() {
    this.runner.runSimulation();
  }
}
