class CurveWorkerThreadAlt extends Thread {
	public PathRunner worker;

	public CurveWorkerThreadAlt(CurveModel av, double d, DisplaySize dlse, boolean flag) {
		worker = new PathRunner(av, d, dlse, flag);
		start();
	}

	public void run() {
		worker.run();
	}
}
