class AppWindowWorkerThread extends Thread {
  public AppWindowWorker worker;
  
  public AppWindowWorkerThread(AppWindow paramAppWindow, int i) {
    this.worker = new AppWindowWorker(paramAppWindow, i);
    start();
  }
  
  public void run() {
    this.worker.process();
  }
}
