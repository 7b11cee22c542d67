/*
 * Builds a chart frame sized and placed from a RunWindow's frame geometry and the screen size,
 * then feeds it single points. The constructor calls buildChart, which reads the frame size and
 * location, turns them into screen percentages, picks axis ranges and a bottom title from
 * config.metric, and creates the ChartFrame. addPoint passes one point at a time to the chart,
 * scaling y when metric. reset closes the chart and builds a new one from the current geometry and
 * settings.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * A PointListener draws and updates a chart frame of points.
 */

public final class PointListener {
    ChartFrame chart;
    CarModel context;
    JDesktopPane desktop;
    CurveModel config;
    RunWindow dataSource;
    ImageIcon icon;

    /**
     * These insets shrink the screen to a usable area: width loses 8 pixels, height loses 77.
     */
    private int    topInset = 50, bottomInset = 4, leftInset = 4, rightInset = 4, titleBarHeight = 23;


    public PointListener(CarModel context,
                         JDesktopPane desktop,
                         ImageIcon icon,
                         CurveModel config,
                         RunWindow dataSource)
    {
        this.context = context;
        this.icon = icon;
        this.desktop = desktop;
        this.config = config;
        this.dataSource = dataSource;

        // The chart exists as soon as construction ends, so addPoint works right after it.
        buildChart();
    }

    private void buildChart() {
        // Get movable frame's current position and size
        Dimension fsize = dataSource.getFrameSize();
        int width = fsize.width;
        int height = fsize.height;
        Dimension fpos = dataSource.getFrameLocation();
        // The location comes back as a Dimension, so width holds the x coordinate and height holds
        // the y coordinate.
        int xpos = fpos.width;
        int ypos = fpos.height;

        // Compute things
        Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        double sw = ssize.width - leftInset - rightInset;
        double sh = ssize.height - topInset - bottomInset - titleBarHeight;
        // Example with a 1920x1080 screen: sw = 1912, sh = 1003; a 600x400 frame gives
        // widthPercent = 60000/3824 ≈ 15.69 and heightPercent = 40000/1003 ≈ 39.88.
        double widthPercent = (double)width*100.0/(2.0*sw);
        double heightPercent =  (double)height*100.0/sh;
        // Uses the frame's right edge, xpos + width; with xpos 100 and width 600 this is
        // 70000/1612 ≈ 43.42. With ypos 500 and height 400, yPercent = 10000/603 ≈ 16.58.
        double xPercent =   ((double)xpos+(double)width) * 100.0 /  (sw - (double)width/2.0);
        double yPercent = ((double)100.0*(double)(ypos-height)) / (sh-(double)height);
        Color backgroundColor = Color.white;
        String title = context.getName();
        String xTitle = decodeString("");
        String yTitle = decodeString("");
        String[] labels = {" "};

        int maxlength = 1500;
        int nvect = 1;
        int nseg = 1;
        // One vector with room for 1500 values, seeded with a single point at (0, 0).
        double[][] x = new double[nvect][maxlength];
        double[][] y = new double[nvect][maxlength];
        x[0][0] = 0.0;
        y[0][0] = 0.0;
        // nv has max(nseg, nvect) entries, here one, set to 1 to match the single seeded point.
        int[] nv = new int[Math.max(nseg, nvect)];
        nv[0]=1;


        double xRangeStart = 0.0;
        double yRangeStart = 0.0;
        double xRangeStop=20.0;
        double yRangeStop;

        String bottomTitle;
        // y runs to 200 in metric mode, or 120 when metric and UnitMath.DEBUG_FLAG are both set;
        // otherwise it runs to 120. x always runs from 0 to 20.
        if (config.metric) {
            bottomTitle = decodeString("");
            yRangeStop = 200.0;
            if (UnitMath.DEBUG_FLAG) {
                bottomTitle = decodeString("");
                yRangeStop = 120.0;
            }
        } else {
            bottomTitle = decodeString("");
            yRangeStop = 120.0;
        }

        chart = new ChartFrame(desktop,              //JDesktopPane desktop
                                 icon,                 //ImageIcon mainIcon
                                 title,                //String title
                                 xTitle,                  //String toptitle
                                 widthPercent,         //double pwtd
                                 heightPercent,        //double pwth
                                 xPercent,             //double pxl
                                 yPercent,             //double pyt
                                 x,                    //double[][] x
                                 y,                    //double[][] y
                                 nseg,                 //int nseg
                                 nvect,                //int nvect
                                 nv,                   //int[]nv
                                 yTitle,               //String rightTitle
                                 bottomTitle,          //String bottomTitle
                                 labels,               //String[] labels
                                 backgroundColor,      //Color fillColor
                                 xRangeStart,          //double xRangeStart
                                 xRangeStop,            //double xRangeStop
                                 yRangeStart,           //double yRangeStart
                                 yRangeStop);           //double yRangeStop
    } //end buildChart


    public void addPoint(double x, double y) {
        if (chart != null) {
            // Scaling y by UnitMath.KM_PER_MILE keeps metric points in step with the metric y
            // range chosen in buildChart.
            if (config.metric) {
                y = y*UnitMath.KM_PER_MILE;
            }
            double[] xx = new double[1];
            double[] yy = new double[1];

            xx[0] = x;
            yy[0] = y;
            // Each call hands setData a pair of one-element arrays holding just this point.
            chart.setData(xx, yy);
        }
    }

    public void reset() {
        clearChart();
        // The rebuild rereads the frame geometry and config.metric, so changes to either take
        // effect here.
        buildChart();
    }

    public void clearChart() {
        if (chart != null) {
            chart.close();
        }
    }

    //-----------------------------------------------------------------
    private static String decodeString(String s) {
        char[] str = s.toCharArray();
        int n = 0;
        while (n < str.length) {
            int mask;
            switch (n % 5) {
                case 0:  mask = 122; break;
                case 1:  mask = 18;  break;
                case 2:  mask = 122; break;
                case 3:  mask = 64;  break;
                default: mask = 18;  break;
            }
            str[n] ^= mask;
            n++;
        }
        return new String(str);
    }
    //-----------------------------------------------------------------

}  //end PointListener
