/**
 * The performance model of one car: its data, loaded from the record store, and the state of a
 * simulated run, with the engine, drivetrain, road-load and gearing computations that the solvers,
 * optimizers, simulations and charts call. advance() is the time step of every run loop.
 * <p>
 * Units: speed mph, distance ft, time s, engine speed rpm, force lb, power hp, acceleration g.
 * Metric only changes what the windows show.
 * <p>
 * The car record (DataRecord) gives: displacement cc (weight), engine position F/M/R (mode),
 * aspiration N/T/Q/S (style), peak hp (ratio) at rpm (count), peak torque lb-ft (scale) at rpm (index),
 * compression ratio (offset), redline (depth), launch rpm (size), launch kind D/S/B (kind),
 * number of gears 1-6 (flags), transmission M/A (group), gear ratios (samples), final drive (valueA),
 * driven wheels F/A/R (status), weight lb (valueB), front weight % (valueC), wheelbase in (valueD),
 * tyre width mm (valueE), tyre circumference ft (valueF), drag coefficient (valueG),
 * tyre aspect % (valueH), tyre grip factor (valueI), frontal area sq ft (valueJ),
 * overall width in (valueK), track in (valueL) and centre of gravity height in (valueM).
 * The page record (PageRecord) gives the run constants in values[0..10] (see the constructor);
 * a zero there, or a field left zero in the car record, takes the plain default.
 */
class CurveModel
{
    // load result: 0 usable, 1 engine, 2 gearing, 3 weight, 4 tyre, 5 redline below the engine's peaks
    int status;
    // warnings: 1 below, 2 above the usual range of the input labels[i]
    int[] codes = new int[2];
    String[] labels = { "", "" };

    boolean metric;
    boolean soundEnabled;

    // car data
    double dampingCoeff;      // displacement, cc
    char exposureCode;        // aspiration in use: N T Q S
    char style;               // aspiration of the car
    double peakPower, peakPowerRpm, areaFactor, peakTorqueRpm;
    double frequencyFactor;   // compression ratio
    double kMax;              // redline
    char kindC;               // launch kind D (dump) or S (slip)
    char phaseCode;           // transmission M or A
    int count;                // gears
    double[] coefficients;    // gear ratios
    double conversionFactor;  // final drive
    char drive;               // driven wheels F A R
    double coefficientK;      // weight, lb
    double dragCoefficient, frontalArea, radius;
    double tankLevel;         // preset lateral g, 0 = computed
    double areaA, loadCb, lossPercent, bottomRadius, factorBq, tempT, efficiencyW, frictionFactor;

    // run constants
    double cutoff;            // idle rpm
    double levelM;            // lowest usable rpm
    double kStep;             // highest automatic launch rpm (converter stall)
    double endDepth;          // peak torque rpm
    double accumCa;           // longest clutch slip, s
    double fixedLimit;        // clutch time of a dump launch, s
    double defaultLimit;      // launch time of an automatic, s
    double baseP;             // base time step, s
    double pitchA;            // braking, g
    double shiftTime;         // s
    double baseDistance;      // constant extra road load, lb
    double slope;
    char kind = ' ';
    double primaryError, secondaryError;

    // shift table
    char mode = 'O';          // O optimum, R redline, P peak power, D driver
    double[] kSeries;         // shift rpm per gear
    double[] cumulativeLimits;// shift speed per gear
    double endPosition;       // top speed

    // run state
    double kCurrent;          // launch rpm
    double currentValue;      // speed
    double velocity;          // engine rpm
    double totalDistance, cycleLength, timeInterval, lastAccel, targetDistance;
    double anchorPosition, previousPosition, velocityEstimate;
    int currentIndex, stateCode, runState, phaseIndex;
    double lookahead, endLimit, segmentStart;
    boolean reverseFlag, latchedFlag;
    private double shiftLeft;

    CurveModel(boolean ownPage, PagedLog log)
    {
        DataRecord car = log.commitRecord;
        double[] page = log.pageRecord.values;
        dampingCoeff = car.weight;
        style = exposureCode = car.style;
        peakPower = car.ratio;
        peakPowerRpm = car.count;
        areaFactor = car.scale;
        peakTorqueRpm = endDepth = car.index;
        frequencyFactor = car.offset;
        kMax = car.depth;
        kCurrent = car.size;
        kindC = car.kind == 'S' ? 'S' : 'D';
        phaseCode = car.group == 'A' ? 'A' : 'M';
        count = car.flags;
        coefficients = car.samples.clone();
        conversionFactor = car.valueA;
        drive = car.status;
        coefficientK = car.valueB;
        lossPercent = or(car.valueC, car.mode == 'F' ? 60 : car.mode == 'R' ? 40 : 45);
        bottomRadius = 100 - lossPercent;
        tempT = or(car.valueE, 205);
        loadCb = tempT / 304.8;
        radius = car.valueF / (2 * Math.PI);
        dragCoefficient = or(car.valueG, 0.35);
        efficiencyW = or(car.valueH, 55);
        frictionFactor = or(car.valueI, 1.0);
        frontalArea = or(car.valueJ, 22);
        areaA = or(car.valueK, 70);
        factorBq = or(car.valueM, 21) / UnitMath.INCHES_PER_FOOT;

        cutoff = or(page[0], 800);
        levelM = or(page[1], Math.max(1000, cutoff));
        kStep = or(page[2], Math.min(kMax, Math.max(levelM, (cutoff + endDepth) / 2)));
        accumCa = or(page[3], 1.5);
        fixedLimit = or(page[4], 0.3);
        defaultLimit = or(page[5], 0.5);
        targetDistance = or(page[6], 1.0);
        baseP = or(page[7], 0.05);
        pitchA = or(page[8], 0.9);
        shiftTime = or(page[9], phaseCode == 'A' ? 0.15 : 0.3);
        baseDistance = slope = page[10];
        if (kCurrent <= 0)
            kCurrent = phaseCode == 'A' ? kStep : levelM;

        codes[0] = dragCoefficient < 0.15 ? 1 : dragCoefficient > 1.2 ? 2 : 0;
        codes[1] = frontalArea < 8 ? 1 : frontalArea > 80 ? 2 : 0;
        if (status() == 0)
        {
            velocity = kCurrent;
            stateCode = 1;
            timeInterval = lastAccel = baseP;
        }
    }

    private static double or(double value, double fallback)
    {
        return value > 0 ? value : fallback;
    }

    // checks the data and rebuilds the shift table and top speed; returns the load result
    int status()
    {
        status = 0;
        if (peakPower <= 0 || peakPowerRpm <= 0 || areaFactor <= 0 || peakTorqueRpm <= 0)
            status = 1;
        else if (count < 1 || count > coefficients.length || conversionFactor <= 0)
            status = 2;
        else if (coefficientK <= 0)
            status = 3;
        else if (radius <= 0)
            status = 4;
        else if (kMax < peakPowerRpm || kMax < peakTorqueRpm || kMax <= cutoff)
            status = 5;
        for (int i = 0; status == 0 && i < count; i++)
            if (coefficients[i] <= 0)
                status = 2;
        if (status == 0)
            buildTable();
        return status;
    }

    // full-throttle engine power, hp
    double evaluate(double rpm)
    {
        double peakPowerTorque = computeRate(peakPower, peakPowerRpm);
        double torque;
        if (rpm <= peakTorqueRpm)
            torque = areaFactor * (0.7 + 0.3 * Math.max(rpm, 0) / peakTorqueRpm);
        else if (rpm <= peakPowerRpm)
            torque = areaFactor + (peakPowerTorque - areaFactor) * (rpm - peakTorqueRpm)
                    / Math.max(peakPowerRpm - peakTorqueRpm, 1);
        else
            torque = peakPowerTorque * (1 - 1.5 * (rpm - peakPowerRpm) / peakPowerRpm);
        double hp = Math.max(torque, 0) * rpm / 5252.113;
        // without boost a charged engine gives its boost factor less
        if (exposureCode == 'N' && style != 'N')
            hp /= style == 'T' ? 1.4 : style == 'Q' ? 1.6 : style == 'S' ? 1.3 : 1;
        return hp;
    }

    // torque, lb-ft, of power hp at rpm
    double computeRate(double hp, double rpm)
    {
        return rpm > 0 ? hp * 5252.113 / rpm : 0;
    }

    // drivetrain loss, hp
    double computeWeightedSum(double rpm, int gear)
    {
        double share = drive == 'A' ? 0.16 : 0.12;
        double direct = Math.abs(coefficients[Math.min(gear, count - 1)] - 1) < 0.05 ? 0.8 : 1;
        return peakPower * share * direct * rpm / peakPowerRpm;
    }

    // aerodynamic drag {lb, hp}
    double[] aeroForces(double mph)
    {
        double fps = mph * UnitMath.FEET_PER_MILE / 3600;
        double force = 0.5 * 0.002377 * dragCoefficient * frontalArea * fps * fps;
        return new double[] { force, force * fps / UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP };
    }

    // rolling resistance {lb, hp}
    double[] computeDampingTerms(double mph)
    {
        double force = coefficientK * 0.012 * (1 + mph / 100);
        return new double[] { force, force * mph * UnitMath.FEET_PER_MILE / 3600 / UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP };
    }

    // {wheel rpm at 1 mph, rolling radius ft}
    double[] computeFrequencyTerms(double mph, int n)
    {
        return new double[] { UnitMath.FEET_PER_MILE / 60 / (2 * Math.PI * radius), radius };
    }

    // engine rpm at a speed in a gear
    double computeStiffness(double mph, int gear)
    {
        return mph * computeFrequencyTerms(mph, 1)[0] * coefficients[gear] * conversionFactor;
    }

    // speed at an engine rpm in a gear
    double scale(double rpm, int gear)
    {
        return rpm / (computeFrequencyTerms(0, 1)[0] * coefficients[gear] * conversionFactor);
    }

    // full-throttle wheel force in a gear at an engine rpm, lb
    private double wheelForce(double rpm, int gear)
    {
        double hp = rpm > kMax ? 0 : evaluate(rpm);
        return computeRate(hp - computeWeightedSum(rpm, gear), rpm) * coefficients[gear] * conversionFactor / radius;
    }

    private double traction()
    {
        double share = drive == 'A' ? 100 : drive == 'F' ? lossPercent : bottomRadius;
        return 1.1 * frictionFactor * coefficientK * share / 100;
    }

    private double roadLoad(double mph)
    {
        return aeroForces(mph)[0] + computeDampingTerms(mph)[0] + baseDistance;
    }

    // shift rpm and speed per gear for the shift strategy, and the top speed
    void buildTable()
    {
        kSeries = new double[count];
        cumulativeLimits = new double[count];
        for (int i = 0; i < count - 1; i++)
        {
            double rpm = kMax;
            if (mode == 'P' || mode == 'p')
                rpm = Math.min(kMax, peakPowerRpm);
            else if (mode != 'R' && mode != 'r')
                for (double v = scale(cutoff, i); v <= scale(kMax, i); v += 0.25)
                    if (wheelForce(computeStiffness(v, i + 1), i + 1) >= wheelForce(computeStiffness(v, i), i))
                    {
                        rpm = Math.min(kMax, computeStiffness(v, i));
                        break;
                    }
            kSeries[i] = rpm;
            cumulativeLimits[i] = scale(rpm, i);
        }
        kSeries[count - 1] = Double.MAX_VALUE;
        cumulativeLimits[count - 1] = scale(kMax, count - 1);
        // the highest speed that some gear still drives against the road load, searched down from
        // the highest speed at the redline
        double fastest = 0;
        for (int i = 0; i < count; i++)
            fastest = Math.max(fastest, scale(kMax, i));
        endPosition = 0;
        for (double v = fastest; v >= 1 && endPosition == 0; v -= 0.1)
        {
            boolean pulls = false;
            for (int i = 0; i < count && !pulls; i++)
            {
                double rpm = computeStiffness(v, i);
                pulls = rpm >= cutoff && rpm <= kMax && Math.min(wheelForce(rpm, i), traction()) >= roadLoad(v);
            }
            if (pulls)
                endPosition = v;
        }
    }

    // the lowest gear whose shift speed is not below the present speed
    void updateSegmentIndex()
    {
        currentIndex = count - 1;
        for (int i = count - 1; i >= 0; i--)
            if (cumulativeLimits[i] >= currentValue)
                currentIndex = i;
    }

    // one time step of timeInterval: launch, drive, shift, stall and top speed
    void advance()
    {
        double dt = timeInterval;
        anchorPosition = currentValue;
        previousPosition = velocity;
        int gear = currentIndex;
        double wheelRpm = computeStiffness(currentValue, gear);
        double force;
        double rpm;
        if (runState == 1)
            shiftLeft = 0;  // every run's start sets runState 1: no gear change is left pending
        if (shiftLeft > 0)
        {
            force = 0;
            rpm = wheelRpm;
            stateCode = 4;
        }
        else if (endLimit >= 0 && phaseIndex != 2 && wheelRpm < kCurrent)
        {
            // launch: the clutch slips or the converter multiplies while the engine holds the launch rpm
            segmentStart += dt;
            rpm = kCurrent;
            force = wheelForce(rpm, gear);
            if (phaseCode == 'A')
                force *= 1 + (1 - wheelRpm / kCurrent);
            else if (force < traction() && segmentStart > lookahead)
            {
                // the clutch is home before the wheels spin up: the engine must pull from wheel speed
                rpm = wheelRpm;
                force = wheelForce(rpm, gear);
                if (rpm < cutoff / 4 || force <= roadLoad(currentValue))
                {
                    stateCode = 2;
                    velocityEstimate = 0;
                    return;
                }
            }
            stateCode = 1;
        }
        else
        {
            endLimit = -1;
            rpm = wheelRpm;
            force = wheelForce(rpm, gear);
            stateCode = 1;
        }
        force = Math.min(force, traction());
        double overall = coefficients[gear] * conversionFactor;
        double inertia = 1.04 + 0.0025 * overall * overall;
        double accel = (force - roadLoad(currentValue)) / (coefficientK * inertia);
        velocityEstimate = accel;
        double g = UnitMath.GRAVITY_FT_PER_S2;
        totalDistance += currentValue * UnitMath.FEET_PER_MILE / 3600 * dt + accel * g * dt * dt / 2;
        currentValue = Math.max(0, currentValue + accel * g * dt * 3600 / UnitMath.FEET_PER_MILE);
        velocity = Math.max(rpm == wheelRpm ? computeStiffness(currentValue, gear) : rpm, 0);

        if (stateCode == 4)
        {
            shiftLeft -= dt;
            if (shiftLeft <= 0)
            {
                shiftLeft = 0;
                if (runState == 3)
                    runState = 1;
                currentIndex++;
                velocity = computeStiffness(currentValue, currentIndex);
                stateCode = 6;
            }
            return;
        }
        boolean driver = mode == 'D' || mode == 'd';
        boolean flat = endLimit < 0 && accel <= 0.001;
        if (endLimit >= 0 && currentValue <= 0 && segmentStart > 10)
            stateCode = 2;
        else if (currentIndex < count - 1
                && (driver ? runState == 4 : velocity >= kSeries[currentIndex] || flat))
        {
            runState = 3;  // a gear change under way, until shiftLeft runs out
            shiftLeft = Math.max(shiftTime, dt);
            stateCode = 4;
        }
        else if (flat)
            stateCode = currentIndex == count - 1 ? 7 : 5;
        else if (currentValue >= endPosition && currentIndex == count - 1)
            stateCode = 7;
    }
}
