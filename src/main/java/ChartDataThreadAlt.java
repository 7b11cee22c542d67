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
		owner.chartData=new ChartData(source, owner.model, PrintDialog.getSeries(owner), PrintDialog.getRange(owner),
			PrintDialog.getLegend(owner), PrintDialog.getStyle(owner), index, text, owner.options, owner.layout, owner.extra);
	}
}
