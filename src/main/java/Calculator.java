public final class Calculator
{
    // Incoming data
    private CurveModel car;          // Incoming data

    // Outgoing data
    private double speed;            // Balanced speed
    private double rollRadius;       // Curve rolloff radius

    /**
     * Calculate speed and rolloff
     *
     * @param car Incoming data
     */
    public Calculator(CurveModel car)
    {
        // Save data reference

        this.car = car;

        computeSpeed();
    }

    /**
     * Get speed
     */
    public double getSpeed()
    {
        return speed;
    }

    /**
     * Get rolloff
     */
    public double getRollRadius()
    {
        return rollRadius;
    }

    /**
     * Compute speed
     */
    private void computeSpeed()
    {
        // Thresholds
        final double[] KX1 = { 0.5, 1.0 };
        final double[] KX  = { 0.0, 2.0 };
        final double[] KY  = { 1.0, 0.78 };

        // Banking factor lookup (first pass)
        final double[] BTS = {  0.0, 145.0, 165.0, 175.0, 185.0, 195.0, 205.0, 215.0, 225.0, 235.0, 245.0, 255.0, 265.0, 285.0, 295.0, 315.0, 335.0, 700.0 };
        final double[] BTX = { 0.84, 0.86,  0.88,  0.90,  0.92,  0.94,  0.96,  0.98,  1.00,  1.02,  1.04,  1.08,  1.10,  1.12,  1.14,  1.16,  1.18,  6.0  };

        // Banking factor lookup (second pass)
        final double[] BWS = {  0.0, 145.0, 165.0, 175.0, 185.0, 195.0, 205.0, 215.0, 225.0, 235.0, 245.0, 255.0, 265.0, 285.0, 295.0, 315.0, 335.0, 700.0 };
        final double[] BWX = { 0.77, 0.78,  0.82,  0.83,  0.84,  0.88,  0.90,  0.92,  0.93,  0.94,  0.95,  0.96,  0.97,  1.06,  1.10,  1.12,  1.16,  3.0  };

        // Load factor (first pass)
        final double[] W2S = { 35.0, 40.0, 45.0, 50.0, 55.0, 60.0, 65.0, 70.0, 75.0, 80.0 };
        final double[] W2X = { 1.22, 1.21, 1.20, 1.19, 1.18, 1.09, 1.08, 1.02, 1.01, 1.00 };

        // Load factor (second pass)
        final double[] W3X = { 1.16, 1.09, 1.08, 1.07, 1.04, 1.03, 1.02, 0.98, 0.97, 0.96 };

        final double DELTA_V = 0.0005;   // Speed step and tolerance
        final double INIT_VREQ = 0.4;    // Initial speed
        final double VMAX = 3.0;         // Search limit

        double ratio;
        double loss;
        double bot;
        double cff;
        double Vrequested;
        double Vbalanced;
        double Cb;
        double Cw;

        // A preset speed skips the search
        if (car.tankLevel > 0.0)
        {
            speed = car.tankLevel;
            computeRollRadius(car.tankLevel);
            return;
        }

        ratio = (car.areaA - car.loadCb * UnitMath.INCHES_PER_FOOT - 2.0) / UnitMath.INCHES_PER_FOOT;

        // Normalize friction values (percentage to ratio)
        loss = car.lossPercent / 100.0;
        bot = car.bottomRadius / 100.0;

        // Scale friction constants
        loss *= car.coefficientK;
        bot  *= car.coefficientK;

        // Compute acceleration coefficient
        cff = (car.coefficientK * car.factorBq) / (UnitMath.GRAVITY_FT_PER_S2 * ratio);

        // First pass: search for the balanced speed
        Cb = UnitMath.interpolateLinear(BTX, BTS, car.tempT);
        Cw = UnitMath.interpolateLinear(W2X, W2S, car.efficiencyW);

        Vrequested = INIT_VREQ;
        do
        {
            Vrequested += DELTA_V;

            if (Vrequested > VMAX)
            {
                // No balance found, use the limit
                Vbalanced = VMAX;
                break;
            }

            double Gz  = Vrequested * UnitMath.GRAVITY_FT_PER_S2;
            double Ki  = UnitMath.interpolateLinear(KY, KX, UnitMath.interpolateLinear(KX, KX1, Vrequested));
            double Fsk = Gz * cff;

            double lossUpper = (loss + Fsk) / 2.0;
            double botUpper  = (bot + Fsk) / 2.0;
            double lossLower = (loss - Fsk) / 2.0;
            double botLower  = (bot - Fsk) / 2.0;

            double Cr = Ki * Cb * Cw;

            double w1 = scaledLookup(car.frictionFactor, lossUpper) * Cr;
            double w2 = scaledLookup(car.frictionFactor, botUpper) * Cr;
            double w3 = scaledLookup(car.frictionFactor, lossLower) * Cr;
            double w4 = scaledLookup(car.frictionFactor, botLower) * Cr;

            double Bq = car.factorBq * Gz / ratio;

            Vbalanced = (w1 * (UnitMath.GRAVITY_FT_PER_S2 * (lossUpper / car.coefficientK) - Bq)
                    + w2 * (UnitMath.GRAVITY_FT_PER_S2 * (botUpper / car.coefficientK) + Bq)
                    + w3 * (UnitMath.GRAVITY_FT_PER_S2 * (lossLower / car.coefficientK) - Bq)
                    + w4 * (UnitMath.GRAVITY_FT_PER_S2 * (botLower / car.coefficientK) + Bq)) / UnitMath.GRAVITY_FT_PER_S2;
        }
        while (Math.abs(Vbalanced - Vrequested) > DELTA_V);

        // Save speed
        speed = Vbalanced;

        // Second pass: search again with the other tables for the rolloff radius
        Cb = UnitMath.interpolateLinear(BWX, BWS, car.tempT);
        Cw = UnitMath.interpolateLinear(W3X, W2S, car.efficiencyW);

        Vrequested = INIT_VREQ;
        do
        {
            Vrequested += DELTA_V;

            if (Vrequested > VMAX)
            {
                // No balance found, fall back to the first pass result
                Vbalanced = speed;
                break;
            }

            double Gz  = Vrequested * UnitMath.GRAVITY_FT_PER_S2;
            double Ki  = UnitMath.interpolateLinear(KY, KX, UnitMath.interpolateLinear(KX, KX1, Vrequested));
            double Fsk = Gz * cff;

            double lossUpper = (loss + Fsk) / 2.0;
            double botUpper  = (bot + Fsk) / 2.0;
            double lossLower = (loss - Fsk) / 2.0;
            double botLower  = (bot - Fsk) / 2.0;

            double Cr = Ki * Cb * Cw;

            double w1 = scaledLookup(car.frictionFactor, lossUpper) * Cr;
            double w2 = scaledLookup(car.frictionFactor, botUpper) * Cr;
            double w3 = scaledLookup(car.frictionFactor, lossLower) * Cr;
            double w4 = scaledLookup(car.frictionFactor, botLower) * Cr;

            double Bq = car.factorBq * Gz / ratio;

            Vbalanced = (w1 * (UnitMath.GRAVITY_FT_PER_S2 * (lossUpper / car.coefficientK) - Bq)
                    + w2 * (UnitMath.GRAVITY_FT_PER_S2 * (botUpper / car.coefficientK) + Bq)
                    + w3 * (UnitMath.GRAVITY_FT_PER_S2 * (lossLower / car.coefficientK) - Bq)
                    + w4 * (UnitMath.GRAVITY_FT_PER_S2 * (botLower / car.coefficientK) + Bq)) / UnitMath.GRAVITY_FT_PER_S2;
        }
        while (Math.abs(Vbalanced - Vrequested) > DELTA_V);

        // Compute rolloff radius
        computeRollRadius(Vbalanced);
    }

    /**
     * Compute rolloff radius
     *
     * @param speed Balanced speed
     */
    private void computeRollRadius(double speed)
    {
        final double W = 100.0;
        double d;

        // Compute divisor

        d = ((car.areaA / 2.0) + UnitMath.INCHES_PER_FOOT) / UnitMath.INCHES_PER_FOOT;

        // Compute rolloff radius

        rollRadius = Math.sqrt((Math.pow(W,2) + (4.0 * Math.pow(d,2))) / (8.0 * d) * speed * UnitMath.GRAVITY_FT_PER_S2);
        rollRadius = rollRadius / UnitMath.FEET_PER_MILE * UnitMath.MINUTES_PER_HOUR * UnitMath.SECONDS_PER_MINUTE;

        if (car.metric)
        {
            rollRadius *= UnitMath.KM_PER_MILE;
        }
    }

    private double scaledLookup(double coef, double frictionCoef)
    {
        // Local variables
        // placeholder data: a flat grip curve, the same grip factor at every tyre load (lb)
        final double[] x = { 1.0, 1.0 };
        final double[] y = { 0.0, 10000.0 };
        final double qf = frictionCoef;

        return coef * UnitMath.interpolateLinear(x, y, qf);
    }
}
