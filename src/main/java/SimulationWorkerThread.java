/*
 * Runs a SimulationWorker's simulate on its own thread, started as soon as the constructor has
 * built the worker.
 */
import javax.swing.JLabel;

class SimulationWorkerThread extends Thread {
  public SimulationWorker worker;
  
  public SimulationWorkerThread(CurveModel model, JLabel[] results, int stage, int[] rateValues, boolean startPaused, int offset, int count, int countBase) {
    this.worker = new SimulationWorker(model, results, stage, rateValues, startPaused, offset, count, countBase);
    start();
  }
  
  public void run() {
    // The worker is assigned before start(), so this check matters only if the public field is
    // cleared afterwards.
    if (this.worker != null)
      this.worker.simulate(); 
  }
}
