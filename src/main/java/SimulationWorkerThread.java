import javax.swing.JLabel;

class SimulationWorkerThread extends Thread {
  public SimulationWorker worker;
  
  public SimulationWorkerThread(CurveModel paramCurveModel, JLabel[] paramArrayOfJLabel, int i, int[] paramArrayOfInt, boolean paramBoolean, int j, int k, int m) {
    this.worker = new SimulationWorker(paramCurveModel, paramArrayOfJLabel, i, paramArrayOfInt, paramBoolean, j, k, m);
    start();
  }
  
  public void run() {
    if (this.worker != null)
      this.worker.simulate(); 
  }
}
