/*
 * Fills a panel with twelve buttons in a 3 by 4 grid, and each press opens one of twelve windows
 * or a background thread, chosen by the button's index. A press is refused while the document is
 * busy. Otherwise createModel builds a fresh CurveModel from the document's user data and the
 * shared store, and it reports any load problem in a dialog. The press is dropped unless the model
 * comes back with status 0. The new model is kept in the model field and handed to the chosen
 * window.
 */
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public final class ComputationMenuListener implements ActionListener {
    CarModel document;
    private JButton[] buttons;
    JPanel panel;
    JDesktopPane desktop;
    ImageIcon icon;
    PagedLog store;
    CurveModel model;
    /**
     * Copied into every model built by createModel.
     */
    boolean metric, soundEnabled;
    /**
     * Twelve labels, one per button, so indexes 0 to 11 in actionPerformed line up with the grid
     * cells in order.
     */
    private static String[] labels = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    public ComputationMenuListener(CarModel d, JDesktopPane dk, ImageIcon ii, JPanel p, PagedLog st, boolean h, boolean s) {
        store = st;
        desktop = dk;
        icon = ii;
        document = d;

        // the panel of the computation buttons
        panel = p;
        TitledBorder tb1 = new TitledBorder(new BevelBorder(BevelBorder.RAISED),
                decode(""), TitledBorder.CENTER, TitledBorder.TOP);
        panel.setBorder(tb1);
        final Color phc = new Color(255, 240, 245);
        panel.setBackground(phc);

        metric = h;
        soundEnabled = s;

        // set grid
        GridLayout g = new GridLayout(3, 4);
        panel.setLayout(g);

        // append buttons
        buttons = new JButton[labels.length];

        for (int i0 = 0; i0 < labels.length; i0++) {
            buttons[i0] = new JButton(labels[i0]);
            buttons[i0].addActionListener(this);
            panel.add(buttons[i0]);
        }
    }

    public void actionPerformed(ActionEvent ie) {
        // the button pressed
        Object source = ie.getSource();
        // a computation under way is not disturbed
        boolean isAvail = document.isBusy();
        // isAvail holds the busy state, so true means a computation is running and the press is
        // refused.
        if (isAvail) {
            new MessageDialog(decode(""),
                    desktop, icon);
            return;
        }

        // invoke garbage collection before creating the model
        System.gc();
        // createModel returns null after reporting an entry problem, and it returns a model with a
        // nonzero status after a load dialog; either way nothing opens. A negative status passes
        // createModel's checks but is still stopped here.
        model = createModel();
        if (model == null || model.status != 0) {
            return;
        }

        // dispatch
        if (source == buttons[0]) {
            RunWindow ld = new RunWindow(document,
                    desktop, icon, model, 1);
        }

        else if (source == buttons[1]) {
            // distance of 5.0, converted when metric is set
            model.currentValue = model.metric ? 5.0 / UnitMath.KM_PER_MILE : 5.0;
            // Called before currentIndex is read on the next line. For metric, the 5.0 is divided
            // by KM_PER_MILE so the stored value stays in the unconverted unit.
            model.updateSegmentIndex();
            model.kCurrent = model.computeStiffness(model.currentValue, model.currentIndex);
            // velocity starts equal to the stiffness just computed, and stateCode 1 is set before
            // the window is created with mode 2.
            model.velocity = model.kCurrent;
            model.stateCode = 1;
            RunWindow plain5k = new RunWindow(document, desktop, icon, model, 2);
        }

        else if (source == buttons[2]) {
            SolverFrame ld = new SolverFrame(document, desktop, icon, model);
        }

        // charts
        else if (source == buttons[3]) {
            LinearChartBuilder cp = new LinearChartBuilder(document, desktop, icon,
                    model);
        }

        else if (source == buttons[4]) {
            ChartWindowLauncher cp = new ChartWindowLauncher(document, desktop,
                    icon, model);
        }

        else if (source == buttons[5]) {
            ThreeSeriesChartBuilder cp = new ThreeSeriesChartBuilder(document,
                    desktop, icon, model);
        }

        else if (source == buttons[6]) {
            CurveChartBuilder cp = new CurveChartBuilder(document, desktop, icon,
                    model);
        }

        else if (source == buttons[7]) {
            GridChartBuilder cp = new GridChartBuilder(document, desktop, icon,
                    model);
        }

        else if (source == buttons[8]) {
            // open the loss dialog in the background
            LossLaunchThread running = new LossLaunchThread(this);
            running.start();
        }

        else if (source == buttons[9]) {
            ResultReportWindow rp = new ResultReportWindow(document, desktop, icon,
                    model);
        }

        else if (source == buttons[10]) {
            ReportWindow rw3 = new ReportWindow(document, desktop, icon, model);
        }

        else if (source == buttons[11]) {
            GearRatioWindow ss = new GearRatioWindow(this, document, desktop, icon, model);
        }
        return;
    }

    /** Creates the computation model and reports any problem found while loading it. */
    public CurveModel createModel() {
        // Status 1 to 5 each show their own dialog. Any positive status, including one above 5
        // with no dialog, returns the model unchanged so the caller can see the status.
        CurveModel g = new CurveModel(document.getUserData(), store);
        if (g.status > 0) {
            if (g.status == 1) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            if (g.status == 2) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            if (g.status == 3) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            if (g.status == 4) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            if (g.status == 5) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            return g;
        }

        // Only the first entry coded 1 or 2 is reported, with its label placed between two fixed
        // texts, and null is returned so no window opens; other codes are passed over.
        for (int i1 = 0; i1 < g.codes.length; i1++) {
            // report the first entry with a problem code
            if (g.codes[i1] == 1) {
                new MessageDialog(
                        new StringBuffer(decode("")).
                        append(g.labels[i1]).append(decode("")).
                        toString(),
                        desktop, icon);
                return null;
            }

            if (g.codes[i1] == 2) {
                new MessageDialog(
                        new StringBuffer(decode("")).
                        append(g.labels[i1]).append(decode("")).
                        toString(),
                        desktop, icon);
                return null;
            }
        }

        // Flags and strategy are set just before buildTable, after every check has passed.
        g.metric = metric;
        g.soundEnabled = soundEnabled;
        g.mode = document.getStrategy();
        g.buildTable();

        return g;
    }

    public void clearButtons() {
        // Each button is detached and its slot set to null, so no button remains to fire
        // actionPerformed.
        for (int i0 = 0; i0 < buttons.length; i0++) {
            panel.remove(buttons[i0]);
            buttons[i0].removeActionListener(this);
            buttons[i0] = null;
        }

        // removeAll also drops any other children the panel may hold.
        panel.removeAll();

        return;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int i0 = 0;
        while (i0 < c.length) {
            // Each char is XORed with one of five key values chosen by index mod 5; the same call
            // reverses itself and leaves an empty string empty.
            c[i0] = (char) (c[i0] ^
                ((i0 % 5 == 0) ? 0x06 :
                    ((i0 % 5 == 1) ? 0x13 :
                    ((i0 % 5 == 2) ? 0x5A :
                    ((i0 % 5 == 3) ? 0x09 :
                    0x58)))));
            i0++;
        }
        return new String(c);
    }
}
