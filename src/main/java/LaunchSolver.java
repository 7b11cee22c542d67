/*
 * Sweeps the model's kCurrent upward in steps of 100 to a limit, running a Sampler at each step,
 * once for phase 'A' and otherwise once with kind 'D' and once with kind 'S'. Samples go to the
 * BoardView chart from the first positive result on, and the smallest positive result with its k
 * and kind is kept and shown on the ResultPanel. pause makes the loop wait at the top of its next
 * step until resume notifies it; stop ends the loop, also waking a paused one. A finished sweep
 * leaves the best settings in the model, a stopped one restores the starting ones.
 */
import java.beans.PropertyVetoException;

public final class LaunchSolver {
    ControlPanel owner;
    ResultPanel display;
    BoardView resultSink;
    Sampler solver;
    CurveModel model;
    double bestValue;
    double savedK;
    char savedC;
    /**
     * stopped ends the loop and picks which settings are restored; paused holds the loop in wait.
     */
    boolean stopped;
    boolean paused;

    public LaunchSolver(ControlPanel owner, ResultPanel display, BoardView resultSink, CurveModel model) {
        this.owner = owner;
        this.display = display;
        this.resultSink = resultSink;
        this.model = model;
    }

    public void run() {
        double[] results = new double[2];
        int count = display.currentCount;
        // 1 when the display's unitText is the same object as its secondaryText, else 0; each
        // Sampler gets it.
        int unitFlag = display.unitText == display.secondaryText ? 1 : 0;

        double initialK = model.kCurrent;
        char initialKind = model.kindC;
        bestValue = Double.POSITIVE_INFINITY;
        // a run that finds no positive result keeps the original settings
        savedK = initialK;
        savedC = initialKind;
        double limit;
        // Phase 'A' starts at cutoff raised to at least levelM and ends at kStep; any other phase
        // starts at 1000 and ends at kMax. Cutoff 800 with levelM 1200 starts at 1200.
        if (model.phaseCode == 'A') {
            model.kCurrent = model.cutoff;
            if (model.kCurrent < model.levelM) {
                model.kCurrent = model.levelM;
            }
            limit = model.kStep;
        } else {
            model.kCurrent = 1000.0;
            limit = model.kMax;
        }

        // A mode of 'D' becomes 'O' for the sweep and is not set back afterwards.
        if (model.mode == 'D') {
            model.mode = 'O';
        }
        boolean recorded = false;
        boolean running = true;
        stopped = false;
        paused = false;

        // Step k by 100 until the limit is reached or the run is stopped.
        while (running && !stopped) {
            synchronized (this) {
                try {
                    // An exception from wait, such as an interrupt, ends the waiting even if
                    // paused is still set.
                    while (paused) {
                        wait();
                    }
                } catch (Exception exc) {
                }
            }

            // The step past the limit is clamped to it and made the last: from 1000 with limit
            // 1250 the sweep runs 1000, 1100, 1200 and 1250. A start above the limit runs once, at
            // the limit.
            if (model.kCurrent > limit) {
                model.kCurrent = limit;
                running = false;
            }

            if (model.phaseCode == 'A') {
                solver = new Sampler(model, count, unitFlag);
                solver.simulate();
                results[0] = solver.result;
                // The chart is created with the first positive result and the frame is brought
                // forward; a vetoed selection is ignored.
                if (!recorded && results[0] > 0.0) {
                    resultSink.createChart(results[0]);
                    recorded = true;
                    try {
                        owner.solverFrame.frame.setSelected(true);
                    } catch (PropertyVetoException e1) {
                    }
                }

                if (recorded) {
                    // results[1] is not set in this branch, so it stays 0 while every step is in
                    // phase 'A'.
                    resultSink.addSample(model.kCurrent, results);
                }
                recordBest(results[0]);
            } else {
                // Both kinds are sampled at the same k; whichever gives the first positive value
                // creates the chart, and each result may become the best.
                model.kindC = 'D';
                solver = new Sampler(model, count, unitFlag);
                solver.simulate();
                results[0] = solver.result;
                if (!recorded && results[0] > 0.0) {
                    resultSink.createChart(results[0]);
                    recorded = true;
                    try {
                        owner.solverFrame.frame.setSelected(true);
                    } catch (PropertyVetoException e1) {
                    }
                }

                recordBest(results[0]);
                model.kindC = 'S';
                solver = new Sampler(model, count, unitFlag);
                solver.simulate();
                results[1] = solver.result;
                if (!recorded && results[1] > 0.0) {
                    resultSink.createChart(results[1]);
                    recorded = true;
                    try {
                        owner.solverFrame.frame.setSelected(true);
                    } catch (PropertyVetoException e1) {
                    }
                }

                recordBest(results[1]);
                if (recorded) {
                    resultSink.addSample(model.kCurrent, results);
                }
            }

            model.kCurrent += 100.0;
        }

        // A stopped run restores the original settings, a finished one keeps the best found, if any.
        if (stopped) {
            model.kCurrent = initialK;
            model.kindC = initialKind;
        } else {
            model.kCurrent = savedK;
            model.kindC = savedC;
        }

        // A stopped run returns without touching the owner's buttons, and with no owner there are
        // none.
        if (owner == null || stopped) {
            return;
        }
        owner.disableButtons();
    }

    private void recordBest(double value) {
        // Only a strictly smaller positive value counts, so ties keep the earlier k and zero or
        // negative results are ignored.
        if (value < bestValue && value > 0.0) {
            bestValue = value;
            savedK = model.kCurrent;
            savedC = model.kindC;
            display.setResult(bestValue, (int) Math.round(savedK), savedC);
        }
    }

    /**
     * Calls resume so a loop waiting in pause wakes, sees stopped and exits.
     */
    public void stop() {
        if (solver != null) {
            solver.stop();
        }
        stopped = true;
        resume();
    }

    /**
     * The current sampler is paused too, so the step in progress halts as well as the next one.
     */
    public void pause() {
        paused = true;
        if (solver != null) {
            solver.pause();
        }
    }

    public void resume() {
        if (solver != null) {
            solver.resume();
        }
        paused = false;
        // notify needs the monitor the loop waits on; paused is cleared first so the woken loop
        // leaves its wait.
        synchronized (this) {
            notify();
        }
    }

    private static String xorDecode(String input) {
        char[] cs = input.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int wrap = i % 5;
            cs[i] = (char) (cs[i] ^ (wrap == 0 ? 86 : (wrap == 1 ? 76 : (wrap == 2 ? 20 : (wrap == 3 ? 7 : 2)))));
            i++;
        }

        return new String(cs);
    }
}
