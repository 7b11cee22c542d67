/*
 * Builds a chart frame on a desktop pane and forwards single data points to it. The frame is
 * placed from the run window's frame size and location, measured against the screen. The
 * constructor stores its collaborators and calls initPlot, which creates the frame with one trace
 * setting and 1500-slot series arrays. reset closes the current frame through pause and then
 * builds a fresh one the same way.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public final class ChartWindowLayout {
    CarModel document;
    JDesktopPane desktop;
    ImageIcon icon;
    RunWindow window;
    /**
     * Pixel margins and a title bar height, subtracted from the screen size to get the usable area
     * for placement.
     */
    private int marginTop = 50,  marginBottom = 4,  marginLeft = 4,
            marginRight = 4,  titleBarHeight = 23;
    ChartFrame plot;

    public ChartWindowLayout(CarModel d, JDesktopPane dk, ImageIcon ii,
            RunWindow a) {
        document = d;
        desktop = dk;
        icon = ii;
        window = a;
        initPlot();
    }

    private void initPlot() {
        // compute desktop and window sizes
        Dimension sv = window.getFrameSize();
        int screenWidth = sv.width;
        int screenHeight = sv.height;

        sv = window.getFrameLocation();
        int windowWidth = sv.width;
        int windowHeight = sv.height;

        // compute placement
        sv = Toolkit.getDefaultToolkit().getScreenSize();
        // Usable screen area; for example, a 1920x1080 screen gives maxWide 1912 and maxHigh 1080
        // - 77 = 1003.
        double maxWide = sv.width - (marginLeft + marginRight);
        double maxHigh = sv.height -
            (marginTop + marginBottom + titleBarHeight);
        // Placement values are percentages of the usable area; with a frame size of 800x600 on
        // that screen, deskLeft is 80000 / 3824 ≈ 20.9 and deskTop is 60000 / 1003 ≈ 59.8.
        double deskLeft = (screenWidth * 100.0) / (maxWide * 2.0);
        double deskTop = (screenHeight * 100.0) / maxHigh;
        double windowLeft = ((windowWidth + screenWidth) * 100.0) /
            (maxWide - (screenWidth / 2.0));
        double windowTop = (windowHeight * 100.0) /
            (maxHigh - screenHeight);

        // format plot
        int[] traceOrigins;
        int nEasys = 1, nHards = 1;
        Color clt = Color.white;
        // Each series array holds 1500 values; only the first is set here, and Java fills the rest
        // with 0.0.
        int pc = 500 * 3;
        // initial data
        double[][] rs = new double[1][pc],  us = new double[1][pc];
        rs[0][0] = 0.0;
        us[0][0] = 0.0;
        // presentation
        traceOrigins = new int[Math.max(nEasys, nHards)];
        traceOrigins[0] = 1;

        // instantiate plot
        plot = new ChartFrame(desktop, icon,
                document.getTitle(), decode(""),
                deskLeft, deskTop, windowLeft, windowTop, rs, us,
                nEasys,
                nHards, traceOrigins,
                decode(""), decode(""),
                new String[]{" "}, clt, 0.0,
                20.0, -0.2,
                0.8);
    }

    /**
     * Wraps the pair in one-element arrays and passes them to setData; it does nothing until
     * initPlot has assigned plot.
     */
    public void addPoint(double x, double y) {
        if (plot != null) {
            double[] px = new double[]{x};
            double[] py = new double[]{y};
            plot.setData(px, py);
        }
    }

    /**
     * Closes the current frame before building a replacement, so the old frame is not left open
     * when the new one is created.
     */
    public void reset() {
        pause();
        initPlot();
    }

    /**
     * Closes the frame but leaves plot assigned to it.
     */
    public void pause() {
        if (plot != null) {
            plot.close();
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        // Each character is XORed with one of five key values, chosen by its index modulo 5, so
        // the key repeats every five characters.
        char[] c = s.toCharArray();
        int i0 = 0;
        while (i0 < c.length) {
            c[i0] = (char) (c[i0] ^
                ((i0 % 5 == 0) ? 0x77 :
                    ((i0 % 5 == 1) ? 0x27 :
                    ((i0 % 5 == 2) ? 0x20 :
                    ((i0 % 5 == 3) ? 0x29 :
                    0x19)))));
            i0++;
        }
        return new String(c);
    }
}
