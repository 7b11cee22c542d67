/**
 * Thread that builds a GearRatioWorker for one window row and starts itself to run its process.
 */
class GearRatioWorkerThread extends Thread {
  public GearRatioWorker worker;
  
  public GearRatioWorkerThread(GearRatioWindow window, int i) {
    this.worker = new GearRatioWorker(window, i);
    start();
  }
  
  public void run() {
    this.worker.process();
  }
}
