// Background run of the practice window's session.
class SessionRunThread extends Thread {
	private final PracticeFrame frame;

	SessionRunThread(PracticeFrame f) {
		frame = f;
	}

	public void run() {
		frame.runSession();
	}
}
