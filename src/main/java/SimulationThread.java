/**
 * Builds a Simulation from the constructor arguments and starts itself at once, so a caller gets a
 * running thread; run calls simulate on that worker, which is assigned before start and so is
 * always visible to run.
 */
class SimulationThread
        extends Thread {

    public Simulation worker;

    public SimulationThread(
            RunControlPanel controlPanel,
            CurveModel model,
            ScoreTracker tracker,
            ChartViewController effects,
            StatsPanel display,
            PointListener renderer,
            ChartWindowLayout notifier,
            int mode) {
        worker = new Simulation(
                controlPanel,
                model,
                tracker,
                effects,
                display,
                renderer,
                notifier,
                mode);

        this.start();
    }

    public void run() {
        this.worker.simulate();
    }
}
