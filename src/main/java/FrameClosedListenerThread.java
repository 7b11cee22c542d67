// Re-applies the target's current value in the background.
class FrameClosedListenerThread extends Thread {
	private final FrameClosedListener listener;
	
	FrameClosedListenerThread(FrameClosedListener co) {
		listener = co;
	}
	
	public void run() {
		FrameClosedListener.getOwner(listener).submit(FrameClosedListener.getOwner(listener).getInputText());
	}
}
