/**
 * Thread that creates a GearRatioOptimizer for the window and starts itself at once, running the
 * optimizer's execute.
 */
class GearRatioOptimizerThread extends Thread {
  public GearRatioOptimizer optimizer;
  
  public GearRatioOptimizerThread(GearRatioWindow window) {
    this.optimizer = new GearRatioOptimizer(window);
    start();
  }
  
  public void run() {
    this.optimizer.execute();
  }
}
