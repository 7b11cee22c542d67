/*
 * Builds the data for a chart of one curve per gear plus a base curve, then hands it to a
 * ChartFrame on the given desktop. The constructor picks the axis and series labels through the
 * XOR-masking decode helper and places the frame according to where the car's frame sits on the
 * screen. It samples k from 1000 up to the rounded kMax in steps of 10 and asks the CurveModel for
 * each gear's x value (scale) and y value. While doing so it tracks the smallest and largest x
 * seen, and that range sets the span of the base curve, sampled in steps of 1 into row 0.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * This class plots one curve per gear, plus a base curve over the speed range
 * that the gears cover.
 */
public final class CurveChartBuilder {

    /**
     * Decodes a string literal that is stored XOR-masked.
     */
    private static String decode(final String str) {
        final char[] arr;
        final int len;
        int index;
        int mask;
        // Each character is XORed with one of five fixed values chosen by its index modulo 5, so
        // indexes 0 and 5 share a value; running the same pass twice gives back the input, and an
        // empty input yields an empty string.
        arr = str.toCharArray();
        len = arr.length;
        index = 0;
        // the mask repeats every five characters
        while (index < len) {
            mask = switch (index % 5) {
                case 0 -> 57;
                case 1 -> 77;
                case 2 -> 10;
                case 3 -> 26;
                default -> 39;
            };
            arr[index] = (char) (arr[index] ^ mask);
            ++index;
        }
        return new String(arr);
    }

    /**
     * Builds the chart data and opens it in a chart frame on the desktop.
     */
    public CurveChartBuilder(
            final CarModel car,
            final JDesktopPane desktop,
            final ImageIcon icon,
            final CurveModel model) {

        int distance;
        int i, j;
        int k;
        int minKmph, maxKmph;
        int pointsCount;
        double diff1, diff2;
        double rpm, horsepower;
        double gearedKmph;
        double speed;
        double lowest, highest;

        double[] zeta;
        double[] gearedKw;
        final double[][] xValues;
        final double[][] yValues;
        final String[] seriesLabels;
        final String graphTitle;
        final String xLabel;
        final String yLabel;
        final String modelName;

        final double kWattsPerHp;
        final double maxSpanX;
        final double maxSpanY;
        final double startX;
        final double startY;

        final Color bgColor;
        final Dimension screenSize;
        final Rectangle hostBounds;

        // The same metric flag later decides whether every stored value is converted, so the
        // labels and the numbers stay in step.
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
        // The car frame's horizontal offset as a percentage of the free screen width, capped at
        // 100; for example x 300 on a 1920-wide screen with a 720-wide frame gives 300 * 100 /
        // 1200 = 25.
        diff1 = Math.min(hostBounds.x * 100.0 / (screenSize.width - hostBounds.width), 100.0);
        diff2 = Math.min(hostBounds.y * 100.0 / (screenSize.height - hostBounds.height), 100.0);
        // Moves three quarters of the way from that percentage toward 100: with diff1 = 25, startX
        // = 25 + 75 * 0.75 = 81.25.
        startX = diff1 + (100.0 - diff1) * 0.75;
        startY = diff2 + (100.0 - diff2) * 0.75;
        minKmph = 1000;
        maxKmph = (int) Math.round(model.kMax);
        distance = 10;
        // With kMax 6000 this gives (6000 - 1000) / 10 + 1 = 501 samples, one per k value of the
        // loop below; a kMax of 980 or less makes the count negative, so the array allocation
        // throws NegativeArraySizeException.
        pointsCount = (maxKmph - minKmph) / distance + 1;
        // row 0 holds the base curve, rows 1..count one curve per gear
        xValues = new double[model.count + 1][];
        yValues = new double[model.count + 1][];
        // Row 0 is left unallocated here because its length depends on the x range that the gear
        // loop finds.
        for (i = 0; i < model.count; i++) {
            xValues[i + 1] = new double[pointsCount];
            yValues[i + 1] = new double[pointsCount];
        }
        // These start values make the first sample below 1E9 replace lowest and the first above
        // 1.0E-9 replace highest.
        lowest = 1E9;
        highest = 1.0E-9;
        // Worked out once from UnitMath constants, outside the loops, and used as the multiplier
        // on every y value in metric mode.
        kWattsPerHp = UnitMath.FOOT_POUNDS_PER_JOULE
                / (UnitMath.CM_PER_INCH
                        * UnitMath.INCHES_PER_FOOT
                        * UnitMath.METERS_PER_CENTIMETER);
        // j starts at -1 and is incremented at the top of each k step, so the first sample lands
        // at index 0 and all gears share the same column index.
        j = -1;
        for (k = minKmph; k <= maxKmph; k += distance) {
            j++;
            for (i = 0; i < model.count; i++) {
                gearedKmph = model.scale(k, i);
                if (gearedKmph > highest) {
                    highest = gearedKmph;
                }
                if (gearedKmph < lowest) {
                    lowest = gearedKmph;
                }
                // Only element 1 of the returned terms is used, as the divisor of the gear's
                // value.
                zeta = model.computeFrequencyTerms(gearedKmph, 1);
                rpm = model.evaluate(k);
                // The rate is taken at k for evaluate(k) minus the gear's weighted sum, then
                // scaled by conversionFactor and by the coefficient indexed by gear.
                horsepower = model.computeRate(rpm - model.computeWeightedSum(k, i), k)
                        * model.conversionFactor
                        * model.coefficients[i]
                        / zeta[1];
                yValues[i + 1][j] = horsepower;
                xValues[i + 1][j] = gearedKmph;
                // The range in lowest and highest was recorded before this conversion, so the base
                // curve is sampled in the unconverted units and converted on its own later.
                if (!model.metric) {
                    continue;
                }
                yValues[i + 1][j] *= kWattsPerHp;
                xValues[i + 1][j] *= UnitMath.KM_PER_MILE;
            }
        }
        distance = 1;
        // lowest is truncated while highest is rounded: a range of 12.7 to 143.4 gives k from 12
        // to 143, that is (143 - 12) / 1 + 1 = 132 samples.
        minKmph = (int) lowest;
        maxKmph = (int) Math.round(highest);
        pointsCount = (maxKmph - minKmph) / distance + 1;
        xValues[0] = new double[pointsCount];
        yValues[0] = new double[pointsCount];
        j = -1;
        for (k = minKmph; k <= maxKmph; k += distance) {
            speed = k;
            zeta = model.aeroForces(speed);
            gearedKw = model.computeDampingTerms(speed);
            // The base value adds element 0 of the aero and damping terms to the model's
            // baseDistance.
            horsepower = zeta[0] + gearedKw[0] + model.baseDistance;
            j++;
            yValues[0][j] = horsepower;
            xValues[0][j] = speed;
            if (model.metric) {
                yValues[0][j] *= kWattsPerHp;
                xValues[0][j] *= UnitMath.KM_PER_MILE;
            }
        }
        // The frame is created only for its effect of opening on the desktop; no reference to it
        // is kept.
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
