class Optimizer2Thread extends Thread {
  public Optimizer2 optimizer;
  
  public Optimizer2Thread(ControlPanel paramControlPanel, ResultPanel paramResultPanel, ChartBuilder paramChartBuilder, CurveModel paramCurveModel, int i) {
    this.optimizer = new Optimizer2(paramControlPanel, paramResultPanel, paramChartBuilder, paramCurveModel, i);
    start();
  }
  
  public void run() {
    this.optimizer.optimize();
  }
}
