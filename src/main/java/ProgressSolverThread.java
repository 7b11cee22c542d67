/**
 * Runs one ProgressSolver's run loop, built from the car model, logger, chart windows, mode, start
 * index and target, on its own thread, which the constructor starts itself.
 */
class ProgressSolverThread
        extends Thread {

    public ProgressSolver worker;

    public ProgressSolverThread(
            int index,
            CurveModel model,
            ProgressLogger logger,
            ChartWrapper speeds,
            OffsetChartWindow speedByRpm,
            ChartLauncher accelerations,
            ScaledChartWindow distances,
            ScaledChartWrapper accelerationBySpeed,
            ChartWindow accelerationByRpm,
            int mode,
            int startIndex,
            double targetValue) {
        worker = new ProgressSolver(
                index,
                model,
                logger,
                speeds,
                speedByRpm,
                accelerations,
                distances,
                accelerationBySpeed,
                accelerationByRpm,
                mode,
                startIndex,
                targetValue);

        // The worker is set before this start, so run never sees it null; a second start by the
        // caller would throw.
        this.start();
    }

    public void run() {
        this.worker.runLoop();
    }
}
