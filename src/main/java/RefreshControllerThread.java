// Re-applies the target's current value in the background.
class RefreshControllerThread extends Thread {
	private final FrameClosedListener controller;
	
	RefreshControllerThread(FrameClosedListener kw) {
		controller = kw;
	}
	
	public void run() {
		FrameClosedListener.getOwner(controller).submit(FrameClosedListener.getOwner(controller).getInputText());
	}
}
