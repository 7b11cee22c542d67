class CiRunnerThread
        extends Thread {

    public SolverThread worker;

    public CiRunnerThread(
            int countQuantity,
            CurveModel thisCurve,
            ProgressLogger drivers,
            ChartWrapper spliner,
            OffsetChartWindow xyZero,
            ChartLauncher csV,
            ScaledChartWindow xyPlot,
            ScaledChartWrapper splyPlot,
            ChartWindow xySection,
            int testDebug,
            int nextVehicle,
            double carHeading) {
        worker = new SolverThread(
                countQuantity,
                thisCurve,
                drivers,
                spliner,
                xyZero,
                csV,
                xyPlot,
                splyPlot,
                xySection,
                testDebug,
                nextVehicle,
                carHeading);

        this.start();
    }

    public void run() {
        this.worker.runLoop();
    }
}
