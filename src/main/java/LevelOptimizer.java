import java.beans.PropertyVetoException;

public final class LevelOptimizer {

    /*
     * Steps through the levels of the current mode. At each
     * level k is scanned upwards in steps of 100 up to a limit, the curve
     * model is sampled, and the smallest positive result of each phase is
     * kept together with the k at which it was found. Those k values are
     * charted per level.
     */

    ControlPanel controller;
    ResultPanel listener;
    ChartBuilder chartBuilder;

    // Transient state
    Sampler result;
    CurveModel model;

    int mode;
    double lowScore;
    double highScore;
    boolean cancelled;
    boolean suspended;

    public LevelOptimizer(
            ControlPanel controller,
            ResultPanel listener,
            ChartBuilder chartBuilder,
            CurveModel model,
            int mode) {
        this.controller = controller;
        this.listener = listener;
        this.chartBuilder = chartBuilder;
        this.model = model;
        this.mode = mode;
    }

    public void optimize() {

        // -------------------------
        // Score initialisation
        //
        //   scores[0] = smallest positive result of phase A or D
        //   scores[1] = smallest positive result of phase S
        //   percentages[0] = k at which scores[0] was found
        //   percentages[1] = k at which scores[1] was found
        //

        double[] scores = new double[2];
        double[] percentages = new double[2];

        /*
         * Save the current curve parameters so they can be restored
         * when the optimization has run to its end.
         */
        double savedKCurrent = model.kCurrent;
        char savedPhaseC = model.kindC;

        // -------------------------
        // Level configuration
        //
        //   mode 0: levels 10 .. 180 (adaptive) or 100, step 10
        //   else:   levels 100 .. 1000 (adaptive) or 1400, step 100
        //

        int firstLevel;
        int lastLevel;
        int levelStep;
        if (mode == 0) {
            firstLevel = 10;
            if (model.metric) {
                lastLevel = 180;
            } else {
                lastLevel = 100;
            }
            levelStep = 10;
        } else {
            firstLevel = 100;
            if (model.metric) {
                lastLevel = 1000;
            } else {
                lastLevel = 1400;
            }
            levelStep = 100;
        }

        int sampleMode = mode;
        boolean chartShown = false;
        this.cancelled = false;
        this.suspended = false;

        // -------------------------
        // Main level loop
        // -------------------------

        int level = firstLevel;
        while (level <= lastLevel) {

            if (this.cancelled) {
                return;
            }

            // The last non-adaptive level of mode 1 is evaluated at 1320.
            if (this.mode == 1 && !model.metric && level == 1400) {
                level = 1320;
            }

            scores[0] = Double.POSITIVE_INFINITY;
            scores[1] = Double.POSITIVE_INFINITY;
            // a level where no sample succeeds charts no k of its own
            percentages[0] = 0.0;
            percentages[1] = 0.0;
            double scanLimit = 0.0;
            if (model.phaseCode == 'A') {

                model.kCurrent = model.cutoff;

                if (model.kCurrent < model.levelM)
                    model.kCurrent = model.levelM;
                scanLimit = model.kStep;
            } else {
                model.kCurrent = 1000.0;
                scanLimit = model.kMax;
            }

            // Scanning stops after the step that reached the limit.
            boolean scanning = true;

            while (scanning) {

                if (this.cancelled) {
                    return;
                }

                synchronized (this) {
                    try {
                        while (suspended) {
                            wait();
                        }
                    } catch (Exception e) {
                    }
                }

                if (model.kCurrent > scanLimit) {
                    model.kCurrent = scanLimit;
                    scanning = false;
                }

                if (this.listener != null) {

                    listener.updateProgress(
                            this.mode, level, model.kCurrent);
                }

                if (model.phaseCode == 'A') {
                    this.result = new Sampler(
                            model, level, sampleMode);
                    result.simulate();

                    if (this.result.result > 0.0
                            && this.result.result < scores[0]) {
                        scores[0] = this.result.result;
                        percentages[0] = model.kCurrent;
                    }
                } else {
                    model.kindC = 'D';
                    this.result = new Sampler(
                            model, level, sampleMode);
                    result.simulate();

                    if (this.result.result > 0.0
                            && this.result.result < scores[0]) {
                        scores[0] = this.result.result;
                        percentages[0] = model.kCurrent;
                    }

                    model.kindC = 'S';
                    this.result = new Sampler(
                            model, level, sampleMode);
                    result.simulate();

                    if (this.result.result > 0.0
                            && this.result.result < scores[1]) {
                        scores[1] = this.result.result;
                        percentages[1] = model.kCurrent;
                    }
                }

                model.kCurrent += 100.0;
            }

            if (this.cancelled) {
                return;
            }

            // The chart is opened once, at the first finished level.
            if (!chartShown) {
                this.chartBuilder.createChart(percentages[0]);
                chartShown = true;
                try {
                    if (this.controller != null)
                        this.controller.solverFrame.frame.setSelected(
                            true);
                } catch (PropertyVetoException pe) {
                }
            }

            this.chartBuilder.updateChart(level, percentages);

            if (level == 1320)
                break;
            level += levelStep;
        }

        // -------------------------
        // End of main level loop
        // -------------------------

        if (this.cancelled) {
            return;
        }

        // Restore curve to pre-computation state
        model.kCurrent = savedKCurrent;
        model.kindC = savedPhaseC;

        // -------------------------
        // Final controller state
        // -------------------------

        if (this.controller == null)
            return;

        this.controller.updateButtons();

    }

    // =========================================================
    // Cancellation support
    // =========================================================
    public void cancel() {
        if (result != null)
            result.stop();
        this.cancelled = true;
        resume();
    }

    public void pause() {
        this.suspended = true;
        if (result != null)
            result.pause();
    }

    public void resume() {
        if (result != null)
            result.resume();
        this.suspended = false;
        synchronized (this) {
            notify();
        }
    }

} // end class LevelOptimizer
