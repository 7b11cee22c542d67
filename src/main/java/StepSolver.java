/**
 * Runs a stepped simulation over a shared CurveModel until a stop rule is met, and can be paused,
 * resumed or stopped from another thread. optimize sets the model's start values and step size,
 * then loops: it adjusts the step, calls the model's advance, and checks whether currentValue
 * (mode 0) or totalDistance (mode 1) has reached scale, storing an interpolated crossing in
 * result. The loop also ends on stateCode 7 or 2, or on a stop request. pause, resume and stop
 * coordinate with the loop through the volatile flags and this object's monitor.
 */
public final class StepSolver {
    CurveModel state;
    /**
     * Read by the loop at the top of each step; while true, the loop waits on this object's
     * monitor.
     */
    volatile boolean paused;
    /**
     * Set by stop and checked both before and after the pause wait, so a stopped solver returns
     * without advancing again.
     */
    volatile boolean stopRequested;
    int mode;
    double scale;
    double result;
    private int type;
    /**
     * Copied into paused at the start of optimize, so a run can begin blocked until resume is
     * called.
     */
    boolean initiallyPaused;

    /**
     * Overwrites the model's step, position, limit and phase fields before looping, so any earlier
     * values of these are lost.
     */
    public void optimize() {
        double smooth = 0.0;
        this.result = 0.0;
        final double[] Y = new double[2];
        final double[] X = new double[2];
        this.paused = this.initiallyPaused;
        this.stopRequested = false;
        // true until the time step has been ramped up to baseP
        boolean targetFlag = true;
        // true until the moment of reaching targetValue has been interpolated
        boolean clipFlag;
        // With a positive target the step starts at 0.01, or at baseP if that is smaller, and is
        // ramped up later; otherwise it is baseP from the start.
        if (this.state.targetDistance > 0.0) {
            this.state.timeInterval = 0.01;
            if (this.state.baseP < this.state.timeInterval) {
                this.state.timeInterval = this.state.baseP;
            }
            clipFlag = true;
        } else {
            this.state.timeInterval = this.state.baseP;
            clipFlag = false;
        }
        this.state.currentIndex = 0;
        // Type 1 keeps the model's kCurrent; other types start currentValue at 5.0, converted when
        // metric, and derive kCurrent from it.
        if (this.type == 1) {
            this.state.currentValue = 0.0;
            this.state.velocity = this.state.kCurrent;
        } else {
            if (this.state.metric) {
                this.state.currentValue = 5.0 / UnitMath.KM_PER_MILE;
            } else {
                this.state.currentValue = 5.0;
            }
            this.state.kCurrent = this.state.computeStiffness(this.state.currentValue, this.state.currentIndex);
            this.state.velocity = this.state.kCurrent;
        }
        this.state.cycleLength = 0.0;
        double tTarget1 = 0.0;
        double sinceCross = 0.0;
        double prevSinceCross = sinceCross;
        this.state.totalDistance = 0.0;
        double cap;
        // For phase 'M' with a kindC other than 'D', the cap comes from kCurrent against the
        // points (0, cutoff) and (accumCa, halfway between cutoff and endDepth); for example,
        // cutoff 10 and endDepth 20 give a second Y of 15.
        if (this.state.phaseCode == 'M') {
            if (this.state.kindC == 'D') {
                cap = this.state.fixedLimit;
            } else {
                X[0] = 0.0;
                X[1] = this.state.accumCa;
                Y[0] = this.state.cutoff;
                Y[1] = this.state.cutoff + (this.state.endDepth - this.state.cutoff) / 2.0;
                cap = UnitMath.interpolateLinear(X, Y, this.state.kCurrent);
            }
        } else {
            cap = this.state.defaultLimit;
        }
        this.state.lookahead = cap;
        this.state.endLimit = cap;
        // Type 2 sets endLimit to -1, while lookahead keeps the cap.
        if (this.type == 2) {
            this.state.endLimit = -1.0;
        }
        this.state.previousPosition = this.state.velocity;
        double lastDist = this.state.totalDistance;
        this.state.anchorPosition = this.state.currentValue;
        this.state.lastAccel = this.state.timeInterval;
        this.state.reverseFlag = false;
        this.state.latchedFlag = false;
        this.state.runState = 1;
        this.state.segmentStart = 0.0;
        this.state.phaseIndex = this.type;
        while (!this.stopRequested) {
            synchronized (this) {
                try {
                    // If the wait throws, the exception is ignored and the step proceeds even if
                    // paused is still set.
                    while (this.paused) {
                        this.wait();
                    }
                } catch (Exception e) {
                }
            }
            if (this.stopRequested) {
                return;
            }
            if (this.state.totalDistance >= this.state.targetDistance) {
                // Once the target is passed, each step with velocity above previousPosition adds
                // baseP/10 to the step, capped at baseP; for example, baseP 0.5 from 0.01 goes
                // 0.06, 0.11, and so on, and reaches 0.5 on the tenth such step, which clears
                // targetFlag.
                if (targetFlag && this.state.velocity > this.state.previousPosition) {
                    this.state.timeInterval += this.state.baseP / 10.0;
                    if (this.state.baseP < this.state.timeInterval) {
                        this.state.timeInterval = this.state.baseP;
                    }
                    if (this.state.timeInterval >= this.state.baseP) {
                        this.state.timeInterval = this.state.baseP;
                        targetFlag = false;
                    }
                }
                // Runs once, on the first step at or past the target: it feeds the previous and
                // current (cycleLength, totalDistance) pairs and targetDistance to
                // interpolateLinear to get smooth, the reference that sinceCross is measured from.
                if (clipFlag) {
                    X[0] = tTarget1;
                    X[1] = this.state.cycleLength;
                    Y[0] = lastDist;
                    Y[1] = this.state.totalDistance;
                    smooth = UnitMath.interpolateLinear(X, Y, this.state.targetDistance);
                    clipFlag = false;
                }
            }
            // near the end, adapt the time step to the rate of change of the current value
            if (this.state.currentIndex >= this.state.count - 2
                    && this.state.currentValue >= this.state.endPosition * 0.9
                    && this.state.cumulativeLimits[this.state.currentIndex] > this.state.endPosition) {
                double r = (this.state.currentValue - this.state.anchorPosition) / this.state.timeInterval;
                double candidate = r > 0.0 ? 0.1 / r : this.state.timeInterval;
                if (candidate < this.state.timeInterval) {
                    candidate = this.state.timeInterval;
                }
                if (candidate > this.state.timeInterval * 1.5) {
                    candidate = this.state.timeInterval * 1.5;
                }
                if (candidate > 1.0) {
                    candidate = 1.0;
                }
                this.state.timeInterval = candidate;
            }
            // Values from before advance are kept so the crossing checks below can interpolate
            // between the start and end of the step.
            tTarget1 = this.state.cycleLength;
            this.state.cycleLength += this.state.timeInterval;
            if (this.state.totalDistance >= this.state.targetDistance) {
                // prevSinceCross and sinceCross stay 0 until the target is reached, then track
                // cycleLength relative to smooth.
                prevSinceCross = sinceCross;
                sinceCross = this.state.cycleLength - smooth;
            }
            lastDist = this.state.totalDistance;
            final double crossA = this.state.currentValue;
            this.state.advance();
            this.state.lastAccel = this.state.timeInterval;
            // Mode 0 ends when currentValue reaches scale and mode 1 when totalDistance does;
            // result is interpolated from the step's start and end values against the sinceCross
            // pair.
            if (this.mode == 0 && this.state.currentValue >= this.scale) {
                X[0] = prevSinceCross;
                X[1] = sinceCross;
                Y[0] = crossA;
                Y[1] = this.state.currentValue;
                this.result = UnitMath.interpolateLinear(X, Y, this.scale);
                return;
            }
            if (this.mode == 1 && this.state.totalDistance >= this.scale) {
                X[0] = prevSinceCross;
                X[1] = sinceCross;
                Y[0] = lastDist;
                Y[1] = this.state.totalDistance;
                this.result = UnitMath.interpolateLinear(X, Y, this.scale);
                return;
            }
            // stateCode 7 ends the run as it stands; stateCode 2 also zeroes currentValue and
            // velocity first.
            if (this.state.stateCode == 7) {
                return;
            }
            if (this.state.stateCode == 2) {
                this.state.currentValue = 0.0;
                this.state.velocity = 0.0;
                return;
            }
        }
    }

    /**
     * Takes effect only when the loop next reaches its wait check, so the current step finishes.
     */
    public void pause() {
        this.paused = true;
    }

    /**
     * Clears the flag before notifying under the monitor, so the woken loop sees paused as false
     * and continues.
     */
    public void resume() {
        this.paused = false;
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * Sets the flag before calling resume, so a paused loop wakes, sees the stop and returns.
     */
    public void stop() {
        this.stopRequested = true;
        this.resume();
    }

    /**
     * scale arrives as an int and is stored as a double; when state is metric it is divided by
     * KM_PER_MILE for mode 0 and by METERS_PER_FOOT for any other mode, so mode 1 with scale 100
     * stores 100 / METERS_PER_FOOT.
     */
    public StepSolver(final CurveModel state, final int scale, final int mode, final int type, final boolean initiallyPaused) {
        this.state = state;
        this.scale = scale;
        this.mode = mode;
        this.type = type;
        this.initiallyPaused = initiallyPaused;
        if (!state.metric) {
            return;
        }
        if (mode == 0) {
            this.scale /= UnitMath.KM_PER_MILE;
            return;
        }
        this.scale /= UnitMath.METERS_PER_FOOT;
    }
}
