/*
 * Opens a ChartFrame on the desktop pane with one series per label and forwards samples to it.
 * When built with scaleUp, each y value is multiplied by UnitMath.KM_PER_MILE. The flag also
 * selects the y-axis label and the y ceiling. It is stored in scaled so that later samples follow
 * the same choice. finish closes the frame, and both methods skip their work when chart is null.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

// wraps a ChartFrame, optionally scaling the plotted y values

public final class ScaledChartWindow {



	public ScaledChartWindow (JDesktopPane desktopPane, ImageIcon iconImage, String[] attachedLabels, String title, boolean scaleUp) {
		int dataSeries, capacity;
		double[][] xValues, yValues;

		desktop = desktopPane;
		labels = attachedLabels;
		scaled = scaleUp;
		String baseTitle = title + decodeString( "");
		String name = decodeString( "");
		String xLabel = decodeString( "");
		String yLabel;
		if( scaleUp) {
			yLabel = decodeString( "");
		} else {
			yLabel = decodeString( "");
		}
		dataSeries = Math.max( labels.length, labels.length);
		capacity = 1500;

		double widthPercent = 30;
		double heightPercent = 50;
		double xPosPercent = 50;
		double yPosPercent = 97.5D;
		Color background = Color.white;
		// Counts start at zero for each series, and the frame receives this same array object.
		int[] pointCounts = new int[dataSeries];
		xValues = new double[labels.length][capacity];
		yValues = new double[labels.length][capacity];

		double minX = 0;
		double minY = 0;
		double maxX = 5D;
		double maxY;
		// The y ceiling is 100 when scaled and 500 otherwise, while x always spans 0 to 5.
		if( scaled) {
			maxY = 100;
		} else {
			maxY = 500;
		}
		chart = new ChartFrame( desktop, iconImage, baseTitle, name, widthPercent, heightPercent, xPosPercent, yPosPercent, xValues, yValues, labels.length, labels.length, pointCounts, xLabel, yLabel, labels, background, minX, maxX, minY, maxY);

	}



	public void pushSample (double xPoint, double yPoint, int seriesIndex) {
		if( chart != null) {
			if( scaled) {
				// Only y is converted. With scaled true, a y of 20 reaches the chart as 20 times
				// UnitMath.KM_PER_MILE, and x passes through.
				yPoint *=  UnitMath.KM_PER_MILE;
			}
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
		// XORs each character with one of five keys cycled by index modulo 5. For example, index 9
		// gives 9 % 5 = 4 and the default key 79.
		char ac[] = s.toCharArray();
		int i = ac.length;
		int i1 = 0;
		while ( i1 < i) {
			int key;
			switch( i1 % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 79;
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
	boolean scaled;
	ChartFrame chart;

}
