// Background non-blocking batch optimisation.
class BatchOptimizeThread extends Thread {
	private final BatchOptimizeDialog dialog;

	BatchOptimizeThread(BatchOptimizeDialog d) {
		dialog = d;
	}

	/**
	 * Runs the whole batch here, leaving the event thread free for the dialog's buttons and
	 * labels.
	 */
	public void run() {
		BatchOptimizeDialog.runBatch(dialog);
	}
}
