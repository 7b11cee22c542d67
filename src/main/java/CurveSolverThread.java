/**
 * Builds one CurveSolver and starts itself at once, so run() streams that car's power curve into
 * the window off the calling thread.
 */
class CurveSolverThread
        extends Thread {

    public CurveSolver worker;

    public CurveSolverThread(
            int countQuantity,
            CurveModel thisCurve,
            CurveWindow thisWindow) {

        worker = new CurveSolver(
                countQuantity,
                thisCurve,
                thisWindow);

        this.start();
    }

    public void run() {
        this.worker.solve();
    }
}
