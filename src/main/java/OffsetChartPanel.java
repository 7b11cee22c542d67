/*
 * Plots one ChartFrame series per label and rescales only the y value of each point, and only when
 * the metric flag was set at construction. The constructor starts every series with a (0.0, 0.0)
 * point. It passes fixed bounds except the last one, which is 200.0 when scaled and 120.0
 * otherwise, and it picks one title string the same way. update converts a point and passes it on,
 * and reset closes the frame.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public final class OffsetChartPanel {
    JDesktopPane desktop;
    String[] labels;
    boolean scaled;
    ChartFrame chart;

    public OffsetChartPanel(JDesktopPane desktopPane, ImageIcon icon,
                            String[] seriesLabels, boolean metric) {
        desktop = desktopPane;
        labels = seriesLabels;
        scaled = metric;
        double[][] timeValues = new double[seriesLabels.length][1500];
        double[][] distanceValues = new double[seriesLabels.length][1500];
        int[] activeSlots = new int[Math.max(seriesLabels.length,
                seriesLabels.length)];
        for (int idx = 0; idx < seriesLabels.length; idx++) {
            timeValues[idx][0] = 0.0;
            distanceValues[idx][0] = 0.0;
            activeSlots[idx] = 1;
        }
        chart = new ChartFrame(desktop, icon, decode(""),
                decode(""),
                45.0, 38.0,
                5.0, 37.0,
                timeValues,
                distanceValues,
                seriesLabels.length,
                seriesLabels.length,
                activeSlots,
                decode(""),
                (scaled) ? decode("") : decode(""),
                seriesLabels,
                Color.white,
                0.0, 20.0, 0.0, (scaled) ? 200.0 : 120.0);
    }

    /**
     * Only y is converted, by KM_PER_MILE when scaled. x reaches addPoint as given. For example,
     * update(5.0, 10.0, 0) with scaled set adds x 5.0 and y 10.0*KM_PER_MILE to series 0.
     */
    public void update(double x, double y, int i) {
        if (chart != null) {
            if (scaled)
                y *= UnitMath.KM_PER_MILE;
            chart.addPoint(x, y, i);
        }
    }

    public void reset() {
        if (chart != null)
            chart.close();
    }

    /**
     * Uses the same position-keyed XOR as the other panels, with its own five constants, and keeps
     * the input length.
     */
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 12);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 117);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 46);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 69);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 39);
                    break;
            }
        }
        return new String(chars);
    }
}
