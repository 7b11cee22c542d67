/**
 * Steps a CurveModel forward in time on the calling thread. After each step it pushes the new
 * values to up to four chart panels and tells a MultiPlayer which index changed. runSimulation
 * resets the model, picks a first time step, and then loops: it waits while paused, adjusts the
 * step near the target distance and near the end, advances the model and publishes the result.
 * pause, resume and stop set volatile flags that the loop reads, and resume wakes the loop through
 * this object's monitor.
 */
public final class SimulationRunner {
    volatile boolean paused;
    volatile boolean stopped;
    int index;
    CurveModel state;
    MultiPlayer notifier;
    OffsetChartPanel primaryView;
    ScaledChartPanel secondaryView;
    DualScaledChartPanel tertiaryView;
    BasicChartPanel summaryView;

    public SimulationRunner(int index, CurveModel model, MultiPlayer player,
                 OffsetChartPanel offsetPanel, ScaledChartPanel scaledPanel,
                 DualScaledChartPanel dualScaledPanel,
                 BasicChartPanel basicPanel) {
        this.index = index;
        this.notifier = player;
        this.primaryView = offsetPanel;
        this.secondaryView = scaledPanel;
        this.tertiaryView = dualScaledPanel;
        this.summaryView = basicPanel;
        this.state = model;
    }

    public void runSimulation() {
        paused = false;
        stopped = false;
        double crossingTime = 0.0;
        boolean intervalRestored = false;
        boolean crossingRecorded;

        // With a target distance set, stepping starts at 0.01 (or at baseP if that is smaller) and
        // the crossing is still to be found. Otherwise stepping starts at baseP and the crossing
        // counts as already recorded.
        if (state.targetDistance > 0) {
            // Start with a fine time step until the target distance is reached
            state.timeInterval = 0.01;
            if (state.baseP < state.timeInterval) {
                state.timeInterval = state.baseP;
            }
            crossingRecorded = false;
        } else {
            state.timeInterval = state.baseP;
            crossingRecorded = true;
        }

        state.currentValue = 0.0;
        state.velocity = state.kCurrent;
        state.cycleLength = 0.0;
        double timeAtPreviousPoint = 0.0;
        double timeSinceCrossing = 0.0;
        state.totalDistance = 0.0;
        // Under phase 'M' with kind 'D', fixedLimit is used. Under 'M' with any other kind,
        // interpolateLinear runs at kCurrent over points 0 and accumCa, with values cutoff and
        // cutoff plus half of (endDepth minus cutoff); for example, cutoff 10 and endDepth 30 give
        // 10 and 20. Any other phase uses defaultLimit.
        state.endLimit = state.phaseCode == 'M' ? (state.kindC == 'D' ? state.fixedLimit : UnitMath.interpolateLinear(new double[]{0.0, state.accumCa},
                new double[]{state.cutoff, state.cutoff + (state.endDepth - state.cutoff) / 2.0}, state.kCurrent)) : state.defaultLimit;
        state.lookahead = state.endLimit;
        state.previousPosition = state.velocity;
        double distanceAtPreviousPoint = state.totalDistance;
        state.anchorPosition = state.currentValue;
        state.lastAccel = state.timeInterval;
        state.reverseFlag = false;
        state.latchedFlag = false;

        state.runState = 1;
        state.currentIndex = 0;
        state.segmentStart = 0.0;

        state.phaseIndex = 1;
        while (!stopped) {
            // The wait happens under this object's monitor so that resume's notify can wake it.
            // After waking, stopped is checked before any more stepping.
            synchronized (this) {
                try {
                    while (paused) {
                        wait();
                    }
                } catch (Exception e) {
                }
            }
            if (stopped) {
                return;
            }
            // Once past the target distance, ramp the time step back up to the base step
            if (state.totalDistance >= state.targetDistance) {
                // Once past the target, the step grows by baseP/10 per iteration while velocity
                // exceeds previousPosition. For example, baseP 0.05 and a start of 0.01 grow by
                // 0.005 and reach 0.05 after about eight steps. intervalRestored then fixes the
                // step.
                if (!intervalRestored) {
                    if (state.velocity > state.previousPosition) {
                        state.timeInterval += state.baseP / 10.0;
                        if (state.baseP < state.timeInterval) {
                            state.timeInterval = state.baseP;
                        }
                        if (state.timeInterval >= state.baseP) {
                            state.timeInterval = state.baseP;
                            intervalRestored = true;
                        }
                    }
                }
            }
            if (state.totalDistance >= state.targetDistance) {
                if (!crossingRecorded) {
                    // Computed once, from the previous and current (time, distance) pairs,
                    // evaluated at targetDistance.
                    crossingTime = UnitMath.interpolateLinear(new double[]{timeAtPreviousPoint, state.cycleLength},
                            new double[]{distanceAtPreviousPoint, state.totalDistance}, state.targetDistance);
                    crossingRecorded = true;
                }
            }
            // Adapt the time step near the end of the last segments
            if (state.currentIndex >= state.count - 2) {
                if (state.currentValue >= state.endPosition * 0.9) {
                    if (state.cumulativeLimits[state.currentIndex] > state.endPosition) {
                        // The rate of change of currentValue since anchorPosition gives a step of
                        // 0.1/rate. That step is clamped to at least the current step, at most 1.5
                        // times it, and at most 1.0. For example, step 0.2 and rate 0.25 give 0.4,
                        // which is capped to 0.3.
                        double dY = (state.currentValue - state.anchorPosition) / state.timeInterval;
                        double d;
                        if (dY > 0) {
                            d = 0.1 / dY;
                        } else {
                            d = state.timeInterval;
                        }
                        if (d < state.timeInterval) {
                            d = state.timeInterval;
                        }
                        if (d > state.timeInterval * 1.5) {
                            d = state.timeInterval * 1.5;
                        }
                        if (d > 1.0) {
                            d = 1.0;
                        }
                        state.timeInterval = d;
                    }
                }
            }
            // The previous time and distance are saved before advance, so that the crossing
            // calculation on a later pass has both ends.
            timeAtPreviousPoint = state.cycleLength;
            state.cycleLength += state.timeInterval;
            if (state.totalDistance >= state.targetDistance) {
                timeSinceCrossing = state.cycleLength - crossingTime;
            }
            distanceAtPreviousPoint = state.totalDistance;
            state.advance();
            state.lastAccel = state.timeInterval;
            // Each panel gets its own pair: time and currentValue, time and totalDistance,
            // totalDistance and currentValue, and time and velocityEstimate.
            if (primaryView != null)
                primaryView.update(state.cycleLength, state.currentValue, index);
            if (secondaryView != null)
                secondaryView.update(state.cycleLength, state.totalDistance, index);
            if (tertiaryView != null) {
                tertiaryView.update(state.totalDistance, state.currentValue, index);
            }
            if (summaryView != null) {
                summaryView.update(state.cycleLength, state.velocityEstimate, index);
            }
            notifier.refreshItem(index);
            // stateCode 7 ends the run as it is. stateCode 2 ends it after setting currentValue
            // and velocity to zero.
            if (state.stateCode == 7) {
                return;
            }
            if (state.stateCode == 2) {
                state.currentValue = 0.0;
                state.velocity = 0.0;
                return;
            }
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        synchronized (this) {
            notify();
        }
    }

    /**
     * stopped is set before resume, so a paused loop sees it once woken and returns.
     */
    public void stop() {
        stopped = true;
        resume();
    }
}
