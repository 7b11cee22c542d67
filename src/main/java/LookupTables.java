/**
 * The drive schedules of the fuel-economy figures: the speed (mph) at each second of a city and a
 * highway run, and the speeds from which each gear is used, manual in row 0 and automatic in row 1.
 */
final class LookupTables {
    // placeholder data: plain trapezoid speed traces, and gears taken at evenly spaced speeds
    static double[] secondCurveValues = trace(30, 15, 60);
    static double[] curveValues = trace(60, 30, 300);
    static double[][] alternateBreakpointSets = { { 0, 15, 25, 35, 45, 55 }, { 0, 15, 25, 35, 45, 55 } };
    static double[][] breakpointSets = alternateBreakpointSets;

    // standing still, up to the top speed in rise seconds, held for hold seconds, down again and still
    private static double[] trace(double top, int rise, int hold) {
        double[] speeds = new double[2 * rise + hold + 2];
        for (int t = 1; t < speeds.length - 1; t++)
            speeds[t] = top * Math.min(1.0, Math.min(t, speeds.length - 1 - t) / (double) rise);
        return speeds;
    }
}
