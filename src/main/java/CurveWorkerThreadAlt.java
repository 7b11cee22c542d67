class CurveWorkerThreadAlt extends Thread {
	public CurveWorker worker;

	public CurveWorkerThreadAlt(CurveModel av, double d, DisplaySize dlse, boolean flag) {
		worker = new CurveWorker(av, d, dlse, flag);
		start();
	}

	public void run() {
		worker.execute();
	}
}
