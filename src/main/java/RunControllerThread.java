/**
 * Calls execute on the stored RunController when the caller starts this thread.
 */
class RunControllerThread extends Thread {
	private final RunController controller;
	
	RunControllerThread(RunController at) {
		controller = at;
	}
	
	public void run() {
		controller.execute();
	}
}
