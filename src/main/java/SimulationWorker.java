/*
 * Drives a CurveModel step by step from a start value. It records, by interpolation, the run time
 * at which the model's currentValue first reaches each target and the time and value at which
 * totalDistance passes each checkpoint, and writes them to a JLabel array formatted to two
 * decimals. The stage given at construction decides which entries of the int array are read as
 * targets, start value and checkpoints, which model segment the run starts in, and which labels
 * get results. simulate() blocks its calling thread, while pause(), resume() and stop() set
 * volatile flags from other threads and wake it through this object's monitor. The run ends when
 * every target and checkpoint is reached, when stop() is called, or on certain model stateCode
 * values.
 */
import java.text.DecimalFormat;

import javax.swing.JLabel;

public final
class SimulationWorker
{
    /**
     * Selects the input layout and label slots: 1 for several targets and checkpoints, 3 for one
     * target, and 4 to 18 in three groups of five that each start from a later model segment; any
     * other value reads no inputs.
     */
    int     stage;
    CurveModel model;
    /**
     * Labels are addressed by fixed positions; when null, results are still computed but never
     * shown.
     */
    JLabel[]  labels;
    /**
     * Written by pause() and resume() on other threads and read by the worker at the top of each
     * step, hence volatile.
     */
    volatile boolean paused;
    volatile boolean stopped;
    volatile boolean startPaused;
    /**
     * Raw integer inputs, read as miles or feet normally and as kilometres or metres when
     * model.metric is set.
     */
    int[]   values;
    /**
     * For stage 1 this is the number of targets and also the index where checkpoints begin; for
     * later stages offset + count is where the start and target pairs begin.
     */
    int     offset;
    int     count;
    /**
     * Added to indices into values only in metric mode, so metric inputs sit in their own block of
     * the same array.
     */
    int     baseIndex;

public
SimulationWorker (CurveModel         m,
                  JLabel[]           results,
                  int                stage,
                  int[]              rateValues,
                  boolean            sPaused,
                  int                offset,
                  int                count,
                  int                countBase)
{
    model      = m;
    labels     = results;
    this.stage = stage;

    values          = rateValues;
    this.startPaused = sPaused;
    this.offset     = offset;
    this.count      = count;
    baseIndex       = countBase;
}
    
public void
simulate()
    {
    int     idx;
    int     nTarg = 0;
    int     nChks = 0;
    int     startIndex = 0;
    int     startMode = 0;
    double  startVelocity = 0.;
    double  rolloutTime = 0.;
    double  prevTime, runTime, prevRunTime;
    double  prevDistance, prevVelocity;
    double  slope, newStep, fit;
    double  fitTime, fitVelocity;
    boolean stepDone, rolloutDone, targetHit, checkHit, done;
    double  dx[], dy2[];
    double  targets[], results[];
    int     critEDone[], critMDone[];
    double  checkDx[], checkTimes[], checkVel[];
    double  endDistance;
    DecimalFormat fmt;

    // Each run starts from the constructor's pause setting and not stopped, so a worker built with
    // sPaused true blocks before its first step until resume().
    paused = startPaused;
    stopped = false;

    // Two-point scratch arrays shared by every interpolation below; each use fills both entries
    // before the call.
    dx = new double[2];
    dy2 = new double[2];

    fmt = new DecimalFormat();
    fmt.setMaximumFractionDigits (2);
    fmt.setMinimumFractionDigits (2);

    // Target velocities, the times found for them and their reached flags:
    targets = new double[8];
    results = new double[8];
    // Each flag is 0 until its value is first crossed and 1 afterwards, so each result is recorded
    // once.
    critEDone = new int[8];

    // Distance checkpoints, the times and velocities found there;
    //   the last flag belongs to the extra 60 unit section:
    checkDx = new double[7];
    checkTimes = new double[7];
    checkVel = new double[7];
    critMDone = new int[8];

    // Stage 1 needs offset at most 8 and count at most 7 to fit these arrays.
    if ( stage == 1 )
        {
        // Several target velocities and distance checkpoints:
        nTarg = offset;

        if ( model.metric )
            {
            for ( idx = 0; idx < nTarg; idx++ )
                {
                // Dividing by KM_PER_MILE turns a kilometre entry into miles, so targets compare
                // with currentValue in one unit.
                targets[idx] = values[idx + baseIndex] / UnitMath.KM_PER_MILE;
                results[idx] = 0.;
                critEDone[idx] = 0;
                }
            }
        else
            {
            for ( idx = 0; idx < nTarg; idx++ )
                {
                targets[idx] = values[idx];
                results[idx] = 0.;
                critEDone[idx] = 0;
                }
            }

        nChks = count;

        if ( model.metric )
            {
            for ( idx = 0; idx < nChks; idx++ )
                {
                // Metres become feet, the unit the checkpoints are compared in against
                // totalDistance.
                checkDx[idx] = values[offset + idx + baseIndex] / UnitMath.METERS_PER_FOOT;
                checkTimes[idx] = 0.;
                critMDone[idx] = 0;
                }
            }
        else
            {
            for ( idx = 0; idx < nChks; idx++ )
                {
                checkDx[idx] = values[offset + idx];
                checkTimes[idx] = 0.;
                critMDone[idx] = 0;
                }
            }

        // Cleared on its own because the loop above stops at nChks and never reaches the
        // extra-section flag.
        critMDone[critMDone.length - 1] = 0;
        startVelocity = 0.;
        startIndex = 0;
        // startMode 1 takes the initial velocity from kCurrent; startMode 2 computes it from the
        // start value and segment.
        startMode = 1;
        }
    else if ( stage == 3 )
        {
        // One target velocity reached from a given start velocity:
        nTarg = 1;

        if ( model.metric )
            targets[0] = values[offset + count + baseIndex + 1] / UnitMath.KM_PER_MILE;
        else
            targets[0] = values[offset + count + 1];

        results[0] = 0.;
        critEDone[0] = 0;
        nChks = 0;

        if ( model.metric )
            startVelocity = values[offset + count + baseIndex] / UnitMath.KM_PER_MILE;
        else
            startVelocity = values[offset + count];

        startIndex = 0;
        startMode = 2;
        }
    else if ( stage >= 4 && stage <= 8 )
        {
        nTarg = 1;

        // Each group reads its start and target pair two entries further on: stage 3 at +0 and +1,
        // stages 4 to 8 at +2 and +3, 9 to 13 at +4 and +5, 14 to 18 at +6 and +7.
        if ( model.metric )
            targets[0] = values[offset + count + baseIndex + 3] / UnitMath.KM_PER_MILE;
        else
            targets[0] = values[offset + count + 3];

        results[0] = 0.;
        critEDone[0] = 0;
        nChks = 0;

        if ( model.metric )
            startVelocity = values[offset + count + baseIndex + 2] / UnitMath.KM_PER_MILE;
        else
            startVelocity = values[offset + count + 2];

        // Maps stages 4 to 8 onto segments 1 to 5; stage 6, for example, starts at segment 3.
        startIndex = stage - 3;
        startMode = 2;
        // Mode and table are rebuilt before currentIndex and velocity are taken from the model
        // below.
        model.mode = 'R';
        model.buildTable();
        }
    else if ( stage >= 9 && stage <= 13 )
        {
        nTarg = 1;

        if ( model.metric )
            targets[0] = values[offset + count + baseIndex + 5] / UnitMath.KM_PER_MILE;
        else
            targets[0] = values[offset + count + 5];

        results[0] = 0.;
        critEDone[0] = 0;
        nChks = 0;

        if ( model.metric )
            startVelocity = values[offset + count + baseIndex + 4] / UnitMath.KM_PER_MILE;
        else
            startVelocity = values[offset + count + 4];

        startIndex = stage - 8;
        startMode = 2;
        model.mode = 'R';
        model.buildTable();
        }
    else if ( stage >= 14 && stage <= 18 )
        {
        nTarg = 1;

        if ( model.metric )
            targets[0] = values[offset + count + baseIndex + 7] / UnitMath.KM_PER_MILE;
        else
            targets[0] = values[offset + count + 7];

        results[0] = 0.;
        critEDone[0] = 0;
        nChks = 0;

        if ( model.metric )
            startVelocity = values[offset + count + baseIndex + 6] / UnitMath.KM_PER_MILE;
        else
            startVelocity = values[offset + count + 6];

        startIndex = stage - 13;
        startMode = 2;
        model.mode = 'R';
        model.buildTable();
        }

    // Unhandled stages keep nTarg, nChks and startMode at 0, so the loop below finishes after a
    // single advance.
    model.currentValue = startVelocity;

    // Returns without simulating when the start segment does not exist; stage 8, 13 or 18 needs
    // model.count of at least 6.
    if ( startIndex > (model.count - 1) )
        return;

    model.currentIndex = startIndex;

    if ( startMode == 1 )
        model.velocity = model.kCurrent;

    else if ( startMode == 2 )
        model.velocity = model.computeStiffness ( model.currentValue, model.currentIndex );

    // Begin with a small step while a rollout distance is still to be covered:
    if ( model.targetDistance > 0. )
        {
        // Starting at 0.01, or at baseP if that is smaller, keeps the interpolation of the
        // rollout crossing fine-grained.
        model.timeInterval = .01;

        // With baseP of 0.004, for example, the step starts at 0.004 instead of 0.01.
        if ( model.baseP < model.timeInterval )
            model.timeInterval = model.baseP;

        rolloutDone = false;
        }
    else
        {
        model.timeInterval = model.baseP;
        rolloutDone = true;
        }
    stepDone = false;

    model.cycleLength = 0.;
    prevTime = 0.;
    runTime = 0.;
    prevRunTime = runTime;
    model.totalDistance = 0.;

    // With phaseCode 'M', kindC 'D' takes fixedLimit and any other kindC interpolates from
    // kCurrent; any other phaseCode takes defaultLimit.
    if ( model.phaseCode == 'M' )
        {
        if ( model.kindC == 'D' )
            endDistance = model.fixedLimit;
        else
            {
            dx[0] = 0.;
            dx[1] = model.accumCa;
            dy2[0] = model.cutoff;
            // The fit input uses the value halfway between cutoff and endDepth as the second
            // point.
            dy2[1] = model.cutoff +
                        (
                        model.endDepth -
                        model.cutoff
                        )
                        / 2.;

            endDistance = UnitMath.interpolateLinear (dx, dy2, model.kCurrent);
            }
        }
    else
        endDistance = model.defaultLimit;

    model.lookahead = endDistance;
    model.endLimit = endDistance;

    // Runs started from a given value clear endLimit to -1, while lookahead keeps endDistance.
    if ( startMode == 2 )
        model.endLimit = -1.;

    // Seeds previousPosition so the first step-widening test compares against the starting
    // velocity.
    model.previousPosition = model.velocity;

    prevDistance = model.totalDistance;
    model.anchorPosition = model.currentValue;
    model.lastAccel = model.timeInterval;
    model.reverseFlag = false;
    model.latchedFlag = false;
    model.runState = 1;
    model.segmentStart = 0.;
    model.phaseIndex = startMode;

    while ( !stopped )
        {
        // wait() must hold this object's monitor, which resume() also takes to notify; an
        // exception from wait is swallowed and the step goes on.
        synchronized ( this )
            {
            try {
                while ( paused )
                    wait();
                }
            catch ( Exception e )
                {
                }
            }

        // stop() clears paused through resume(), so a waiting worker wakes here and returns.
        if ( stopped )
            return;

        // Past the rollout, widen the step until it reaches its maximum:
        if ( (model.totalDistance >= model.targetDistance) &&
             !stepDone &&
             (model.velocity > model.previousPosition) )
            {
            // Each pass adds a tenth of baseP, so about ten passes after the rollout the step is
            // back at baseP.
            model.timeInterval += model.baseP / 10.;

            // From 0.01 with baseP 0.05 the step grows 0.015, 0.02 and so on, reaching 0.05 after
            // about eight passes, when stepDone ends the widening.
            if ( model.baseP < model.timeInterval )
                model.timeInterval = model.baseP;
            if ( model.timeInterval >= model.baseP )
                {
                model.timeInterval = model.baseP;
                stepDone = true;
                }
            }

        // Once, find the time at which the rollout distance was passed:
        if ( (model.totalDistance >= model.targetDistance) &&
             !rolloutDone )
            {
            // Brackets the rollout crossing between the times and distances before and after the
            // last advance; rolloutTime becomes the zero point of runTime.
            dx[0] = prevTime;
            dx[1] = model.cycleLength;
            dy2[0] = prevDistance;
            dy2[1] = model.totalDistance;

            rolloutTime = UnitMath.interpolateLinear (dx, dy2, model.targetDistance);
            rolloutDone = true;
            }

        // Near the velocity limit in the last segments, adapt the step
        //   to the current change of velocity:
        if ( (model.currentIndex >= model.count - 2) &&
             (model.currentValue >= (model.endPosition * .9)) &&
             (model.cumulativeLimits[model.currentIndex] > model.endPosition) )
            {
            // Rate of change of currentValue from anchorPosition per step; the new step aims at
            // about 0.1 units of currentValue per step.
            slope = (model.currentValue - model.anchorPosition) / model.timeInterval;

            if ( slope > 0. )
                newStep = .1 / slope;
            else
                newStep = model.timeInterval;

            // The step never shrinks and grows by at most half per pass, though the 1.0 cap
            // applies last; a step of 0.02 with slope 2 gives 0.05, cut to 0.03.
            if ( newStep < model.timeInterval )
                newStep = model.timeInterval;

            if ( newStep > (model.timeInterval * 1.5) )
                newStep = model.timeInterval * 1.5;

            if ( newStep > 1.0 )
                newStep = 1.0;

            model.timeInterval = newStep;
            }

        // Time, distance and value are saved before advance() so each crossing can be interpolated
        // between the two ends of the step.
        prevTime = model.cycleLength;
        model.cycleLength += model.timeInterval;

        if ( model.totalDistance >= model.targetDistance )
            {
            // runTime stays 0 until the rollout distance is covered and prevRunTime trails it by
            // one step, so target times are measured from the rollout crossing.
            prevRunTime = runTime;
            runTime = model.cycleLength - rolloutTime;
            }

        prevDistance = model.totalDistance;
        prevVelocity = model.currentValue;

        model.advance();
        model.lastAccel = model.timeInterval;

        // Times at which the target velocities are reached:
        targetHit = false;
        for ( idx = 0; idx < nTarg; idx++ )
            {
            if ( (model.currentValue >= targets[idx]) &&
                 (critEDone[idx] == 0) )
                {
                // The flag is set before the fit, so a crossing whose interpolated time is not
                // positive still counts as reached but leaves results and its label unchanged.
                critEDone[idx] = 1;

                dx[0] = prevRunTime;
                dx[1] = runTime;
                dy2[0] = prevVelocity;
                dy2[1] = model.currentValue;
                fit = UnitMath.interpolateLinear (dx, dy2, targets[idx]);

                if ( fit > 0. )
                    {
                    results[idx] = fit;
                    targetHit = true;
                    }
                }
            }

        // Times and velocities at the distance checkpoints:
        checkHit = false;
        if ( nChks > 0 )
            {
            for ( idx = 0; idx < nChks; idx++ )
                {
                if ( (model.totalDistance >= checkDx[idx]) &&
                     (critMDone[idx] == 0) )
                    {
                    critMDone[idx] = 1;

                    dx[0] = prevRunTime;
                    dx[1] = runTime;
                    dy2[0] = prevDistance;
                    dy2[1] = model.totalDistance;
                    // Both fits look up the checkpoint distance against the distance pair in dy2;
                    // only dx changes, from run times to values, giving the time and the value
                    // there.
                    fitTime = UnitMath.interpolateLinear (dx, dy2, checkDx[idx]);

                    dx[0] = prevVelocity;
                    dx[1] = model.currentValue;
                    fitVelocity = UnitMath.interpolateLinear (dx, dy2, checkDx[idx]);

                    checkTimes[idx] = fitTime;
                    checkVel[idx] = fitVelocity;
                    checkHit = true;
                    }
                }

            // Average velocity over the 60 units past the last checkpoint:
            if ( !model.metric &&
                 (model.totalDistance >= (checkDx[checkDx.length - 1] + 60.)) &&
                 (critMDone[critMDone.length - 1] == 0) )
                {
                critMDone[critMDone.length - 1] = 1;

                dx[0] = prevRunTime;
                dx[1] = runTime;
                dy2[0] = prevDistance;
                dy2[1] = model.totalDistance;

                checkVel[checkVel.length - 1] = 60. /
                    (UnitMath.interpolateLinear (dx, dy2, checkDx[checkDx.length - 1] + 60.)
                        - checkTimes[checkTimes.length - 1])
                    * (UnitMath.SECONDS_PER_MINUTE * UnitMath.MINUTES_PER_HOUR / UnitMath.FEET_PER_MILE);
                checkHit = true;
                }
            }

        // Labels are rewritten only on a pass that recorded a new target crossing.
        if ( targetHit &&
             (labels != null) )
            {
            // Stage 1 targets go to labels 3 onward, and single targets go to 31, 34 to 38, 41 to
            // 45 and 48 to 52; stage 10, for example, writes labels[42].
            if ( stage == 1 )
                {
                for ( idx = 0; idx < nTarg; idx++ )
                    if ( results[idx] > 0. )
                        labels[idx + 3].setText (fmt.format (results[idx]));
                }

            else if ( stage == 3 )
                labels[31].setText (fmt.format (results[0]));

            else if ( stage >= 4 && stage <= 8 )
                labels[stage + 30].setText (fmt.format (results[0]));

            else if ( stage >= 9 && stage <= 13 )
                labels[stage + 32].setText (fmt.format (results[0]));

            else if ( stage >= 14 && stage <= 18 )
                labels[stage + 34].setText (fmt.format (results[0]));
            }

        if ( checkHit &&
             (labels != null) )
            {
            // Checkpoint idx writes its time to label 13 + 2*idx and its value to the next one, so
            // checkpoint 6 uses labels 25 and 26; metric values are multiplied back by
            // KM_PER_MILE.
            for ( idx = 0; idx < nChks; idx++ )
                {
                if ( checkTimes[idx] > 0. )
                    labels[13 + idx * 2].setText (fmt.format (checkTimes[idx]));

                if ( checkVel[idx] > 0. )
                    {
                    if ( model.metric )
                        labels[14 + idx * 2].setText (fmt.format (checkVel[idx] * UnitMath.KM_PER_MILE));
                    else
                        labels[14 + idx * 2].setText (fmt.format (checkVel[idx]));
                    }
                }
            }

        // Finished once every target and checkpoint has been reached:
        done = true;
        for ( idx = 0; idx < nTarg; idx++ )
            if ( critEDone[idx] == 0 )
                {
                done = false;
                break;
                }

        if ( done )
            {
            for ( idx = 0; idx < nChks; idx++ )
                if ( critMDone[idx] == 0 )
                    {
                    done = false;
                    break;
                    }
            }

        // and, where it is measured, the extra 60 unit section past the last checkpoint, once that is set:
        if ( done && (nChks > 0) && !model.metric && (checkDx[checkDx.length - 1] > 0.) &&
             (critMDone[critMDone.length - 1] == 0) )
            done = false;

        if ( done )
            return;

        // Further exits by stateCode: 6 for stages 4 and up, 5 with velocityEstimate under 1e-5
        // for those stages, and 7 for any stage; 2 also zeroes currentValue and velocity first.
        if ( (stage >= 4) &&
             (model.stateCode == 6) )
            return;

        if ( (stage >= 4) &&
             (model.stateCode == 5) &&
             (model.velocityEstimate < 1.e-5) )
            return;

        if ( model.stateCode == 7 )
            return;

        if ( model.stateCode == 2 )
            {
            model.currentValue = 0.;
            model.velocity = 0.;
            return;
            }
        }
    }

    /**
     * Takes effect at the top of the worker's next step; a step already under way completes.
     */
    public void pause()
    {
        this.paused = true;
    }

    /**
     * The flag is cleared before notify, so the woken worker's while(paused) test fails and it
     * continues.
     */
    public void resume()
    {
        this.paused = false;
        synchronized (this) {
            notify();
        }
    }

    /**
     * stopped is set before resume(), so a paused worker, once notified, sees it and returns
     * instead of taking another step.
     */
    public void stop()
    {
        this.stopped = true;
        resume();
    }
}
