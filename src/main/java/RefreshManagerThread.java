// Re-applies the target's current value in the background.
class RefreshManagerThread extends Thread {
	private final FrameClosedListener manager;
	
	RefreshManagerThread(FrameClosedListener dmw) {
		manager = dmw;
	}
	
	public void run() {
		FrameClosedListener.getOwner(manager).submit(FrameClosedListener.getOwner(manager).getInputText());
	}
}
