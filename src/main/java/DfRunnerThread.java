class DfRunnerThread
        extends Thread {

    public Simulation worker;

    public DfRunnerThread(
            ControlPanel2 startPointer,
            CurveModel startCurve,
            ScoreTracker startProcBar,
            ChartController2 startChartBox,
            StatsPanel startMessBox,
            PointListener startGoodies,
            ChartWindowLayout startPlayListBox,
            int testDebug) {
        worker = new Simulation(
                startPointer,
                startCurve,
                startProcBar,
                startChartBox,
                startMessBox,
                startGoodies,
                startPlayListBox,
                testDebug);

        this.start();
    }

    public void run() {
        this.worker.simulate();
    }
}
