/*
 * Builds a single-series chart of model.evaluate over k, from the rounded cutoff to the rounded
 * kMax in steps of 100, and opens it in a ChartFrame. The y-axis label depends on the metric flag
 * and on whether the model is of kind 'C' with both error values above zero; the label strings go
 * through the XOR-masking decode helper. In metric mode each y value is multiplied by
 * KILOWATTS_PER_HORSEPOWER, while k stays unconverted on the x axis.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * Plots a single curve, sampled every 100 units from the cutoff up to the maximum.
 */
public final class LinearChartBuilder {

    /**
     * Decodes a string literal that is stored XOR-masked.
     */
    private static String decode(final String str) {
        final char[] arr;
        final int len;
        int index;
        int mask;
        // Each character is XORed with one of five fixed values chosen by its index modulo 5, so
        // applying the pass twice yields the input again.
        arr = str.toCharArray();
        len = arr.length;
        index = 0;
        // the mask repeats every five characters
        while (index < len) {
            mask = switch (index % 5) {
                case 0 -> 86;
                case 1 -> 92;
                case 2 -> 26;
                case 3 -> 94;
                default -> 30;
            };
            arr[index] = (char) (arr[index] ^ mask);
            ++index;
        }
        return new String(arr);
    }

    /**
     * Builds the chart data and opens it in a chart frame on the desktop.
     */
    public LinearChartBuilder(
            final CarModel car,
            final JDesktopPane desktop,
            final ImageIcon icon,
            final CurveModel model) {
        final int distance;
        final int i, j;
        int n;
        int k;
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

        final int pointsCount;

        xLabel = decode("");
        // All three conditions must hold for the first label pair; otherwise only the metric flag
        // picks the label.
        if (model.kind == 'C' && model.primaryError > 0.0 && model.secondaryError > 0.0) {
            if (model.metric) {
                yLabel = decode("");
            } else {
                yLabel = decode("");
            }
        } else if (model.metric) {
            yLabel = decode("");
        } else {
            yLabel = decode("");
        }
        // One series, so one label, left as a plain empty string rather than passed through
        // decode.
        seriesLabels = new String[]{""};
        modelName = new String(car.nameChars());
        graphTitle = decode("");
        maxSpanX = 50;
        maxSpanY = 50;
        bgColor = Color.white;
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        hostBounds = car.frameBounds();
        diff1 = Math.min(hostBounds.x * 100.0 / (screenSize.width - hostBounds.width), 100.0);
        diff2 = Math.min(hostBounds.y * 100.0 / (screenSize.height - hostBounds.height), 100.0);
        // Both coordinates move three quarters of the remaining distance below the percentage:
        // diff1 = 20 gives 20 - 80 * 0.75 = -40.
        startX = diff1 - (100.0 - diff1) * 0.75;
        startY = diff2 - (100.0 - diff2) * 0.75;
        i = (int) Math.round(model.cutoff);
        j = (int) Math.round(model.kMax);
        distance = 100;
        // cutoff 1500 and kMax 6000 give 4500 / 100 + 1 = 46 samples; a span of 1500 to 6050 also
        // gives 46, since the integer division drops the remainder and the loop stops at 6000.
        pointsCount = (j - i) / distance + 1;
        xValues = new double[1][pointsCount];
        yValues = new double[1][pointsCount];
        n = -1;
        // n counts samples from 0 while k runs over the model's own units, so the two indexes
        // differ.
        for (k = i; k <= j; k += distance) {
            n++;
            // The x value is k itself, not a converted speed, in both modes.
            xValues[0][n] = k;
            yValues[0][n] = model.evaluate(k);
            if (model.metric) {
                yValues[0][n] *= UnitMath.KILOWATTS_PER_HORSEPOWER;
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
