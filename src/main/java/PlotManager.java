import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * <code>PlotManager</code> creates and manages a {@link PlotWindow}
 * placed according to a {@link RaceWindow RaceWindow} object.
 */

public final class PlotManager {

    JDesktopPane desktop;
    ImageIcon icon;

    /** Default plot window background color. */
    private Color background = new Color(240, 248, 255);

    private int headerOffset = 50;
    private int bottomInset = 4;
    private int leftInset = 4;
    private int rightInset = 4;
    private int menuBarHeight = 23;

    /**
     * Percentage of the screen width to occupy by window.
     */
    private double widthPercent;
    /**
     * Percentage of the screen height to occupy by window.
     */
    private double heightPercent;
    /**
     * Percentage distance in horizontal direction to place window from
     * left upper corner.
     */
    private double xPercent;
    /**
     * Percentage distance in vertical direction to place window from
     * left upper corner.
     */
    private double yPercent;

    String title;

    PlotWindow plotWindow;

    private double[] xData;
    private double[] yData;
    private int pointCount;

    /**
     * Create a <code>PlotManager</code> from the
     * {@link RaceWindow RaceWindow} object given as an argument.
     */
    public PlotManager(JDesktopPane desktop, ImageIcon icon,
        RaceWindow chartData) {

	this.desktop = desktop;
	this.icon = icon;

	Dimension frameDimension = chartData.getFrameSize();
	int frameWidth = frameDimension.width;
	int frameHeight = frameDimension.height;

	Dimension framePosition = chartData.getFramePosition();
	int frameX = framePosition.width;
	int frameY = framePosition.height;

	Dimension initialSize = chartData.getInitialSize();
	int initialWidth = initialSize.width;
	int initialHeight = initialSize.height;

	Dimension screenDimension =
	    Toolkit.getDefaultToolkit().getScreenSize();
	double availableWidth = (double)
	                 (screenDimension.width - 
	                  (leftInset + rightInset));
	double availableHeight = (double)
	                  (screenDimension.height -
                           (headerOffset + bottomInset + menuBarHeight));


        widthPercent = 25.0;
        heightPercent = (frameHeight + frameY - initialHeight) / 3.0 * 100.0 / availableHeight;
        
	xPercent = (100.0 * initialWidth - widthPercent*availableWidth)/(availableWidth*(1.0-(widthPercent/100.0)));
        yPercent = 100.0 * (initialHeight + 2.0 *(frameHeight + frameY - initialHeight) / 3.0)
           / (availableHeight - (frameHeight + frameY - initialHeight)/3.0);

        title = new StringBuffer().append(PlotManager.decodeString(""))
            .append(chartData.getLeftTitle()).toString();

	int size = 7500;
	xData = new double[size];
	yData = new double[size];
	/* Set starting point. */
	xData[0] = 0.0;
	yData[0] = 0.0;
	pointCount = 1;

        createPlot();
    }

    private void createPlot() {
	plotWindow = new PlotWindow(
                      desktop, icon,
		      title,
		      widthPercent,
		      heightPercent,
		      xPercent,
		      yPercent,
		      xData, yData, pointCount,
		      background);
    }

    public void addPoint(double x, double y) {
        if (plotWindow != null) plotWindow.addPoint(y, x);
    }

    /**
     * Dispose of the current plot window and create a new one.
     */
    public void reset() {

        dispose();
        createPlot();

    }

    /**
     * Set title.
     */
    public void setTitle(String title) {
        plotWindow.setTitle(title);
    }

    /**
     * Get frame position and dimensions (in pixels).
     *
     * @return <code>Rectangle</code>.
     */
    public Rectangle getBounds() {


    return plotWindow.getBounds();
    }

    public void dispose() {

        if (plotWindow != null) plotWindow.dispose();

    }

    private static String decodeString(String s) {
	int         i  = 0;
        char[]      ca = s.toCharArray();
        int         le = ca.length;

	// Each character is XORed with a five-value repeating key.
        while (i < le) {
             int key;
             switch (i % 5) {
                 case 0:
                     key = 102;
                     break;
                 case 1:
                     key = 6;
                     break;
                 case 2:
                     key = 68;
                     break;
                 case 3:
                     key = 111;
                     break;
                 default:
                     key = 103;
                     break;
             }
             ca[i] ^= key;
             i++;
        }

        return new String(ca);
    }
}
