// Background non-blocking print.
class PrintSheetThread extends Thread {
	private final PrintSheet sheet;

	PrintSheetThread(PrintSheet pds) {
		sheet = pds;
	}

	public void run() {
		PrintSheet.doPrint(sheet);
	}
}
