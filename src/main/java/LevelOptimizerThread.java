/**
 * Runs a LevelOptimizer on its own thread: the constructor builds it and starts the thread at
 * once, and run calls optimize; the public field allows cancel, pause and resume.
 */
class LevelOptimizerThread extends Thread {
  public LevelOptimizer optimizer;
  
  public LevelOptimizerThread(ControlPanel controlPanel, ResultPanel resultPanel, ChartBuilder chartBuilder, CurveModel model, int i) {
    this.optimizer = new LevelOptimizer(controlPanel, resultPanel, chartBuilder, model, i);
    start();
  }
  
  public void run() {
    this.optimizer.optimize();
  }
}
