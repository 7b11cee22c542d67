// Background non-blocking move.
class BatchOptimizeThread extends Thread {
	private final BatchOptimizeDialog dialog;

	BatchOptimizeThread(BatchOptimizeDialog d) {
		dialog = d;
	}

	public void run() {
		BatchOptimizeDialog.runBatch(dialog);
	}
}
