import javax.swing.SwingUtilities;

/**
 * Works out one row of the gear-ratio optimizer window: row 0 for the ratios in the input fields,
 * row 1 for the best ratios the optimizer found, each run on the car to the window's target.
 */
class GearRatioWorker {
    GearRatioWindow window;
    int row;
    TrialResults results;

    GearRatioWorker(GearRatioWindow window, int row) {
        this.window = window;
        this.row = row;
        results = window.results;
        window.solver = this;
    }

    void process() {
        CurveModel model = window.model;
        for (int i = 0; i < model.count; i++)
            model.coefficients[i] = row == 0 ? window.value(i) : window.optimizer.start[i];
        model.conversionFactor = row == 0 ? window.value(model.count) : window.optimizer.extraStart;
        double time = 0;
        if (model.status() == 0) {
            SearchStepper run = new SearchStepper(model, window.startIndex, window.endIndex - 1, window.mode);
            run.execute();
            time = run.result;
        }
        double scale = model.metric ? UnitMath.KM_PER_MILE : 1;
        double[] speeds = new double[model.count];
        for (int i = 0; i < speeds.length && model.status == 0; i++)
            speeds[i] = model.cumulativeLimits[i] * scale;
        if (row == 0) {
            results.upperValues = speeds;
            results.upperFinal = model.endPosition * scale;
            results.upperTotal = time;
            SwingUtilities.invokeLater(new UpperRowUpdater(window));
        } else {
            results.lowerValues = speeds;
            results.lowerFinal = model.endPosition * scale;
            results.lowerTotal = time;
            SwingUtilities.invokeLater(new LowerRowUpdater(window));
        }
    }
}
