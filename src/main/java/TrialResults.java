/**
 * What the gear-ratio optimizer window shows for a set of ratios: the shift speed of each gear,
 * the top speed and the time to the target, for the start values (upper row) and the best values
 * found (lower row).
 */
class TrialResults {
    double[] upperValues = new double[0];
    double upperFinal;
    double upperTotal;
    double[] lowerValues = new double[0];
    double lowerFinal;
    double lowerTotal;
}
