// Submits the dialog's input once its frame has closed.
class FrameClosedListenerThread extends Thread {
	private final FrameClosedListener listener;
	
	FrameClosedListenerThread(FrameClosedListener co) {
		listener = co;
	}
	
	public void run() {
		FrameClosedListener.getOwner(listener).submit(FrameClosedListener.getOwner(listener).getInputText());
	}
}
