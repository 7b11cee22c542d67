/*
 * Opens a ChartFrame on the desktop pane with one series per label and forwards samples to it.
 * When built with scaleUp, each x value is multiplied by UnitMath.KM_PER_MILE. The scaleUp flag
 * also picks the x-axis label and the x range. It is kept in scaled so that pushSample applies the
 * same choice to every later sample. finish closes the frame, and both methods skip their work
 * when chart is null.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

// wraps a ChartFrame, optionally scaling the plotted x values

public final class OffsetChartWindow {



	public OffsetChartWindow (JDesktopPane desktopPane, ImageIcon iconImage, String[] attachedLabels, int baseMaxX, String title, boolean scaleUp) {
		int dataSeries, capacity;
		double[][] xValues, yValues;

		desktop = desktopPane;
		labels = attachedLabels;
		// Stored so that pushSample converts x to match the axis label and range chosen below.
		scaled = scaleUp;
		String baseTitle = title + decodeString( "");
		String name = decodeString( "");
		String yLabel = decodeString( "");
		String xLabel;
		if( scaleUp) {
			xLabel = decodeString( "");
		} else {
			xLabel = decodeString( "");
		}
		// The series count equals labels.length, so a null label array fails here before any frame
		// exists.
		dataSeries = Math.max( labels.length, labels.length);
		capacity = 1500;

		double widthPercent = 30;
		double heightPercent = 50;
		double xPosPercent = 50;
		double yPosPercent = 97.5D;
		Color background = Color.white;
		int[] pointCounts = new int[dataSeries];
		xValues = new double[labels.length][capacity];
		yValues = new double[labels.length][capacity];

		double minX = 0;
		double minY = 0;
		double maxY = 2000;
		double maxX;
		// The upper x bound is baseMaxX plus headroom. With baseMaxX 100, scaleUp gives 130 and
		// otherwise 120, since the int is widened before the addition.
		if( scaleUp) {
			maxX = baseMaxX + 30.0D;
		} else {
			maxX = baseMaxX + 20.0D;
		}
		chart = new ChartFrame( desktop, iconImage, baseTitle, name, widthPercent, heightPercent, xPosPercent, yPosPercent, xValues, yValues, labels.length, labels.length, pointCounts, xLabel, yLabel, labels, background, minX, maxX, minY, maxY);

	}



	public void pushSample (double xPoint, double yPoint, int seriesIndex) {
		if( chart != null) {
			if( scaled) {
				// Only x is rescaled. With scaled true, an x of 10 reaches the chart as 10 times
				// UnitMath.KM_PER_MILE, and y is untouched.
				xPoint *= UnitMath.KM_PER_MILE;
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
		// XORs each character with a key picked by its index modulo 5. For example, index 7 gives
		// 7 % 5 = 2 and key 7.
		char ac[] = s.toCharArray();
		int i = ac.length;
		int i1 = 0;
		while ( i1 < i) {
			int key;
			switch( i1 % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 42;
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
