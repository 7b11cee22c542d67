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
		String xAxisLabel = decodeString( "");
		String yAxisLabel = decodeString( "");
		String units = decodeString( "");
		dataSeries = Math.max( labels.length, labels.length);
		capacity = 1500;

		double plotLeft = 30;
		double plotRight = 50;
		double plotBottom = 75;
		double plotTop = 97.5D;
		Color plotBackground = Color.white;
		int[] plotUpdateHistory = new int[dataSeries];
		xValues = new double[labels.length][capacity];
		yValues = new double[labels.length][capacity];

		double centerX = 0D;
		double centerY = 0D;
		double aFlag = 2000D;
		chart = new ChartFrame( desktop, iconImage, baseTitle, xAxisLabel, plotLeft, plotRight, plotBottom, plotTop, xValues, yValues, labels.length, labels.length, plotUpdateHistory, yAxisLabel, units, labels, plotBackground, centerX, aFlag, centerY, 0.80000000000000004D);

	}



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
