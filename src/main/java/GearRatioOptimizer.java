/**
 * Tunes model coefficients and one conversion factor to minimize the result of a SearchStepper run
 * over an index range read from the window. execute reads starting values from the window's text
 * fields and runs the first selected method (coordinate search, Polak–Ribière conjugate gradient
 * or BFGS quasi-Newton). It then perturbs each unlocked coordinate and reruns that method, keeping
 * any improvement. Each evaluation writes a candidate into the shared panel.model and calls
 * runSolver, so a finite-difference gradient costs one solver run per unlocked slot. Line searches
 * share their line through the origin and direction fields. pause, resume and stop set volatile
 * flags that the loops poll, and they wake a thread parked in wait().
 */
public final class GearRatioOptimizer {
    GearRatioWindow panel;
    /**
     * Most recent solver, kept so pause, resume and stop can reach the run in progress; null until
     * the first runSolver call that finds model status 0.
     */
    SearchStepper solver;
    /**
     * Best coefficients found so far; read from the input fields in execute and replaced by
     * copyPointToStart whenever a search improves bestValue.
     */
    public double[] start;
    /**
     * Scratch coefficients last written to the model by computeGradient, or mirrored by evaluate
     * after a successful run; its length is the coefficient count computeGradient works with.
     */
    public double[] trial;
    /**
     * Working vector of count + 1 entries: the coefficients followed by the conversion factor in
     * the last slot, the layout every search method and evaluate expects.
     */
    public double[] point;
    public double extraStart;
    public double extraTrial;
    /**
     * Lowest objective accepted so far, where lower is better; a first run giving 0 or less means
     * the starting point could not be solved.
     */
    public double bestValue;
    public double currentValue;
    /**
     * Written by pause, resume and stop and polled by the search loops; volatile makes a write
     * from one thread visible to a thread running execute.
     */
    volatile boolean paused;
    volatile boolean stopped;
    /**
     * Index range handed to each SearchStepper and OptimizationRun; rangeEnd is set to one less
     * than the window's endIndex.
     */
    private int rangeStart;
    private int rangeEnd;
    /**
     * Finite-difference step shared by coordinateSearch and the gradient helpers; coordinateSearch
     * widens it, and every method resets it to initialStep before starting.
     */
    double step;
    double initialStep = 0.01;
    /**
     * Used twice: coordinateSearch gives up once its widened step reaches it, and runMethod
     * perturbs coordinates by multiples of half of it.
     */
    double bound = 1.0;
    /**
     * Base point and direction of the line being searched, set by lineMinimize and read by
     * valueAlong and derivativeAlong, which take only a distance.
     */
    double[] origin;
    double[] direction;
    /**
     * Sizes the line buffers to count + 1 once; lineMinimize copies values.length entries into
     * them, so model.count must not grow after construction.
     */
    public GearRatioOptimizer(GearRatioWindow panel) {
        super();
        this.panel = panel;
        this.origin = new double[panel.model.count + 1];
        this.direction = new double[panel.model.count + 1];
    }
    /**
     * Runs on the calling thread until the chosen search ends or a stop is seen. The first
     * selected method checkbox wins; with none selected no search runs, but finish is still
     * called. Double.valueOf throws NumberFormatException for field text that is not a number,
     * before any search starts.
     */
    public void execute() {
        this.start = new double[this.panel.model.count];
        this.trial = new double[this.panel.model.count];
        this.point = new double[this.panel.model.count + 1];
        this.rangeStart = this.panel.startIndex;
        this.rangeEnd = this.panel.endIndex - 1;
        this.start = new double[this.panel.model.count];
        for (int index = 0; index < this.panel.model.count; index++) {
            this.start[index] = Double.valueOf(this.panel.inputFields[index]
                    .getText().trim());
        }
        // The field after the count coefficient fields holds the conversion factor.
        this.extraStart = Double.valueOf(this.panel.inputFields[this.panel.model.count]
                .getText().trim()).doubleValue();
        if (this.panel.methodCheck0.isSelected()) {
            this.runMethod(0);
            this.finish();
            return;
        }
        if (this.panel.methodCheck1.isSelected()) {
            this.runMethod(1);
            this.finish();
            return;
        }
        if (this.panel.methodCheck2.isSelected()) {
            this.runMethod(2);
        }
        this.finish();
    }
    /**
     * Sets the baseline from start, runs the chosen local method once, then runs the restart loop;
     * on a normal return start and extraStart hold the best point and bestValue holds its
     * objective.
     */
    private void runMethod(int method) {
        // cleared before the starting run, so a stop or pause pressed during it holds
        this.stopped = false;
        this.paused = false;
        // initialize runs the solver at the start point; a result of 0 or less means that point
        // cannot be solved, so the run is marked stopped and finish skips showResult.
        this.initialize();
        double value = this.bestValue;
        if (value <= 0.0) {
            this.stopped = true;
            return;
        }
        this.copyStartToPoint();
        value = 0.0;
        if (method == 0) {
            value = this.coordinateSearch(this.point);
        } else if (method == 1) {
            value = this.conjugateGradient(this.point);
        } else if (method == 2) {
            value = this.quasiNewton(this.point);
        }
        // A stop during the search leaves start and bestValue untouched, so the partial point in
        // point is discarded.
        if (this.stopped) {
            return;
        }
        // The first local result replaces the baseline bestValue without any comparison.
        this.bestValue = value;
        this.copyPointToStart();
        // Perturb each unlocked coordinate in steps of half the bound and restart
        // the local search from there; begin again whenever a better value is found.
        restart:
        while (true) {
            for (int index = 0; index < this.point.length; index++) {
                if (this.panel.lockChecks[index].isSelected()) {
                    continue;
                }
                // With bound 1.0 the offsets are -1.0, -0.5, 0.0, 0.5 and 1.0; the 1.0E-4 slack
                // keeps +bound inside the loop despite rounding in the repeated additions.
                for (double offset = -this.bound; offset <= this.bound + 1.0E-4; offset += this.bound / 2.0) {
                    // A zero offset would only repeat the search from start, so it is skipped,
                    // using the same tolerance.
                    if (offset > -1.0E-4 && offset < 1.0E-4) {
                        continue;
                    }
                    this.copyStartToPoint();
                    this.point[index] += offset;
                    // evaluate rejects values of zero or less anyway, so such offsets are skipped
                    // without running a search.
                    if (this.point[index] <= 0.0) {
                        continue;
                    }
                    if (method == 0) {
                        value = this.coordinateSearch(this.point);
                    } else if (method == 1) {
                        value = this.conjugateGradient(this.point);
                    } else if (method == 2) {
                        value = this.quasiNewton(this.point);
                    }
                    if (this.stopped) {
                        return;
                    }
                    // On improvement the pass restarts from the first coordinate around the new
                    // start; the method returns only after a full pass over every coordinate and
                    // offset finds nothing better.
                    if (value < this.bestValue) {
                        this.bestValue = value;
                        this.copyPointToStart();
                        continue restart;
                    }
                }
            }
            return;
        }
    }
    /**
     * Greedy pattern search that moves values in place, one step along one coordinate at a time.
     * Each pass costs one evaluation plus two solver runs per unlocked slot. The loop ends on
     * stop, on a failed evaluation, or when no slot improves even at a step of bound.
     */
    private double coordinateSearch(double[] values) {
        double value = 0.0;
        this.step = this.initialStep;
        while (!this.stopped) {
            // Parks here while paused; resume or stop clears paused and calls notify on this
            // object to end the wait.
            synchronized (this) {
                try {
                    while (this.paused) {
                        wait();
                    }
                } catch (Exception ex) {
                }
            }
            value = this.evaluate(values);
            // evaluate signals a value of zero or less, or a failed solve, with 1.0E10, so
            // anything above 1.0E9 ends the search with that failure value.
            if (value > 1.0E9) {
                return value;
            }
            // Both arrays are divided by the step's magnitude, so a negative entry means moving
            // that way lowers the result. For example, base 50 and a run of 49.9 at -0.01 give
            // (49.9 - 50) / 0.01 = -10 in the backward array.
            int move = this.findSteepest(
                    this.computeGradient(value, values, values[values.length - 1], this.step),
                    this.computeGradient(value, values, values[values.length - 1], -this.step));
            // No improving move at this step size, so the step widens by initialStep and the pass
            // retries; with 0.01 and bound 1.0, roughly a hundred widenings happen before the
            // search gives up.
            if (move == 999) {
                if (this.step >= this.bound) {
                    return value;
                }
                this.step += this.initialStep;
                continue;
            }
            // The sign of move picks the direction, and its magnitude minus one picks the slot;
            // magnitudes above count address the conversion factor in the last slot.
            if (move > 0) {
                if (move <= this.panel.model.count) {
                    values[move - 1] += this.step;
                } else {
                    values[values.length - 1] += this.step;
                }
            } else if (move < 0) {
                if (-move <= this.panel.model.count) {
                    values[-move - 1] -= this.step;
                } else {
                    values[values.length - 1] -= this.step;
                }
            }
            // After any move the step falls back to its smallest size, so the next pass probes
            // finely again.
            this.step = this.initialStep;
        }
        return value;
    }
    /**
     * Builds a one-sided difference quotient for each slot of values (count coefficients, then the
     * conversion factor) relative to baseValue, which the caller must have obtained at values.
     * Each unlocked slot costs one solver run on a copy held in trial, so values itself is not
     * modified. Locked slots and runs returning 0 or less get 0, which callers read as no slope.
     */
    private double[] computeGradient(double baseValue, double[] values, double extra, double delta) {
        double[] gradient = new double[this.trial.length + 1];
        for (int index = 0; index < this.trial.length; index++) {
            if (this.panel.lockChecks[index].isSelected()) {
                gradient[index] = 0.0;
                continue;
            }
            // trial is rebuilt from values for each slot, so only one coordinate differs from the
            // base point at a time.
            for (int copy = 0; copy < this.trial.length; copy++) {
                this.trial[copy] = values[copy];
            }
            this.extraTrial = extra;
            this.trial[index] += delta;
            this.applyTrial();
            this.currentValue = this.runSolver();
            if (this.currentValue > 0.0) {
                this.panel.refreshDisplay();
                // Dividing by the magnitude of delta makes the entry the change per unit moved in
                // delta's direction, whichever sign delta has.
                gradient[index] = (this.currentValue - baseValue) / Math.abs(delta);
            } else {
                gradient[index] = 0.0;
            }
        }
        // lockChecks holds one box per coefficient plus one, at index count, for the conversion
        // factor.
        if (this.panel.lockChecks[this.trial.length].isSelected()) {
            gradient[this.trial.length] = 0.0;
            return gradient;
        }
        for (int copy = 0; copy < this.trial.length; copy++) {
            this.trial[copy] = values[copy];
        }
        this.extraTrial = extra;
        this.extraTrial += delta;
        this.applyTrial();
        this.currentValue = this.runSolver();
        if (!(this.currentValue > 0.0)) {
            gradient[this.trial.length] = 0.0;
            return gradient;
        }
        this.panel.refreshDisplay();
        gradient[this.trial.length] = (this.currentValue - baseValue) / Math.abs(delta);
        return gradient;
    }
    // Returns index + 1 of the most negative forward difference, -(index + 1) of the
    // most negative backward difference, or 999 when no difference is negative.
    private int findSteepest(double[] forward, double[] backward) {
        double lowest = 1.0E10;
        int result = 999;
        for (int index = 0; index < forward.length; index++) {
            // Strict comparisons mean the earlier index wins a tie, and a forward difference beats
            // an equal backward one.
            if (forward[index] < 0.0 && forward[index] < lowest) {
                lowest = forward[index];
                result = index + 1;
            }
        }
        for (int index = 0; index < backward.length; index++) {
            if (backward[index] < 0.0 && backward[index] < lowest) {
                lowest = backward[index];
                result = -(index + 1);
            }
        }
        return result;
    }
    /**
     * Runs one SearchStepper over the range on the model as currently written and returns its
     * result, or returns 0.0 without running when model.status() is not 0. The stepper is stored
     * in solver before execute, so pause and stop can reach it mid-run.
     */
    private double runSolver() {
        double result = 0.0;
        // With reporting on in mode 1, an OptimizationRun is constructed for the same range before
        // each solve; the instance is not kept.
        if (this.panel.reportEnabled && this.panel.mode == 1) {
            new OptimizationRun(this.panel.model, this.rangeStart,
                    this.rangeEnd);
        }
        if (this.panel.model.status() == 0) {
            this.solver = new SearchStepper(this.panel.model,
                    this.rangeStart, this.rangeEnd,
                    this.panel.mode);
            this.solver.execute();
            result = this.solver.result;
        }
        return result;
    }
    /**
     * Polak–Ribière conjugate-gradient minimization that moves values in place, using
     * finite-difference gradients and line minimization. It stops after 200 iterations, on a
     * failed evaluation, on stop (returning 0.0), on a zero gradient norm, or when a line search
     * changes the objective by a relative amount within tolerance.
     */
    private double conjugateGradient(double[] values) {
        int maxIterations = 200;
        double tiny = 1.0E-10;
        double tolerance = 0.001;
        int length = values.length;
        double[] negGradient = new double[length];
        double[] conjugate = new double[length];
        this.step = this.initialStep;
        double previous = this.evaluate(values);
        if (previous > 1.0E9) {
            return previous;
        }
        // directionAt returns the forward-difference gradient, which the loop negates so the first
        // line search runs along steepest descent.
        double[] searchDirection = this.directionAt(previous, values);
        for (int index = 0; index < length; index++) {
            negGradient[index] = -searchDirection[index];
            conjugate[index] = negGradient[index];
            searchDirection[index] = conjugate[index];
        }
        for (int iteration = 1; iteration <= maxIterations; iteration++) {
            double minimum = this.lineMinimize(values, searchDirection);
            if (this.stopped) {
                return 0.0;
            }
            // Relative convergence test: for previous 100 and minimum 99.96, 2 * 0.04 = 0.08 is
            // within 0.001 * 199.96 ≈ 0.2, so the search ends; tiny keeps the test meaningful when
            // both values are near zero.
            if (2.0 * Math.abs(minimum - previous)
                    <= tolerance * (Math.abs(minimum) + Math.abs(previous) + tiny)) {
                return minimum;
            }
            // Re-evaluates at the new point, so the model holds values rather than the last
            // line-search probe, and the next gradient has a matching base value.
            previous = this.evaluate(values);
            if (previous > 1.0E9) {
                return previous;
            }
            searchDirection = this.directionAt(previous, values);
            double gradientNorm = 0.0;
            double gradientChange = 0.0;
            for (int index = 0; index < length; index++) {
                gradientNorm += negGradient[index] * negGradient[index];
                // searchDirection now holds the new gradient and negGradient the negated old one,
                // so this sums (g_new - g_old) · g_new, the Polak–Ribière numerator.
                gradientChange += (searchDirection[index] + negGradient[index]) * searchDirection[index];
            }
            if (gradientNorm == 0.0) {
                return previous;
            }
            double ratio = gradientChange / gradientNorm;
            for (int index = 0; index < length; index++) {
                negGradient[index] = -searchDirection[index];
                // The new direction is the negative gradient plus ratio times the previous
                // conjugate direction.
                conjugate[index] = negGradient[index] + ratio * conjugate[index];
                searchDirection[index] = conjugate[index];
            }
        }
        return previous;
    }
    // Quasi-Newton (BFGS) minimization with an inverse Hessian approximation.
    private double quasiNewton(double[] values) {
        double value = 0.0;
        int maxIterations = 200;
        double tiny = 1.0E-10;
        double tolerance = 0.001;
        int length = values.length;
        double[] searchDirection = new double[length];
        double[] gradientChange = new double[length];
        double[] hessianChange = new double[length];
        // Starts as the identity over all count + 1 slots, so the first direction is plain
        // steepest descent.
        double[][] inverseHessian = new double[length][length];
        this.step = this.initialStep;
        double previous = this.evaluate(values);
        if (previous > 1.0E9) {
            return previous;
        }
        double[] gradient = this.directionAt(previous, values);
        for (int row = 0; row < length; row++) {
            for (int column = 0; column < length; column++) {
                inverseHessian[row][column] = 0.0;
            }
            inverseHessian[row][row] = 1.0;
            searchDirection[row] = -gradient[row];
        }
        for (int iteration = 1; iteration <= maxIterations; iteration++) {
            // lineMinimize moves values to the minimum and overwrites searchDirection with the
            // step actually taken, which the update below uses as the position change dx.
            double minimum = this.lineMinimize(values, searchDirection);
            if (this.stopped) {
                return 0.0;
            }
            if (2.0 * Math.abs(minimum - previous)
                    <= tolerance * (Math.abs(minimum) + Math.abs(previous) + tiny)) {
                return minimum;
            }
            previous = minimum;
            // gradientChange briefly holds the old gradient, so dg = g_new - g_old can be formed
            // once the new gradient is computed.
            for (int index = 0; index < length; index++) {
                gradientChange[index] = gradient[index];
            }
            value = this.evaluate(values);
            if (value > 1.0E9) {
                return value;
            }
            gradient = this.directionAt(value, values);
            for (int index = 0; index < length; index++) {
                gradientChange[index] = gradient[index] - gradientChange[index];
            }
            // hessianChange = H · dg.
            for (int row = 0; row < length; row++) {
                hessianChange[row] = 0.0;
                for (int column = 0; column < length; column++) {
                    hessianChange[row] += inverseHessian[row][column] * gradientChange[column];
                }
            }
            // fac becomes 1 / (dg · dx) and fad becomes 1 / (dg · H dg), while fae keeps dg · H dg
            // itself for the last term of the update.
            double fac = 0.0;
            double fae = 0.0;
            for (int index = 0; index < length; index++) {
                fac += gradientChange[index] * searchDirection[index];
                fae += gradientChange[index] * hessianChange[index];
            }
            fac = 1.0 / fac;
            double fad = 1.0 / fae;
            for (int index = 0; index < length; index++) {
                // gradientChange is reused as u = dx / (dg · dx) - H dg / (dg · H dg), the extra
                // vector of the BFGS correction.
                gradientChange[index] = fac * searchDirection[index] - fad * hessianChange[index];
            }
            // BFGS inverse update: H += dx dxᵀ / (dx · dg) - (H dg)(H dg)ᵀ / (dg · H dg) + (dg · H
            // dg) u uᵀ.
            for (int row = 0; row < length; row++) {
                for (int column = 0; column < length; column++) {
                    inverseHessian[row][column] += fac * searchDirection[row] * searchDirection[column]
                            - fad * hessianChange[row] * hessianChange[column]
                            + fae * gradientChange[row] * gradientChange[column];
                }
            }
            // The next direction is -H times the new gradient.
            for (int row = 0; row < length; row++) {
                searchDirection[row] = 0.0;
                for (int column = 0; column < length; column++) {
                    searchDirection[row] -= inverseHessian[row][column] * gradient[column];
                }
            }
        }
        return value;
    }
    // Applies the values to the model and runs the solver; returns 1.0E10 for
    // non-positive values or a failed run.
    private double evaluate(double[] values) {
        double failure = 1.0E10;
        for (int index = 0; index < values.length - 1; index++) {
            if (values[index] <= 0.0) {
                return failure;
            }
            this.panel.model.coefficients[index] = values[index];
        }
        if (values[values.length - 1] <= 0.0) {
            return failure;
        }
        this.panel.model.conversionFactor = values[values.length - 1];
        this.currentValue = this.runSolver();
        // On success trial and extraTrial are set to the evaluated point, so they match the values
        // behind currentValue when the display is refreshed.
        if (this.currentValue > 0.0) {
            for (int index = 0; index < values.length - 1; index++) {
                this.trial[index] = values[index];
            }
            this.extraTrial = values[values.length - 1];
            this.panel.refreshDisplay();
            return this.currentValue;
        }
        return failure;
    }

    /**
     * Gradient for a caller that already holds the objective at values, which saves the extra
     * evaluation gradientAt performs; the current step is the difference size.
     */
    private double[] directionAt(double value, double[] values) {
        return this.computeGradient(value, values, values[values.length - 1], this.step);
    }

    /**
     * Evaluates, then differentiates at values; on failure it returns zeros, so derivativeAlong
     * reports a flat slope.
     */
    private double[] gradientAt(double[] values) {
        double[] empty = new double[values.length];
        double value = this.evaluate(values);
        if (value > 1.0E9) {
            return empty;
        }
        return this.computeGradient(value, values, values[values.length - 1], this.step);
    }

    // Minimizes along the given direction, moves the values to the minimum and
    // scales the direction by the step taken.
    private double lineMinimize(double[] values, double[] lineDirection) {
        double tolerance = 1.0E-4;
        int length = values.length;
        for (int index = 0; index < length; index++) {
            this.origin[index] = values[index];
            this.direction[index] = lineDirection[index];
        }
        // The first two slots start as trial distances 0 and 1 along lineDirection; bracketMinimum
        // overwrites all six with a, b, c and their values.
        double[] bracket = new double[6];
        bracket[0] = 0.0;
        bracket[1] = 1.0;
        this.bracketMinimum(bracket);
        // Slot 3 held f(a), but brentMinimize reads its tolerance from there, so it is overwritten
        // after bracketing.
        bracket[3] = tolerance;
        double minimum = this.brentMinimize(bracket);
        // brentMinimize leaves the best distance in slot 4; scaling by it turns lineDirection into
        // the displacement actually applied to values.
        double scale = bracket[4];
        for (int index = 0; index < length; index++) {
            lineDirection[index] = scale * lineDirection[index];
            values[index] += lineDirection[index];
        }
        return minimum;
    }

    /**
     * Objective at origin + distance * direction; each call is one evaluate, so one solver run.
     */
    private double valueAlong(double distance) {
        double[] position = new double[this.origin.length];
        for (int index = 0; index < this.origin.length; index++) {
            position[index] = this.origin[index] + distance * this.direction[index];
        }
        return this.evaluate(position);
    }
    /**
     * Slope along direction at the given distance, as the dot product of a finite-difference
     * gradient with direction; each call costs one evaluation plus up to count + 1 solver runs.
     */
    private double derivativeAlong(double distance) {
        double[] position = new double[this.origin.length];
        for (int index = 0; index < this.origin.length; index++) {
            position[index] = this.origin[index] + distance * this.direction[index];
        }
        double[] gradient = this.gradientAt(position);
        double slope = 0.0;
        for (int index = 0; index < this.origin.length; index++) {
            slope += gradient[index] * this.direction[index];
        }
        return slope;
    }
    // Brackets a minimum along the line, expanding by the golden ratio with
    // parabolic extrapolation; results are written to bracket[0..5].
    private void bracketMinimum(double[] bracket) {
        double gold = 1.618034;
        double growLimit = 100.0;
        double tiny = 1.0E-20;
        double ax = bracket[0];
        double bx = bracket[1];
        double fa = this.valueAlong(ax);
        double fb = this.valueAlong(bx);
        // Orders the two starting points so the search goes downhill from ax to bx.
        if (fb > fa) {
            double swap = ax;
            ax = bx;
            bx = swap;
            double swapValue = fb;
            fb = fa;
            fa = swapValue;
        }
        // The first cx is a golden-ratio step past bx; from distances 0 and 1 this is 2.618034.
        double cx = bx + gold * (bx - ax);
        double fc = this.valueAlong(cx);
        // Loops while values still fall toward cx; once fb <= fc the three points bracket a
        // minimum.
        while (fb > fc) {
            double r = (bx - ax) * (fb - fc);
            double q = (bx - cx) * (fb - fa);
            // u is the vertex of the parabola through ax, bx and cx; the max with tiny keeps the
            // magnitude in the denominator away from zero when q equals r.
            double u = bx
                    - ((bx - cx) * q - (bx - ax) * r)
                    / (2.0 * UnitMath.copySign(Math.max(Math.abs(q - r), tiny), q - r));
            // Parabolic steps may reach at most 100 times the current bx-to-cx spacing beyond bx.
            double limit = bx + growLimit * (cx - bx);
            double fu;
            // u between bx and cx: a value below fc brackets the minimum as (bx, u, cx), a value
            // above fb brackets it as (ax, bx, u), and otherwise a golden step replaces the
            // parabola.
            if ((bx - u) * (u - cx) > 0.0) {
                fu = this.valueAlong(u);
                if (fu < fc) {
                    ax = bx;
                    fa = fb;
                    bx = u;
                    fb = fu;
                    break;
                }
                if (fu > fb) {
                    cx = u;
                    fc = fu;
                    break;
                }
                u = cx + gold * (cx - bx);
                fu = this.valueAlong(u);
            } else if ((cx - u) * (u - limit) > 0.0) {
                fu = this.valueAlong(u);
                if (fu < fc) {
                    bx = cx;
                    cx = u;
                    u = cx + gold * (cx - bx);
                    fb = fc;
                    fc = fu;
                    fu = this.valueAlong(u);
                }
            } else if ((u - limit) * (limit - cx) >= 0.0) {
                u = limit;
                fu = this.valueAlong(u);
            } else {
                u = cx + gold * (cx - bx);
                fu = this.valueAlong(u);
            }
            // Shifts the triple forward and tests again.
            ax = bx;
            bx = cx;
            cx = u;
            fa = fb;
            fb = fc;
            fc = fu;
        }
        bracket[0] = ax;
        bracket[1] = bx;
        bracket[2] = cx;
        bracket[3] = fa;
        bracket[4] = fb;
        bracket[5] = fc;
    }
    // Brent's method with derivatives on the bracket; stores the abscissa of the
    // minimum in bracket[4] and returns the value there.
    private double brentMinimize(double[] bracket) {
        double d = 0.0;
        double u = 0.0;
        double fu = 0.0;
        int maxIterations = 100;
        double zeps = 1.0E-10;
        double ax = bracket[0];
        double bx = bracket[1];
        double cx = bracket[2];
        double tol = bracket[3];
        // lower and upper bound the interval known to hold the minimum; x is the best point so
        // far, w the second best and v the previous w, each kept with its value and slope.
        double lower = Math.min(ax, cx);
        double upper = Math.max(ax, cx);
        double v = bx;
        double w = v;
        double x = v;
        // e is the step size from two iterations back; secant steps must be at most half of it, so
        // accepted steps keep shrinking.
        double e = 0.0;
        double fx = this.valueAlong(x);
        double fv = fx;
        double fw = fx;
        double dx = this.derivativeAlong(x);
        double dv = dx;
        double dw = dx;
        for (int iteration = 1; iteration <= maxIterations; iteration++) {
            double xm = 0.5 * (lower + upper);
            // For tol 1.0E-4 and x = 2, tol1 = 2.0E-4 + 1.0E-10; zeps keeps the tolerance positive
            // when x is 0.
            double tol1 = tol * Math.abs(x) + zeps;
            double tol2 = 2.0 * tol1;
            // Converged when the interval lies within tol2 of x on both sides.
            if (Math.abs(x - xm) <= tol2 - 0.5 * (upper - lower)) {
                bracket[4] = x;
                return fx;
            }
            boolean stepChosen = false;
            // Secant steps are tried only once earlier steps exceed tol1; pause and stop are
            // polled only on this path, and a stop returns 0.0.
            if (Math.abs(e) > tol1) {
                if (this.stopped) {
                    return 0.0;
                }
                synchronized (this) {
                    try {
                        while (this.paused) {
                            wait();
                        }
                    } catch (Exception ex) {
                    }
                }
                double d1 = 2.0 * (upper - lower);
                double d2 = d1;
                // Secant estimates of where the slope reaches zero, from x paired with w and with
                // v; when the slopes are equal, the default 2 * (upper - lower) fails the range
                // test.
                if (dw != dx) {
                    d1 = (w - x) * dx / (dx - dw);
                }
                if (dv != dx) {
                    d2 = (v - x) * dx / (dx - dv);
                }
                double u1 = x + d1;
                double u2 = x + d2;
                // An estimate is usable only if it lies strictly inside the interval and moves
                // against the sign of the slope at x, that is, downhill.
                boolean ok1 = (lower - u1) * (u1 - upper) > 0.0 && dx * d1 <= 0.0;
                boolean ok2 = (lower - u2) * (u2 - upper) > 0.0 && dx * d2 <= 0.0;
                double olde = e;
                e = d;
                if (ok1 || ok2) {
                    if (ok1 && ok2) {
                        d = Math.abs(d1) < Math.abs(d2) ? d1 : d2;
                    } else if (ok1) {
                        d = d1;
                    } else {
                        d = d2;
                    }
                    if (Math.abs(d) <= Math.abs(0.5 * olde)) {
                        u = x + d;
                        // Too close to an edge, so a minimal tol1 step toward the midpoint is
                        // taken instead.
                        if (u - lower < tol2 || upper - u < tol2) {
                            d = UnitMath.copySign(tol1, xm - x);
                        }
                        stepChosen = true;
                    }
                }
            }
            if (!stepChosen) {
                // Bisection fallback into the half the slope points down toward: a slope of zero
                // or more sends the step toward lower.
                e = dx >= 0.0 ? lower - x : upper - x;
                d = 0.5 * e;
            }
            // Steps smaller than tol1 are raised to tol1 in the same direction; if even that is
            // uphill, x is the minimum to within tolerance and is returned.
            if (Math.abs(d) >= tol1) {
                u = x + d;
                fu = this.valueAlong(u);
            } else {
                u = x + UnitMath.copySign(tol1, d);
                fu = this.valueAlong(u);
                if (fu > fx) {
                    bracket[4] = x;
                    return fx;
                }
            }
            double du = this.derivativeAlong(u);
            // An improvement becomes the new x and cuts the interval on the far side of x;
            // otherwise u narrows the interval from its own side and may replace w or v as a
            // secant partner.
            if (fu <= fx) {
                if (u >= x) {
                    lower = x;
                } else {
                    upper = x;
                }
                v = w;
                fv = fw;
                dv = dw;
                w = x;
                fw = fx;
                dw = dx;
                x = u;
                fx = fu;
                dx = du;
            } else {
                if (u < x) {
                    lower = u;
                } else {
                    upper = u;
                }
                if (fu <= fw || w == x) {
                    v = w;
                    fv = fw;
                    dv = dw;
                    w = u;
                    fw = fu;
                    dw = du;
                } else if (fu <= fv || v == x || v == w) {
                    v = u;
                    fv = fu;
                    dv = du;
                }
            }
        }
        // After 100 iterations the best point so far is reported.
        bracket[4] = x;
        return fx;
    }


    /**
     * Writes start into the model and trial, runs the solver once and records that result as both
     * currentValue and bestValue before refreshing the window.
     */
    private void initialize() {
        this.applyStart();
        this.copyStartToTrial();
        this.currentValue = this.runSolver();
        this.bestValue = this.currentValue;
        this.panel.refreshDisplay();
        this.panel.refreshState();
    }

    private void applyStart() {
        for (int index = 0; index < this.start.length; index++) {
            this.panel.model.coefficients[index] = this.start[index];
        }
        this.panel.model.conversionFactor = this.extraStart;
    }

    private void applyTrial() {
        for (int index = 0; index < this.trial.length; index++) {
            this.panel.model.coefficients[index] = this.trial[index];
        }
        this.panel.model.conversionFactor = this.extraTrial;
    }

    private void copyStartToTrial() {
        for (int index = 0; index < this.start.length; index++) {
            this.trial[index] = this.start[index];
        }
        this.extraTrial = this.extraStart;
    }

    /**
     * Stores point as the new best, splitting off the last slot as the conversion factor, then
     * refreshes the window state.
     */
    private void copyPointToStart() {
        for (int index = 0; index < this.point.length - 1; index++) {
            this.start[index] = this.point[index];
        }
        this.extraStart = this.point[this.point.length - 1];
        this.panel.refreshState();
    }

    /**
     * Builds the count + 1 working vector from start, with the conversion factor appended.
     */
    private void copyStartToPoint() {
        for (int index = 0; index < this.start.length; index++) {
            this.point[index] = this.start[index];
        }
        this.point[this.point.length - 1] = this.extraStart;
    }

    /**
     * Ends the current solver and sets stopped, so each search loop returns at its next check.
     * paused is also cleared, so a thread woken by notify from wait() does not go back to waiting.
     */
    public void stop() {
        if (this.solver != null) {
            this.solver.finish();
        }
        this.stopped = true;
        this.paused = false;
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * Only sets the flag and pauses the current solver; the search thread parks at its next check
     * in coordinateSearch or brentMinimize.
     */
    public void pause() {
        this.paused = true;
        if (this.solver != null)
            this.solver.pause();
    }

    /**
     * Resumes the solver, then clears paused and notifies, waking a search thread parked in
     * wait().
     */
    public void resume() {
        if (this.solver != null)
            this.solver.resume();
        this.paused = false;
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * Shows all results and reports completion to the window; the single result is shown only when
     * the run was not stopped, whether by stop or by a failed starting solve.
     */
    private void finish() {
        this.panel.showResultsAll();
        if (this.panel != null) {
            this.panel.notifyFinished();
        }
        if (!this.stopped) {
            this.panel.showResult();
        }
    }
}
