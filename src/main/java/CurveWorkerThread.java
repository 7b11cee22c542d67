class CurveWorkerThread extends Thread {
	public CurveWorker worker;
	
	public CurveWorkerThread(CurveModel av, double d, DisplaySize dlse, boolean flag) {
		worker = new CurveWorker(av, d, dlse, flag);
		start();
	}
	
	public void run() {
		worker.execute();
	}
}
