// Re-applies the target's current value in the background.
class RefreshControllerThread extends Thread {
	private final RefreshController controller;
	
	RefreshControllerThread(RefreshController kw) {
		controller = kw;
	}
	
	public void run() {
		RefreshController.getTarget(controller).setValue(RefreshController.getTarget(controller).getValue());
	}
}
