/*
 * Opens one chart with a series per selected car name, then loads each car and starts a solver
 * thread for it that feeds power points back through addPoint.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JList;

/**
 * The power curves of the selected cars in one chart, a series each, worked out by CurveSolver in the
 * background.
 */
class CurveWindow {
    ChartFrame chart;

    CurveWindow(ControlState control, JDesktopPane desktop, ImageIcon icon, JList list, PagedLog store,
            boolean metric) {
        Object[] selected = list.getSelectedValues();
        String[] names = new String[selected.length];
        for (int i = 0; i < names.length; i++)
            names[i] = ((String) selected[i]).trim();
        chart = new ChartFrame(desktop, icon, "", "", 30, 50, 50, 97.5, new double[names.length][200],
                new double[names.length][200], names.length, names.length, new int[names.length], "", "", names,
                Color.white, 0, 10000, 0, 500);
        for (int i = 0; i < names.length; i++) {
            CurveModel model = ControlState.loadCar(store, names[i], desktop, icon);
            // A car that fails to load is skipped, leaving series i empty so the other cars keep
            // their positions.
            if (model == null)
                continue;
            // Set before the thread starts, so solve() sees it when choosing kilowatts or
            // horsepower.
            model.metric = metric;
            new CurveSolverThread(i, model, this);
        }
    }

    void addPoint(double rpm, double power, int index) {
        chart.addPoint(rpm, power, index);
    }
}
