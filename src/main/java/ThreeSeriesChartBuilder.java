/*
 * Builds a chart of power terms over a position x from 5 up to the truncated endPosition in steps
 * of 1, then opens it in a ChartFrame. At each x the loop keeps a current gear, moving up when
 * computeStiffness reaches that gear's kSeries limit, and combines aero and damping terms, the
 * gear's weighted sum and a term derived from baseDistance. Rows 0 to 3 hold the damping term,
 * aero term, weighted sum and their total with the baseDistance term; row 4 holds that term alone
 * and exists only when slope is nonzero. All series share the one x row.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * This class plots four series of data over position, and a fifth one when the
 * slope is not zero.
 */
public final class ThreeSeriesChartBuilder {

    /**
     * Decodes a string literal that is stored XOR-masked.
     */
    private static String decode(final String str) {
        final char[] arr;
        final int len;
        int index;
        int mask;
        // Each character is XORed with one of five fixed values chosen by its index modulo 5;
        // repeating the pass restores the input.
        arr = str.toCharArray();
        len = arr.length;
        index = 0;
        // the mask repeats every five characters
        while (index < len) {
            mask = switch (index % 5) {
                case 0 -> 12;
                case 1 -> 55;
                case 2 -> 40;
                case 3 -> 99;
                default -> 13;
            };
            arr[index] = (char) (arr[index] ^ mask);
            ++index;
        }
        return new String(arr);
    }

    /**
     * Builds the chart data and opens it in a chart frame on the desktop.
     */
    public ThreeSeriesChartBuilder(
            final CarModel car,
            final JDesktopPane desktop,
            final ImageIcon icon,
            final CurveModel model) {
        final int distance;
        final int i, j;
        int k;
        int gear;
        int n;

        double[] zeta;
        double[] gearedKw;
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
        double xCoord;
        double stiffness;
        double wotKw, ptKw, glideKw, totalKw;
        double distancePerSecond;

        final int pointsCount;

        if (model.metric) {
            xLabel = decode("");
            yLabel = decode("");
        } else {
            xLabel = decode("");
            yLabel = decode("");
        }
        seriesLabels =
                new String[]{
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
        // startX moves below the percentage and startY above it: with both at 40, startX = 40 - 45
        // = -5 and startY = 40 + 45 = 85.
        startX = diff1 - (100.0 - diff1) * 0.75;
        startY = diff2 + (100.0 - diff2) * 0.75;
        i = 5;
        j = (int) model.endPosition;
        distance = 1;
        // An endPosition of 120.9 is truncated to 120, giving (120 - 5) / 1 + 1 = 116 samples.
        pointsCount = (j - i) / distance + 1;
        xValues = new double[1][pointsCount];
        // The row count depends on slope, and the check before row 4 is written uses the same
        // test, so the fifth row is only touched when it exists.
        if (model.slope == 0.0) {
            yValues = new double[4][pointsCount];
        } else {
            yValues = new double[5][pointsCount];
        }
        // The gear only ever increases, and by at most one per sample.
        gear = 0;
        n = -1;
        for (k = i; k <= j; k += distance) {
            xCoord = k;
            stiffness = model.computeStiffness(xCoord, gear);
            // move on to the next gear once the current one reaches its limit
            if (stiffness >= model.kSeries[gear] && gear < model.count) {
                gear++;
                // Stiffness is taken again for the new gear so that the weighted sum below uses
                // the same gear as the stiffness passed to it.
                stiffness = model.computeStiffness(xCoord, gear);
            }
            zeta = model.aeroForces(xCoord);
            gearedKw = model.computeDampingTerms(xCoord);
            glideKw = model.computeWeightedSum(stiffness, gear);
            // Element 1 of the aero and damping terms is used here, while the base curve in the
            // other builder uses element 0.
            wotKw = zeta[1] + gearedKw[1] + glideKw;
            // Turns x from distance per hour into feet per second, for example 60 * FEET_PER_MILE
            // / 60 / 60 for x = 60.
            distancePerSecond = xCoord * UnitMath.FEET_PER_MILE / UnitMath.SECONDS_PER_MINUTE / UnitMath.MINUTES_PER_HOUR;
            // The baseDistance term is multiplied by that rate and divided by the
            // foot-pounds-per-second per horsepower constant.
            ptKw = model.baseDistance * distancePerSecond / UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP;
            totalKw = wotKw + ptKw;
            n++;
            xValues[0][n] = xCoord;
            // Conversion is applied only to the stored copies, after totalKw is formed from the
            // unconverted values, so the sum is the same in both modes before scaling.
            if (model.metric) {
                xValues[0][n] *= UnitMath.KM_PER_MILE;
            }
            // The order of rows 0 to 4 must follow the order of seriesLabels, since each label
            // names the row at the same index.
            yValues[0][n] = gearedKw[1];
            if (model.metric) {
                yValues[0][n] *= UnitMath.KILOWATTS_PER_HORSEPOWER;
            }
            yValues[1][n] = zeta[1];
            if (model.metric) {
                yValues[1][n] *= UnitMath.KILOWATTS_PER_HORSEPOWER;
            }
            yValues[2][n] = glideKw;
            if (model.metric) {
                yValues[2][n] *= UnitMath.KILOWATTS_PER_HORSEPOWER;
            }
            yValues[3][n] = totalKw;
            if (model.metric) {
                yValues[3][n] *= UnitMath.KILOWATTS_PER_HORSEPOWER;
            }
            if (model.slope != 0.0) {
                yValues[4][n] = ptKw;
                if (model.metric) {
                    yValues[4][n] *= UnitMath.KILOWATTS_PER_HORSEPOWER;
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
