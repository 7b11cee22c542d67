/*
 * Sweeps positions from 5 up to settings.endPosition for each of settings.count curves, keeps the
 * points that pass the stiffness and load checks, and plots them with two lookup-table series in
 * three ChartFrame windows on the desktop. Both constructors then run integrate over two speed
 * tables to get lossA and lossB and combine them into lossC, inverting and rescaling all three in
 * metric mode. settings.exposureCode is forced to 'N' for the whole computation and put back
 * afterwards, so every CurveModel call in between sees 'N'. computeRate and computeCost turn a
 * stiffness, load and limit into a per-step rate and an adjustment to it. close disposes the
 * windows, and closeOf opens it to the rest of the package.
 */
import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public final class LossDialog {
    JDesktopPane desktop;
    CarModel car;
    private JInternalFrame frame;
    private JOptionPane optionPane;
    private ChartFrame resultsChart;
    private ChartFrame curveChart;
    private ChartFrame secondCurveChart;
    private PropertyChangeListener listener;
    CurveModel settings;
    /**
     * Public results: in imperial mode they hold integrate's ratios and lossC, and in metric mode
     * the reciprocals of these times lossScale.
     */
    public double lossA;
    public double lossB;
    public double lossC;

    public LossDialog(CarModel carmodel, JDesktopPane desktoppane, ImageIcon imageicon, CurveModel settings) {
        car = carmodel;
        this.settings = settings;
        desktop = desktoppane;
        // The saved code is restored only after both integrations, so the chart sweep also runs
        // with 'N'.
        char savedCode = settings.exposureCode;
        settings.exposureCode = 'N';
        double speedScale = 1.0D;
        double lossScale = 1.0D;
        if(settings.metric)
        {
            speedScale = UnitMath.KM_PER_MILE;
            // This factor is only ever applied to a reciprocal, so metric figures are inverted
            // values rather than converted imperial ones.
            lossScale = 1.0D / speedScale * UnitMath.CUBIC_CM_PER_GALLON * 0.001D * 100D;
        }
        int start = 5;
        int end = (int)settings.endPosition;
        int minStiffness = 1500;
        int step = 1;
        // steps is end minus 4, so endPosition 80 gives 76 slots per curve; an endPosition below 4
        // makes it negative and the array allocation throws.
        int steps = (end - start) / step + 1;
        double aero[] = new double[2];
        double damping[] = new double[2];
        double xValues[][] = new double[settings.count][steps];
        double yValues[][] = new double[settings.count][steps];
        // Starting at -1 lets the pre-increment at the store put the first accepted point at index
        // 0, so lastIndex plus 1 is always the filled count.
        int lastIndex[] = new int[settings.count];
        for(int curve = 0; curve < settings.count; curve++)
            lastIndex[curve] = -1;

        for(int position = start; position <= end; position += step)
        {
            double x = position;
            for(int curve = 0; curve < settings.count; curve++)
            {
                double stiffness = settings.computeStiffness(x, curve);
                // A skipped point leaves no entry for that curve, so the series can differ in
                // length and skip positions.
                if(stiffness < (double)minStiffness || stiffness > settings.kMax)
                    continue;
                aero = settings.aeroForces(x);
                damping = settings.computeDampingTerms(x);
                double weighted = settings.computeWeightedSum(stiffness, curve);
                double force = aero[1] + damping[1] + weighted;
                // Converts position x with FEET_PER_MILE and divides by seconds per minute and
                // minutes per hour.
                double speed = x * UnitMath.FEET_PER_MILE / UnitMath.SECONDS_PER_MINUTE / UnitMath.MINUTES_PER_HOUR;
                double load = force + settings.baseDistance * speed / UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP;
                // A negative load is clamped to zero before it is checked against the limit and
                // used in computeRate.
                if(load < 0.0D)
                    load = 0.0D;
                double limit = settings.evaluate(stiffness);
                // Points whose load exceeds the limit for this stiffness are dropped rather than
                // capped.
                if(load > limit)
                    continue;
                double rate = computeRate(stiffness, load, limit);
                // value is x per hour divided by the per-step rate; metric mode stores its
                // reciprocal scaled by lossScale instead.
                double value = x / UnitMath.SECONDS_PER_MINUTE / UnitMath.MINUTES_PER_HOUR / rate;
                lastIndex[curve]++;
                xValues[curve][lastIndex[curve]] = x * speedScale;
                if(settings.metric)
                    yValues[curve][lastIndex[curve]] = 1.0D / value * lossScale;
                else
                    yValues[curve][lastIndex[curve]] = value;
            }
        }

        // trim each series to the points actually filled
        double seriesX[][] = new double[settings.count][];
        double seriesY[][] = new double[settings.count][];
        for(int curve = 0; curve < settings.count; curve++)
        {
            // A curve with no accepted point gets zero-length arrays here rather than null.
            seriesX[curve] = new double[lastIndex[curve] + 1];
            seriesY[curve] = new double[lastIndex[curve] + 1];
            System.arraycopy(xValues[curve], 0, seriesX[curve], 0, lastIndex[curve] + 1);
            System.arraycopy(yValues[curve], 0, seriesY[curve], 0, lastIndex[curve] + 1);
        }

        String title;
        String yLabel;
        if(settings.metric)
        {
            title = decode("");
            yLabel = decode("");
        } else
        {
            title = decode("");
            yLabel = decode("");
        }
        String legend[] = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        String carTitle = new String(car.getTitle());
        String xLabel = decode("");
        resultsChart = new ChartFrame(desktop, imageicon, carTitle, xLabel, 38D, 38D, 50D, 2D, seriesX, seriesY, title, yLabel, legend, Color.white);

        xLabel = decode("");
        title = decode("");
        if(settings.metric)
            yLabel = decode("");
        else
            yLabel = decode("");
        String noLegend[] = {
            ""
        };
        // The series uses the table index as x and the table entry as y; in metric mode only y is
        // multiplied by KM_PER_MILE.
        double secondX[][] = new double[1][LookupTables.secondCurveValues.length];
        double secondY[][] = new double[1][LookupTables.secondCurveValues.length];
        for(int n = 0; n < LookupTables.secondCurveValues.length; n++)
        {
            secondX[0][n] = n;
            secondY[0][n] = LookupTables.secondCurveValues[n];
        }

        if(settings.metric)
        {
            for(int n = 0; n < LookupTables.secondCurveValues.length; n++)
                secondY[0][n] *= UnitMath.KM_PER_MILE;
        }
        secondCurveChart = new ChartFrame(desktop, imageicon, carTitle, xLabel, 38D, 37D, 2D, 99D, secondX, secondY, title, yLabel, noLegend, Color.white);

        xLabel = decode("");
        title = decode("");
        if(settings.metric)
            yLabel = decode("");
        else
            yLabel = decode("");
        double curveX[][] = new double[1][LookupTables.curveValues.length];
        double curveY[][] = new double[1][LookupTables.curveValues.length];
        for(int n = 0; n < LookupTables.curveValues.length; n++)
        {
            curveX[0][n] = n;
            curveY[0][n] = LookupTables.curveValues[n];
        }

        if(settings.metric)
        {
            for(int n = 0; n < LookupTables.curveValues.length; n++)
                curveY[0][n] *= UnitMath.KM_PER_MILE;
        }
        curveChart = new ChartFrame(desktop, imageicon, carTitle, xLabel, 38D, 37D, 98D, 99D, curveX, curveY, title, yLabel, noLegend, Color.white);

        // Each speed table is paired with its own breakpoint set, which integrate uses to pick the
        // curve at each step.
        lossA = integrate(LookupTables.secondCurveValues, LookupTables.alternateBreakpointSets);
        lossB = integrate(LookupTables.curveValues, LookupTables.breakpointSets);
        settings.exposureCode = savedCode;
        // Weighted harmonic mean of the two ratios, taken before any metric inversion; with lossA
        // 20 and lossB 30 it is 1 / (0.0275 + 0.015), about 23.53.
        lossC = 1.0D / (0.55D / lossA + 0.45D / lossB);
        if(settings.metric)
        {
            lossA = 1.0D / lossA * lossScale;
            lossB = 1.0D / lossB * lossScale;
            lossC = 1.0D / lossC * lossScale;
        }
        DecimalFormat decimalformat = new DecimalFormat();
        // Exactly one fraction digit is shown, so 23.529 prints as 23.5.
        decimalformat.setMaximumFractionDigits(1);
        decimalformat.setMinimumFractionDigits(1);
        String message;
        if(settings.metric)
            message = decode("") + decimalformat.format(lossA) + decode("") + decode("") + decimalformat.format(lossB) + decode("") + decode("") + decimalformat.format(lossC) + decode("");
        else
            message = decode("") + decimalformat.format(lossA) + decode("") + decode("") + decimalformat.format(lossB) + decode("") + decode("") + decimalformat.format(lossC) + decode("");
        // Message type 1 is JOptionPane.INFORMATION_MESSAGE.
        optionPane = new JOptionPane(message, 1);
        frame = optionPane.createInternalFrame(desktop, car.getTitle());
        frame.setFrameIcon(imageicon);
        frame.pack();
        frame.show();
        // The listener is kept in a field so close can remove this same instance.
        frame.addPropertyChangeListener(listener = new FrameListener(this));
    }

    /**
     * Computes only lossA, lossB and lossC, with no car, desktop, charts or frame; close on such
     * an instance returns at once because frame stays null.
     */
    public LossDialog(CurveModel settings) {
        this.settings = settings;
        char savedCode = settings.exposureCode;
        settings.exposureCode = 'N';
        double lossScale = 1.0D;
        if(settings.metric)
            lossScale = 1.0D / UnitMath.KM_PER_MILE * UnitMath.CUBIC_CM_PER_GALLON * 0.001D * 100D;
        lossA = integrate(LookupTables.secondCurveValues, LookupTables.alternateBreakpointSets);
        lossB = integrate(LookupTables.curveValues, LookupTables.breakpointSets);
        settings.exposureCode = savedCode;
        lossC = 1.0D / (0.55D / lossA + 0.45D / lossB);
        if(settings.metric)
        {
            lossA = 1.0D / lossA * lossScale;
            lossB = 1.0D / lossB * lossScale;
            lossC = 1.0D / lossC * lossScale;
        }
    }

    private void close() {
        // frame is set to null at the end, so a second call returns here and does nothing.
        if(frame == null)
            return;
        if(resultsChart != null)
            resultsChart.close();
        if(curveChart != null)
            curveChart.close();
        if(secondCurveChart != null)
            secondCurveChart.close();
        optionPane.removeAll();
        optionPane = null;
        frame.removePropertyChangeListener(listener);
        frame.setVisible(false);
        frame.removeAll();
        frame.dispose();
        frame = null;
    }

    /**
     * Adds friction and a part-load term to load to get total, then scales it by a factor
     * interpolated from settings.frequencyFactor and by an efficiency multiplier.
     * settings.computeRate(limit, stiffness) is mapped linearly from cutoffRate..areaFactor onto
     * 0.9..1.2 and then mirrored as 2.1 minus the mapped value. The same mirrored value is taken
     * at stiffness 1900 and subtracted from 1, so at stiffness 1900 the multiplier is exactly 1.
     */
    private double computeRate(double stiffness, double load, double limit) {
        double frequencySteps[] = {
            7D, 7.5D, 8D, 8.5D, 9D, 9.5D, 10D, 10.5D, 11D
        };
        double frequencyValues[] = {
            0.416D, 0.402D, 0.391D, 0.382D, 0.374D, 0.366D, 0.36D, 0.357D, 0.356D
        };
        double areaSteps[] = {
            50D, 100D, 150D, 200D, 250D, 300D, 350D, 400D, 450D, 500D
        };
        double areaValues[] = {
            10.5D, 15.5D, 19D, 21D, 22.5D, 23.5D, 24.5D, 25D, 25.5D, 26D
        };
        double high = 1.2D;
        double low = 0.9D;
        // dampingCoeff is divided by CM_PER_INCH cubed, and the result drives both the friction
        // term and the areaSteps lookup.
        double area = settings.dampingCoeff * Math.pow(1.0D / UnitMath.CM_PER_INCH, 3D);
        double friction = 3.141592653589793D * Math.sqrt(0.75D) / 4D * Math.pow(area, 1.02D) * stiffness * (5.2e-06D + stiffness * 1.027e-08D);
        double base = UnitMath.interpolateLinear(areaValues, areaSteps, area);
        double ratio;
        // A zero limit gives a ratio of 0, so extra takes its full part-load value instead of
        // dividing by zero.
        if(limit != 0.0D)
            ratio = load / limit;
        else
            ratio = 0.0D;
        double extra = 0.491D * (base * (1.0D - ratio) + 2e-06D * stiffness * stiffness * (ratio * ratio - 1.0D));
        // Clamped so that a high ratio at large stiffness cannot lower total below load plus
        // friction.
        if(extra < 0.0D)
            extra = 0.0D;
        double total = load + friction + extra * area * stiffness / (2D * UnitMath.MINUTES_PER_HOUR * UnitMath.INCHES_PER_FOOT * UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP);
        double factor = UnitMath.interpolateLinear(frequencyValues, frequencySteps, settings.frequencyFactor);
        double cutoffLimit = settings.evaluate(settings.cutoff);
        double cutoffRate = settings.computeRate(cutoffLimit, settings.cutoff);
        double current = low - ((settings.computeRate(limit, stiffness) - cutoffRate) * ((high - low) / (settings.areaFactor - cutoffRate)) + low) + high;
        double reference = 1900D;
        double referenceLimit = settings.evaluate(reference);
        return factor * (current + (1.0D - (low - ((settings.computeRate(referenceLimit, reference) - cutoffRate) * ((high - low) / (settings.areaFactor - cutoffRate)) + low) + high)))
                / (UnitMath.CONSTANT_073 * UnitMath.CUBIC_CM_PER_GALLON * (UnitMath.KG_TO_LB * 0.001D)) * total / UnitMath.SECONDS_PER_MINUTE / UnitMath.MINUTES_PER_HOUR;
    }

    /**
     * Adds load to an acceleration term built from (coefficientK + 100) / GRAVITY_FT_PER_S2 times
     * the speed change, then divides by an efficiency and converts with the named constants.
     * Calling it with previous equal to speed cancels the speed change, which is how integrate
     * gets a cost with no acceleration.
     */
    private double computeCost(double speed, double previous, double stiffness, double load, double limit) {
        double ratioSteps[] = {
            0.0D, 0.05D, 0.1D, 0.2D, 0.3D, 0.4D, 0.5D, 0.6D, 0.7D, 0.75D, 0.8D, 0.9D, 1.0D
        };
        double ratioValues[] = {
            0.0D, 0.3D, 0.46D, 0.65D, 0.77D, 0.86D, 0.93D, 0.97D, 0.99D, 1.0D, 0.99D, 0.95D, 0.88D
        };
        double full = 1.0D;
        double part = 0.8D;
        double high = 0.25D;
        double low = 0.15D;
        double divisor = UnitMath.SECONDS_PER_MINUTE * UnitMath.MINUTES_PER_HOUR / UnitMath.FEET_PER_MILE;
        double current = speed / divisor;
        double demand = (settings.coefficientK + 100D) / UnitMath.GRAVITY_FT_PER_S2 * (current - previous / divisor) * current / UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP + load;
        double cutoffLimit = settings.evaluate(settings.cutoff);
        double cutoffRate = settings.computeRate(cutoffLimit, settings.cutoff);
        // The first factor maps the rate from cutoffRate..areaFactor onto 0.15..0.25; the second
        // lies between 0.8 and 1.0, reaching 1.0 at load/limit 0.75 and 0.8 at 0.
        double efficiency = ((settings.computeRate(limit, stiffness) - cutoffRate) * ((high - low) / (settings.areaFactor - cutoffRate)) + low)
                * (UnitMath.interpolateLinear(ratioValues, ratioSteps, load / limit) * (full - part) + part);
        // Non-positive efficiency is replaced by 0.01 so the division below keeps the sign of
        // demand and stays finite.
        if(efficiency <= 0.0D)
            efficiency = 0.01D;
        return demand / efficiency * UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP / UnitMath.FOOT_POUNDS_PER_BTU / UnitMath.DAYS_PER_MONTH / UnitMath.CUBIC_CM_PER_GALLON;
    }

    // ratio of accumulated interval to accumulated rate over the speed table
    private double integrate(double speeds[], double breakpoints[][]) {
        // Walks adjacent pairs of speeds, adds an interval for each to time and a rate for each to
        // total, and returns time over total. Positions above endPosition add to neither sum.
        double aero[] = new double[2];
        double damping[] = new double[2];
        double time = 0.0D;
        double total = 0.0D;
        // Breakpoint row 0 is used when phaseCode is 'M' and row 1 for any other code.
        int row = settings.phaseCode != 'M' ? 1 : 0;
        int curve = 0;
        double divisor = UnitMath.SECONDS_PER_MINUTE * UnitMath.MINUTES_PER_HOUR / UnitMath.FEET_PER_MILE;
        for(int n = 1; n < speeds.length; n++)
        {
            double x = speeds[n];
            if(x > settings.endPosition)
                continue;
            double previous = speeds[n - 1];
            if(x > previous)
            {
                // The curve changes only while speed rises, becoming the last k whose breakpoint
                // is at or below x; otherwise it keeps the curve from the previous step.
                for(int k = 0; k < settings.count; k++)
                    if(x >= breakpoints[row][k])
                        curve = k;
            }
            if(curve < 0)
                curve = 0;
            double stiffness;
            if(x > 0.0D)
                stiffness = settings.computeStiffness(x, curve);
            else
                stiffness = settings.cutoff;
            // Falling or steady speeds at 15 or below use cutoff, as does any x of 0 or less;
            // after that stiffness is clamped into cutoff..kMax.
            if(previous >= x && x <= 15D)
                stiffness = settings.cutoff;
            if(stiffness > settings.kMax)
                stiffness = settings.kMax;
            if(stiffness < settings.cutoff)
                stiffness = settings.cutoff;
            aero = settings.aeroForces(x);
            damping = settings.computeDampingTerms(x);
            double load = aero[1] + damping[1] + settings.computeWeightedSum(stiffness, curve) + settings.baseDistance * (x / divisor) / UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP;
            if(load < 0.0D)
                load = 0.0D;
            double limit = settings.evaluate(stiffness);
            double current = x / UnitMath.SECONDS_PER_MINUTE / UnitMath.MINUTES_PER_HOUR;
            // Adds half the change from the previous speed, both taken per hour, to the current
            // value.
            double interval = current + (current - previous / UnitMath.SECONDS_PER_MINUTE / UnitMath.MINUTES_PER_HOUR) / 2D;
            double rate = computeRate(stiffness, load, limit);
            // The acceleration adjustment needs a load within the limit, a stiffness above cutoff
            // and a change in speed.
            if(load <= limit && stiffness > settings.cutoff && x != previous)
            {
                double adjusted = rate + (computeCost(x, previous, stiffness, load, limit) - computeCost(x, x, stiffness, load, limit));
                // The adjusted rate is used only when it is positive and rises when accelerating
                // or falls when decelerating; failing that, a decelerating step uses the zero-load
                // rate.
                if(adjusted > 0.0D && (rate > adjusted && x < previous || rate < adjusted && x > previous))
                    rate = adjusted;
                else if(x < previous)
                    rate = computeRate(stiffness, 0.0D, limit);
            }
            time += interval;
            total += rate;
        }

        return time / total;
    }

    /**
     * Package-level access to the private close, for callers such as other classes in the package.
     */
    static void closeOf(LossDialog lossdialog) {
        lossdialog.close();
    }

    // reverses the XOR masking of the string literals
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by index mod 5, so a second pass
        // with the same keys restores the input and the length never changes.
        char ac[] = s.toCharArray();
        int l = ac.length;
        int i1 = 0;
        while (i1 < l) {
            switch(i1 % 5)
            {
            case 0:
                ac[i1] ^= 0x34;
                break;

            case 1:
                ac[i1] ^= 0x58;
                break;

            case 2:
                ac[i1] ^= 0x5c;
                break;

            case 3:
                ac[i1] ^= 0x63;
                break;

            default:
                ac[i1] ^= 0x29;
                break;
            }
            i1++;
        }
        return new String(ac);
    }
}
