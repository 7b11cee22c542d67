/**
 * Works out the full-throttle power curve of one car of the curve window, from idle to the redline,
 * and hands it to the window point by point.
 */
class CurveSolver {
    int index;
    CurveModel model;
    CurveWindow window;

    CurveSolver(int index, CurveModel model, CurveWindow window) {
        this.index = index;
        this.model = model;
        this.window = window;
    }

    void solve() {
        double scale = model.metric ? UnitMath.KILOWATTS_PER_HORSEPOWER : 1;
        for (double rpm = model.cutoff; rpm <= model.kMax; rpm += 100)
            window.addPoint(rpm, model.evaluate(rpm) * scale, index);
    }
}
