/**
 * Runs the given RunController's execute method on this thread once started.
 */
class JobWorkerThread extends Thread {
	private final RunController worker;

	JobWorkerThread(RunController etw) {
		worker = etw;
	}

	public void run() {
		worker.execute();
	}
}
