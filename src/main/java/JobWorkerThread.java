class JobWorkerThread extends Thread {
	private final JobWorker worker;

	JobWorkerThread(JobWorker etw) {
		worker = etw;
	}

	public void run() {
		worker.execute();
	}
}
