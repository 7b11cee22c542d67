// Background non-blocking move.
class MoveDialogThread extends Thread {
	private final MoveDialog dialog;

	MoveDialogThread(MoveDialog d) {
		dialog = d;
	}

	public void run() {
		MoveDialog.performMove(dialog);
	}
}
