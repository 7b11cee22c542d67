// Re-applies the target's current value in the background.
class FrameClosedListenerThread extends Thread {
	private final FrameClosedListener listener;
	
	FrameClosedListenerThread(FrameClosedListener co) {
		listener = co;
	}
	
	public void run() {
		FrameClosedListener.getTarget(listener).setValue(FrameClosedListener.getTarget(listener).getValue());
	}
}
