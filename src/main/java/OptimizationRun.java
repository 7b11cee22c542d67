/**
 * Searches for the k and candidate type that give the smallest positive Sampler result, stepping
 * state.kCurrent by 100 from a phase-dependent start up to a ceiling. When it finishes, it leaves
 * the best pair in the shared CurveModel, or restores the original pair if cancelled. pause,
 * resume and cancel are called from another thread while optimize runs; they forward to the
 * current Sampler and use this object's monitor to block and wake the loop. With reporting on,
 * progress goes to the owning dialog through showSearchRange, showCandidate and showBest.
 */
public final class OptimizationRun {

    BatchOptimizeDialog owner;
    Sampler sampler;
    CurveModel state;

    /**
     * Set to positive infinity at the start of optimize; bestK and bestC change only when
     * recordBest accepts a smaller positive result.
     */
    double bestResult;
    double bestK;
    char bestC;

    boolean cancelled;

    /**
     * Volatile because pause and resume write it from another thread while the search loop reads
     * it.
     */
    volatile boolean suspended;

    int count;
    int limit;
    boolean reportEnabled;

    /**
     * Does not start the search; the caller runs optimize, and passing suspended as true makes the
     * loop block before the first k.
     */
    public OptimizationRun( BatchOptimizeDialog owner, CurveModel state, int count, int limit, boolean suspended ) {
        this.owner = owner;
        this.state = state;
        this.count = count;
        this.limit = limit;
        this.suspended = suspended;
        reportEnabled = true;
    }

    // Headless constructor: runs the full optimizer synchronously with no
    // reporting back to the UI.
    public OptimizationRun( CurveModel state, int count, int limit ) {
        this.state = state;
        this.count = count;
        this.limit = limit;
        suspended = false;
        reportEnabled = false;
        optimize();
    }

    public void optimize() {
        double[] results = new double[2];
        boolean searching;
        double searchCeiling;

        // Saved so that a cancelled run leaves the model's k and candidate as it found them.
        double originalK = state.kCurrent;
        char originalCandidate = state.kindC;

        bestResult = Double.POSITIVE_INFINITY;

        // Example: with cutoff 800 and levelM 1200, phase 'A' starts at k = 1200 and stops at
        // kStep; other phases start at 1000 and stop at kMax.
        if (state.phaseCode == 'A') {
            state.kCurrent = state.cutoff;
            if (state.kCurrent < state.levelM) {
                state.kCurrent = state.levelM;
            }
            searchCeiling = state.kStep;
        } else {
            state.kCurrent = 1000.0;
            searchCeiling = state.kMax;
        }

        if (state.mode == 'D') {
            state.mode = 'O';
        }
        if (reportEnabled) {
            owner.showSearchRange(state.kCurrent, searchCeiling, state.mode);
        }

        cancelled = false;
        searching = true;

        // Step k upwards by 100 until it passes searchCeiling (the ceiling
        // itself is evaluated last) or the run is cancelled.  Phase 'A'
        // evaluates the current candidate type; every other phase evaluates
        // both the 'D' and the 'S' candidate at each k.
        while (searching && !cancelled) {

            //  Wait until we are no longer paused.
            synchronized( this ) {

                // Any exception from wait is swallowed, and the loop then rechecks suspended.
                try {
                    while( suspended ) {
                        wait();
                    }
                }
                catch( Exception e ) { ; }

            }

            // The ceiling itself is always evaluated: with start 1000 and ceiling 1250, k takes
            // 1000, 1100, 1200, then 1300 is clamped to 1250 for the last pass.
            if (state.kCurrent > searchCeiling) {
                state.kCurrent = searchCeiling;
                searching = false;
            }

            if (state.phaseCode == 'A') {

                if (reportEnabled) {
                    owner.showCandidate(state.kCurrent, state.kindC);
                }

                // A new Sampler is made for each k and kept in the field so cancel and pause can
                // reach the running one.
                sampler = new Sampler(state, count, limit);
                sampler.simulate();
                results[0] = sampler.result;

                recordBest(results[0]);

            } else {

                state.kindC = 'D';

                if (reportEnabled) {
                    owner.showCandidate(state.kCurrent, state.kindC);
                }

                sampler = new Sampler(state, count, limit);
                sampler.simulate();
                results[0] = sampler.result;
                recordBest(results[0]);

                state.kindC = 'S';

                if (reportEnabled) {
                    owner.showCandidate(state.kCurrent, state.kindC);
                }

                sampler = new Sampler(state, count, limit);
                sampler.simulate();
                results[1] = sampler.result;
                recordBest(results[1]);
            }

            state.kCurrent = state.kCurrent + 100.0;
        }

        // kCurrent and kindC were overwritten during the loop, so one of the two saved pairs is
        // always written back.
        if (cancelled) {
            state.kCurrent = originalK;
            state.kindC = originalCandidate;
        } else {
            state.kCurrent = bestK;
            state.kindC = bestC;
        }

    }


    /**
     * Accepts only strictly smaller positive values, so ties keep the earlier pair: lower k, and
     * 'D' before 'S' at the same k.
     */
    private void recordBest( double f ) {
        if(f < bestResult && f > 0.0) {
            bestResult = f;
            bestK = state.kCurrent;
            bestC = state.kindC;

            if(reportEnabled) {
                owner.showBest(bestResult, bestK, bestC);
            }
        }
    }

    /**
     * resume is needed so a paused loop wakes, sees cancelled and exits.
     */
    public void cancel() {
        //  Stop the sampler here in case we were really deep in that.
        if(sampler != null) {
            sampler.stop();
        }
        cancelled = true;
        resume();
    }

    /**
     * The loop blocks only at the top of its next pass, so pausing the sampler is what halts work
     * already in progress.
     */
    public void pause() {
        suspended = true;
        if(sampler != null) {
            sampler.pause(); //  request sub-optimizer to pause.
        }
    }

    /**
     * The flag is cleared before notify, so the woken loop sees false and leaves its wait.
     */
    public void resume() {
        if(sampler != null) {
            sampler.resume(); //  request sub-optimizer to resume.
        }

        suspended = false;
        synchronized( this )   {
            this.notify();
        }
    }

}
