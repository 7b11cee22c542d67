/*
 * Builds one ChartFrame on the given desktop pane, with one series per label, and then passes
 * points to it unchanged. The constructor starts every series at the origin. update adds a point
 * to one series by index, and reset closes the frame. Neither update nor reset does anything if
 * chart is null.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public final class BasicChartPanel {
    JDesktopPane desktop;
    String[] labels;
    ChartFrame chart;

    public BasicChartPanel(JDesktopPane desktopPane, ImageIcon icon, String[] seriesLabels) {
        desktop = desktopPane;
        labels = seriesLabels;
        // Each series gets 1500 time slots and 1500 distance slots. Only index 0 is written here,
        // with (0.0, 0.0), and the series' activeSlots entry is set to 1.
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
                95.0, 99.0,
                timeValues,
                distanceValues,
                seriesLabels.length,
                seriesLabels.length,
                activeSlots,
                decode(""),
                decode(""),
                seriesLabels,
                Color.white,
                0.0, 20.0, -0.2, 0.8);
    }

    public void update(double x, double y, int i) {
        if (chart != null)
            chart.addPoint(x, y, i);
    }

    public void reset() {
        if (chart != null)
            chart.close();
    }

    /**
     * XORs each character with one of five constants, chosen by the character's position modulo 5.
     * The output has the same length as the input, and applying the method twice gives back the
     * input. For example, position 7 uses the key at 7 % 5 = 2, which is 106.
     */
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 29);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 106);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 106);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 98);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 32);
                    break;
            }
        }
        return new String(chars);
    }
}
