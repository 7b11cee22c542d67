/*
 * Shows one ChartFrame series per label and, when built with metric set, converts each incoming y
 * value by METERS_PER_FOOT. The flag is read once in the constructor to choose the last bound
 * (1000.0 or 1320.0) and one title string. It is read again on every update. x values pass through
 * unchanged, and reset closes the frame when one exists.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public final class ScaledChartPanel {
    JDesktopPane desktop;
    String[] labels;
    boolean scaled;
    ChartFrame chart;

    public ScaledChartPanel(JDesktopPane desktopPane, ImageIcon icon,
                            String[] seriesLabels,
                            boolean metric) {
        desktop = desktopPane;
        labels = seriesLabels;
        scaled = metric;
        // minX and max fill the first two of the final four ChartFrame numbers, the same positions
        // where the other panels pass literals.
        double max = 20.0;
        double minX = 0.0;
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
                95.0,
                37.0,
                timeValues,
                distanceValues,
                seriesLabels.length,
                seriesLabels.length,
                activeSlots,
                decode(""),
                (scaled) ? decode("") : decode(""),
                seriesLabels,
                Color.white,
                minX, max, 0.0,
                (scaled) ? 1000.0 : 1320.0);
    }

    /**
     * Example with scaled set: update(3.0, 100.0, 1) adds x 3.0 and y 100.0*METERS_PER_FOOT to
     * series 1. Without scaled, the point is added as given.
     */
    public void update(double x, double y, int i) {
        if (chart != null) {
            if (scaled)
                y *= UnitMath.METERS_PER_FOOT;
            chart.addPoint(x, y, i);
        }
    }

    public void reset() {
        if (chart != null)
            chart.close();
    }

    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 11);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 52);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 112);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 49);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 12);
                    break;
            }
        }
        return new String(chars);
    }
}
