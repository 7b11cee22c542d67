// Background assignment of ChartData values.
class ChartDataThreadAlt extends Thread {
	private final PrintDialog owner;
	private final PrintDialog source;
	private final int index;
	private final String text;

	ChartDataThreadAlt(PrintDialog p, PrintDialog fl, int ii, String dd) {
		owner = p;
		source = fl;
		index = ii;
		text = dd;
	}

	public void run() {
		owner.session=new ChartData(source, owner.desktop, PrintDialog.getFrameIcon(owner), PrintDialog.getFrameX(owner),
			PrintDialog.getFrameY(owner), PrintDialog.getFrameHeight(owner), index, text, owner.sourceList, owner.handler, owner.embedded);
	}
}
