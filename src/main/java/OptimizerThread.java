class OptimizerThread extends Thread {
  public Optimizer optimizer;
  
  public OptimizerThread(AppWindow paramAppWindow) {
    this.optimizer = new Optimizer(paramAppWindow);
    start();
  }
  
  public void run() {
    this.optimizer.execute();
  }
}
