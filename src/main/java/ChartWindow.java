/*
 * Opens a ChartFrame on the given desktop pane with one series per label, then forwards samples to
 * it and closes it on request. The constructor builds the frame at once, so pushSample and finish
 * act on that frame, and both do nothing when chart is null. The x and y buffers are sized 1500
 * points per series and are passed to the frame along with a per-series count array.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public final class ChartWindow {



	public ChartWindow (JDesktopPane desktopPane, ImageIcon iconImage, String[] attachedLabels, String title) {
		int dataSeries, capacity;
		double[][] xValues, yValues;

		desktop = desktopPane;
		labels = attachedLabels;
		String baseTitle = title + decodeString( "");
		String name = decodeString( "");
		String xLabel = decodeString( "");
		String yLabel = decodeString( "");
		// The series count equals labels.length, so a null label array throws NullPointerException
		// here, before any frame is created.
		dataSeries = Math.max( labels.length, labels.length);
		capacity = 1500;

		double widthPercent = 30;
		double heightPercent = 50;
		double xPosPercent = 75;
		double yPosPercent = 97.5D;
		Color background = Color.white;
		// Every count starts at zero, and ChartFrame receives this same array object, not a copy.
		int[] pointCounts = new int[dataSeries];
		xValues = new double[labels.length][capacity];
		yValues = new double[labels.length][capacity];

		double minX = 0D;
		double minY = 0D;
		double maxX = 2000D;
		chart = new ChartFrame( desktop, iconImage, baseTitle, name, widthPercent, heightPercent, xPosPercent, yPosPercent, xValues, yValues, labels.length, labels.length, pointCounts, xLabel, yLabel, labels, background, minX, maxX, minY, 0.80000000000000004D);

	}



	/**
	 * Passes the point through unchanged to the chosen series.
	 */
	public void pushSample (double xPoint, double yPoint, int seriesIndex) {
		if( chart != null) {
			chart.addPoint( xPoint, yPoint, seriesIndex);
		}
	}
	public void finish () {
		if( chart != null) {
			chart.close();
		}
	}



	// decodes an obfuscated string

	private static String decodeString (String s) {
		// XORs each character with one of five fixed keys picked by its index modulo 5. For
		// example, index 5 gives 5 % 5 = 0 and reuses key 53. Applying it twice returns the input.
		char ac[] = s.toCharArray();
		int i = ac.length;
		int i1 = 0;
		while ( i1 < i) {
			int key;
			switch( i1 % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 101;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 73;
				break;
			default:
				key = 100;
				break;
			}
			ac[i1] = (char)(ac[i1] ^ key);
			i1++;
		}
		return new String( ac);
	}



	// external references

	JDesktopPane desktop;
	String[] labels;
	ChartFrame chart;

}
