/*
 * Builds a chart view on the desktop from a run or race window, sizing and placing it as
 * percentages of the screen area left after fixed margins. Each constructor computes the four
 * percentages and the title, then calls createChart, which takes the axis range and current value
 * from settings. setProgress then moves the chart's zoom, and reset closes the view and rebuilds
 * it from the same stored percentages.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * Class ChartViewController
 *
 */
public final class ChartViewController {

	CarModel source;
	JDesktopPane desktop;
	ImageIcon icon;
	RunWindow layout;
	CurveModel settings;
	ChartView chart;
	private Color backgroundColor = new Color(240, 248, 255);
	private Color foregroundColor = Color.black;
	// Chart top margin (px)
	private int topMargin = 50;
	// Chart bottom margin (px)
	private int bottomMargin = 4;

	private int leftMargin = 4;
	private int rightMargin = 4;

	// Chart header height (px)
	private int headerHeight = 23;
	/**
	 * Set once by a constructor; createChart reads them again on every reset, so a rebuilt chart
	 * keeps the first placement.
	 */
	private double widthPercent;
	private double heightPercent;
	private double xPercent;
	private double yPercent;
	String title;

	/**
	 * You can use this constructor to create a new ChartViewController object.
	 * 
	 * @param car
	 * @param desktop
	 * @param icon
	 * @param params
	 * @param layout
	 */
	public ChartViewController(
			CarModel car,
			JDesktopPane desktop,
			ImageIcon icon,
			CurveModel params,
			RunWindow layout)
	{    
		this.source = car;
		this.desktop = desktop;
		this.icon = icon;
		this.settings = params;
		this.layout = layout;

		Dimension c = layout.getFrameSize();
		int w = (int)c.width;
		int h = (int)c.height;
		// As read here, the location's width is taken as x and its height as y.
		Dimension d = layout.getFrameLocation();
		int dx = (int)d.width;
		int eh = (int)d.height;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		double W = screen.width;
		double H = screen.height;

		double availableWidth = (W - (leftMargin+rightMargin));
		double availableHeight = (H - (topMargin+bottomMargin+headerHeight));
		// Example on a 1920x1080 screen, available area 1912x1003, frame 800x600 at (100,700):
		// width 100*800/3824 = 20.9, height 59.8, x 100*500/1512 = 33.1, y 100*100/403 = 24.8.
		widthPercent = 100.0 * w / (2 * availableWidth);
		heightPercent = 100.0 * h / availableHeight;
		xPercent = 100.0 * (dx+w/2.0) / (availableWidth-w/2.0);  
		yPercent = 100.0 * (eh-h) / (availableHeight-h);
		title = xorString("")+new String(car.getNameChars());
		createChart();
	}
	public ChartViewController(
			JDesktopPane desktop,
			ImageIcon icon,
			CurveModel params,
			RaceWindow chartData)
	{    
		this.desktop = desktop;
		this.icon = icon;
		this.settings = params;


		Dimension c = chartData.getFrameSize();
		int w = (int)c.width;
		int h = (int)c.height;
		Dimension d = chartData.getFramePosition();
		int dx = (int)d.width;
		int eh = (int)d.height;
		Dimension e = chartData.getInitialSize();
		int edx = (int)e.width;
		int deh = (int)e.height;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		double W = screen.width;
		double H = screen.height;

		double availableWidth = (W - (leftMargin+rightMargin));
		double availableHeight = (H - (topMargin+bottomMargin+headerHeight));
		// This path leaves source null and fixes the width at 25 percent; the height is a third of
		// h + eh - deh. Example with area 1912x1003, h 600, eh 300, deh 100, edx 800: that third
		// is 266.7, height 26.6, x (80000 - 47800)/1434 = 22.5, y 100*366.7/736.3 = 49.8.
		widthPercent = 25;
		heightPercent = 100.0 * ((double)h+(double)eh-(double)deh)/3 / availableHeight;
		xPercent = (100.0 * (double)edx -(widthPercent*availableWidth) ) / (availableWidth*(1- widthPercent/100.0) );
		yPercent = 100.0 * ((double)deh+(double)(h+eh-deh)/3) / (availableHeight-((double)h+(double)eh-(double)deh)/3);
		title = xorString("")+chartData.getLeftTitle();
		createChart();
	}

	private void createChart() {
		String xAxisTitle;
		double endPosition;
		double currentValue;

		if(!UnitMath.DEBUG_FLAG && settings.metric){

			currentValue = settings.currentValue * UnitMath.KM_PER_MILE;
			endPosition = settings.endPosition * UnitMath.KM_PER_MILE;
			xAxisTitle = xorString("");      
		} else {

			currentValue = settings.currentValue;
			endPosition = settings.endPosition;  
			xAxisTitle = xorString("");
		}
		// Rounds the axis end up to the next multiple of ten above it: 26.2 gives 30, while an
		// exact 30 gives 40.
		endPosition = (int)((endPosition / 10)+1)*10;

		chart = new ChartView(
				desktop,
				icon,
				title,
				xAxisTitle,
				widthPercent,
				heightPercent,
				xPercent,
				yPercent,
				0,
				(int)endPosition,
				currentValue,
				backgroundColor,
				foregroundColor);
	}

	/**
	 * Scales value by KM_PER_MILE when metric is on, and the call is skipped until a chart exists.
	 */
	public void setProgress(double value) {
		if (settings.metric) {
			value *= UnitMath.KM_PER_MILE;
		}

		if (chart != null) {
			chart.setZoom(value);
		}
	}

	/**
	 * Closing does not clear the field, so chart refers to the closed view until createChart
	 * assigns the new one.
	 */
	public void reset() {
		// - clear the existing chart (if any)
		clearChart();

		// reinitialise the chart UI
		createChart();
	}

	public void setStatus(String status)
	{
		chart.setTitle(status);
	}

	public void clearChart() {
		if (chart != null) {
			chart.close();
		}
	}

	// Decodes an encoded string literal by XOR-ing each char with a 5-byte key
	private static String xorString(String str){
		char chars[] = str.toCharArray();
		int count = chars.length;
		int i = 0;

		while (i < count) {      
			// Each char is XORed with one of five key values picked by its index mod 5, so
			// applying it twice returns the input and an empty string comes back empty.
			chars[i] = (char)(chars[i] ^
					(i % 5 == 0 ? 123 : 
						(i % 5 == 1 ? 43 :
							(i % 5 == 2 ? 111 :
								(i % 5 == 3 ? 33 : 11) ))));    
			i++;
		}    

		return new String(chars);
	}

}
