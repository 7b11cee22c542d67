/*
 * Builds a chart that maps each sampled k to every gear's scaled value, then opens it in a
 * ChartFrame. The k values fill the single y row, stepping by 100 from 1000 to the rounded kMax,
 * and each gear gets its own x row from model.scale, multiplied by KM_PER_MILE in metric mode.
 * Labels come from the XOR-masking decode helper, and the start position follows the car frame's
 * place on the screen.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * Plots, for each gear, the value computed at steps of 100 from 1000 up to the maximum.
 */
public final class GridChartBuilder {

    /**
     * Decodes a string literal that is stored XOR-masked.
     */
    private static String decode(final String str) {
        final char[] arr;
        final int len;
        int index;
        int mask;
        // Each character is XORed with one of five fixed values picked by its index modulo 5; the
        // same pass applied twice restores the input.
        arr = str.toCharArray();
        len = arr.length;
        index = 0;
        // the mask repeats every five characters
        while (index < len) {
            mask = switch (index % 5) {
                case 0 -> 78;
                case 1 -> 89;
                case 2 -> 95;
                case 3 -> 14;
                default -> 48;
            };
            arr[index] = (char) (arr[index] ^ mask);
            ++index;
        }
        return new String(arr);
    }

    /**
     * Builds the chart data and opens it in a chart frame on the desktop.
     */
    public GridChartBuilder(
            final CarModel car,
            final JDesktopPane desktop,
            final ImageIcon icon,
            final CurveModel model) {
        final double[][] xValues;
        final double[][] yValues;
        final String[] seriesLabels;
        final String graphTitle;
        final String xLabel;
        final String yLabel;
        final String modelName;

        final double maxSpanX;
        final double maxSpanY;
        final double startX;
        final double startY;

        final Color bgColor;
        final Dimension screenSize;
        final Rectangle hostBounds;

        final double diff1, diff2;

        final int distance;
        final int minKmph, maxKmph;
        final int pointsCount;

        int k, n;
        int z;
        if (model.metric) {
            xLabel = decode("");
        } else {
            xLabel = decode("");
        }
        yLabel = decode("");
        seriesLabels =
                new String[]{
                        decode(""),
                        decode(""),
                        decode(""),
                        decode(""),
                        decode(""),
                        decode("")
                };
        modelName = new String(car.nameChars());
        graphTitle = decode("");
        maxSpanX = 50;
        maxSpanY = 50;
        bgColor = Color.white;
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        hostBounds = car.frameBounds();
        diff1 = Math.min(hostBounds.x * 100.0 / (screenSize.width - hostBounds.width), 100.0);
        diff2 = Math.min(hostBounds.y * 100.0 / (screenSize.height - hostBounds.height), 100.0);
        // Multiplying by 0.0 leaves startX equal to diff1, while startY moves three quarters of
        // the remaining distance below diff2: with diff2 = 40 it becomes 40 - 60 * 0.75 = -5.
        startX = diff1 - (100.0 - diff1) * 0.0;
        startY = diff2 - (100.0 - diff2) * 0.75;
        minKmph = 1000;
        maxKmph = (int) Math.round(model.kMax);
        distance = 100;
        // With kMax 6000 this gives (6000 - 1000) / 100 + 1 = 51 samples, matching the k values
        // 1000, 1100, ..., 6000.
        pointsCount = (maxKmph - minKmph) / distance + 1;
        // Each gear has its own x row, but all of them share the one y row of k values, so every
        // series pairs a gear's scaled values with the same k.
        xValues = new double[model.count][pointsCount];
        yValues = new double[1][pointsCount];
        n = -1;
        for (k = minKmph; k <= maxKmph; k += distance) {
            n++;
            // k is stored first and then read back from the array as the input to scale, so x and
            // y of a point come from the same value.
            yValues[0][n] = k;
            for (z = 0; z < model.count; z++) {
                xValues[z][n] = model.scale(yValues[0][n], z);
                if (model.metric) {
                    // Only x is converted; the k values on the y axis stay as sampled in both
                    // modes.
                    xValues[z][n] *= UnitMath.KM_PER_MILE;
                }
            }
        }
        new ChartFrame(
                desktop,
                icon,
                modelName,
                graphTitle,
                maxSpanX,
                maxSpanY,
                startX,
                startY,
                xValues,
                yValues,
                xLabel,
                yLabel,
                seriesLabels,
                bgColor);
    }
}
