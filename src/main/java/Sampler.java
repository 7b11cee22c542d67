/**
 * Steps a CurveModel forward until a chosen limit is reached, then stores an interpolated result.
 * The constructor converts the limit when the model is metric. simulate resets the model's run
 * state and then loops. On each pass it waits while paused, ramps or adapts model.timeInterval,
 * records the cycle length at which targetDistance was crossed, and calls model.advance. It stops
 * once currentValue (mode 0) or totalDistance (mode 1) reaches the limit, or when stateCode is 7
 * or 2. pause, resume and stop are meant for another thread, and work through volatile flags and
 * wait/notify on this object.
 */
public final class Sampler
{
    CurveModel model;
    /**
     * These flags are volatile so that the simulate loop sees writes made by the controlling
     * thread.
     */
    volatile boolean paused;
    volatile boolean stopped;
    /**
     * Mode 0 tests the limit against currentValue and mode 1 against totalDistance; any other mode
     * never ends on the limit.
     */
    int mode;
    double limit;
    /**
     * result stays 0 unless a limit is crossed; exits through stop or stateCode leave it at 0.
     */
    double result;

    public Sampler(CurveModel model, int initialLimit, int mode)
    {
        super();

        this.model = model;
        limit = initialLimit;
        this.mode = mode;

        if (model.metric)
        {
            // Scaled models take the limit in converted units

            if (mode == 0)
            {
                // Mode 0 limits are divided by KM_PER_MILE; every other mode divides by
                // METERS_PER_FOOT.
                limit /= UnitMath.KM_PER_MILE;
            }
            else
            {
                limit /= UnitMath.METERS_PER_FOOT;
            }
        }
    }

    public void simulate()
    {
        double targetCycleLength = 0.0;

        result = 0.0;

        double[] tempX = new double[2];
        double[] tempY = new double[2];

        paused = false;
        stopped = false;

        boolean stepRampDone;
        boolean targetCrossed;

        if (model.targetDistance > 0.0)
        {
            //
            // Start with a fine time interval until the target distance is reached
            //

            model.timeInterval = 0.01;
            // The starting interval never exceeds baseP, so a baseP of 0.005 starts the run at
            // 0.005.
            if (model.baseP < model.timeInterval) model.timeInterval = model.baseP;

            stepRampDone  = false;
            targetCrossed = false;
        }
        else
        {
            model.timeInterval = model.baseP;

            stepRampDone  = false;
            // With no positive target, the crossing counts as already done, and targetCycleLength
            // stays 0. finalTotalDistance then equals cycleLength from the first step onward.
            targetCrossed = true;
        }

        model.currentValue = 0.0;
        model.velocity = model.kCurrent;
        model.cycleLength = 0.0;

        double previousCycleLength = 0.0;
        double finalTotalDistance = 0.0;
        double oldTotalCycleDistance = finalTotalDistance;

        model.totalDistance = 0.0;

        double currentLookahead;

        if (model.phaseCode != 'M')
        {
            currentLookahead = model.defaultLimit;
        }
        else if (model.kindC == 'D')
        {
            // fixed limit

            currentLookahead = model.fixedLimit;
        }
        else
        {
            tempY[0] = 0.0;
            tempY[1] = model.accumCa;
            tempX[0] = model.cutoff;
            // The upper x point is halfway between cutoff and endDepth, so cutoff 10 and endDepth
            // 30 give 20, paired with accumCa.
            tempX[1] = model.cutoff + (model.endDepth - model.cutoff) / 2.0;

            currentLookahead = UnitMath.interpolateLinear(tempY, tempX, model.kCurrent);
        }

        model.lookahead = currentLookahead;
        model.endLimit = currentLookahead;
        model.previousPosition = model.velocity;

        double previousTotalDistance = model.totalDistance;

        model.anchorPosition = model.currentValue;
        model.lastAccel = model.timeInterval;
        model.reverseFlag = false;
        model.latchedFlag = false;
        // Run state, index, segment start and phase are reset so that a repeated simulate call
        // begins from the same state.
        model.runState = 1;
        model.currentIndex = 0;
        model.segmentStart = 0.0;
        model.phaseIndex = 1;

        while (!stopped)
        {
            //
            // Give the chart panel a chance to catch up...
            //

            synchronized(this)
            {
                try
                {
                    // The wait sits inside a loop so that a wakeup rechecks paused. Any exception,
                    // an interrupt included, is swallowed and the run continues.
                    while (paused)
                    {
                        wait();
                    }
                }
                catch(Exception e2)
                { }
            }

            if (stopped)
            {
                // stop sets stopped before it wakes the loop, so the run ends here without another
                // advance.
                return;
            }

            if (model.totalDistance >= model.targetDistance &&
                !stepRampDone &&
                model.velocity > model.previousPosition)
            {
                // Past the target, grow the time interval step by step up to baseP

                model.timeInterval += model.baseP / 10.0;
                if (model.baseP < model.timeInterval)
                {
                    // Each qualifying pass adds a tenth of baseP. With a start of 0.01 and baseP
                    // 0.05 the interval goes 0.015, 0.02 and so on, and it is clamped at baseP,
                    // which ends the ramp.
                    model.timeInterval = model.baseP;
                }
                if (model.timeInterval >= model.baseP)
                {
                    model.timeInterval = model.baseP;
                    stepRampDone = true;
                }
            }

            if (model.totalDistance >= model.targetDistance && !targetCrossed)
            {
                // Cycle length at which the target distance was crossed

                tempY[0] = previousCycleLength;
                tempY[1] = model.cycleLength;
                tempX[0] = previousTotalDistance;
                tempX[1] = model.totalDistance;
                targetCycleLength = UnitMath.interpolateLinear(
                    tempY,
                    tempX,
                    model.targetDistance);
                // The flag makes this interpolation run only once, at the first step where
                // totalDistance reaches the target.
                targetCrossed = true;
            }

            // Near the end of the run, adapt the time interval to the current rate

            if (model.currentIndex >= model.count - 2 &&
                model.currentValue >= model.endPosition * 0.9 &&
                model.cumulativeLimits[model.currentIndex] > model.endPosition)
            {
                // calculate velocity here for estimating time interval
                double timeInterval = (model.currentValue - model.anchorPosition) /
                    model.timeInterval;

                // Before this division the local holds a rate: the change in value since
                // anchorPosition divided by the interval. For example, 0.02 over 0.1 gives 0.2,
                // and 0.1/0.2 gives 0.5.
                if (timeInterval > 0.0)
                {
                    timeInterval = 0.1 / timeInterval;
                }
                else
                {
                    timeInterval = model.timeInterval;
                }
                if (timeInterval < model.timeInterval)
                {
                    timeInterval = model.timeInterval;
                }
                // Check so that the time interval is not increased by more than 50% of previous timeInterval 
                if (timeInterval > model.timeInterval * 1.5)
                {
                    // Continuing the example, 0.5 is clamped to 0.15. The interval never shrinks
                    // here and grows by at most half per pass.
                    timeInterval = model.timeInterval * 1.5;
                }
                // There is also an absolute ceiling of 1.0.
                if (timeInterval > 1.0)
                {
                    timeInterval = 1.0;
                }
                model.timeInterval = timeInterval;
            }

            previousCycleLength = model.cycleLength;

            model.cycleLength += model.timeInterval;

            if (model.totalDistance >= model.targetDistance)
            {
                // finalTotalDistance is the cycle time elapsed since the target crossing. The old
                // value is kept so that the pair brackets the current step.
                oldTotalCycleDistance = finalTotalDistance;
                finalTotalDistance = model.cycleLength - targetCycleLength;
            }

            previousTotalDistance = model.totalDistance;
            // The start-of-step values are saved before advance so that the limit crossing can be
            // interpolated within the step.
            double previousValue = model.currentValue;

            model.advance();

            model.lastAccel = model.timeInterval;

            if (mode == 0 && model.currentValue >= limit)
            {
                tempY[0] = oldTotalCycleDistance;
                tempY[1] = finalTotalDistance;
                tempX[0] = previousValue;
                tempX[1] = model.currentValue;

                // The elapsed times at the two ends of the step are interpolated against
                // currentValue at limit.
                result = UnitMath.interpolateLinear(tempY, tempX, limit);

                return;
            }

            if (mode == 1 && model.totalDistance >= limit)
            {
                tempY[0] = oldTotalCycleDistance;
                tempY[1] = finalTotalDistance;
                tempX[0] = previousTotalDistance;
                tempX[1] = model.totalDistance;

                // The same interpolation, but against totalDistance.
                result = UnitMath.interpolateLinear(tempY, tempX, limit);

                return;
            }

            if (model.stateCode == 7)
            {
                return;
            }
            if (model.stateCode == 2)
            {
                // State 2 zeroes currentValue and velocity before the run ends, and result is left
                // unchanged.
                model.currentValue = 0.0;
                model.velocity = 0.0;

                return;
            }
        }
    }

    public void pause()
    {
        // Only the flag is set here; the loop blocks at the top of its next pass.
        paused = true;
    }

    public void resume()
    {
        // The flag is cleared before notify, under the monitor, so the woken loop sees false and
        // leaves its wait.
        paused = false;

        synchronized(this)
        {
            notify();
        }
    }

    public void stop()
    {
        stopped = true;
        // The flag is set before resume is called, so a paused loop wakes up and sees that it must
        // stop.
        resume();
    }

}
