/*
 * Builds a grid of start-value fields, locks, the target and four result rows, and drives one
 * optimizer run at a time: buttons 0 to 3 start, pause, resume and stop it. Start checks every
 * number, stores the target settings in fields that GearRatioWorker reads, and launches a
 * GearRatioOptimizerThread; the other buttons forward to that optimizer. The refresh methods copy
 * the optimizer's current and best values under the window lock and post label updates to the
 * event thread. notifyFinished returns the buttons to idle. showResultsAll runs one
 * GearRatioWorker for the start values and then one for the best values, each on its own thread,
 * filling the shared TrialResults.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The gear-ratio optimizer window of a car: the gear ratios and the final drive as start values, each
 * with a lock, the target (a speed or a distance), one of three search methods, and the search run by
 * GearRatioOptimizer with its trials and best values shown as it goes. At the end the shift speeds, top speed
 * and time of the start values and of the best values are shown, and the best time in an info box.
 */
class GearRatioWindow implements ActionListener {
    ComputationMenuListener menu;
    CarModel car;
    JDesktopPane desktop;
    ImageIcon icon;
    CurveModel model;
    JInternalFrame frame;
    /**
     * startIndex holds the whole-number target from the target field, endIndex the target kind's
     * selected index plus one (1 or 2); GearRatioWorker passes both to SearchStepper, endIndex
     * less one.
     */
    int startIndex;
    int endIndex;
    /**
     * Passed as the search mode to SearchStepper by GearRatioWorker; nothing in this class changes
     * it.
     */
    int mode = 1;
    boolean reportEnabled;
    /**
     * One field per model coefficient, then one for the conversion factor, so model.count + 1
     * entries.
     */
    NumberTextField[] inputFields;
    JCheckBox[] lockChecks;
    JRadioButton methodCheck0 = new JRadioButton("", true);
    JRadioButton methodCheck1 = new JRadioButton("");
    JRadioButton methodCheck2 = new JRadioButton("");
    /**
     * show fills values.length + 2 labels, so each row of n + 1 labels fits model.count values
     * plus the extra value and the time.
     */
    JLabel[] trialFields;
    JLabel[] bestFields;
    JLabel[] upperFields;
    JLabel[] lowerFields;
    /**
     * Shared with each GearRatioWorker, which writes the upper row's data for row 0 and the lower
     * row's for row 1.
     */
    TrialResults results = new TrialResults();
    /**
     * Set by each GearRatioWorker's constructor, so it holds the latest worker built for this
     * window.
     */
    GearRatioWorker solver;
    GearRatioOptimizer optimizer;
    private NumberTextField targetField = new NumberTextField("60", 5);
    private JComboBox targetKind = new JComboBox(new OptionModel(new String[] { "", "" }));
    private JCheckBox launchCheck = new JCheckBox("");
    private JButton[] buttons = new JButton[4];

    GearRatioWindow(ComputationMenuListener menu, CarModel car, JDesktopPane desktop, ImageIcon icon, CurveModel model) {
        this.menu = menu;
        this.car = car;
        this.desktop = desktop;
        this.icon = icon;
        this.model = model;
        // With 5 coefficients n is 6: six input fields and locks, and seven labels in each result
        // row.
        int n = model.count + 1;
        inputFields = new NumberTextField[n];
        lockChecks = new JCheckBox[n];
        trialFields = labels(n + 1);
        bestFields = labels(n + 1);
        upperFields = labels(n + 1);
        lowerFields = labels(n + 1);
        JPanel grid = new JPanel(new GridLayout(7, n + 1));
        // Components go into the grid in row order: start values with the target field, then locks
        // with the target kind, then the trial, best, upper and lower label rows.
        for (int i = 0; i < n; i++) {
            // Start values come from the model, with the conversion factor as the last one.
            double start = i < model.count ? model.coefficients[i] : model.conversionFactor;
            grid.add(inputFields[i] = new NumberTextField(String.valueOf(start), 5));
            inputFields[i].markEdited();
        }
        grid.add(targetField);
        targetField.markEdited();
        for (int i = 0; i < n; i++)
            grid.add(lockChecks[i] = new JCheckBox(""));
        grid.add(targetKind);
        JLabel[][] rows = { trialFields, bestFields, upperFields, lowerFields };
        for (JLabel[] row : rows)
            for (JLabel label : row)
                grid.add(label);
        // The ButtonGroup keeps exactly one of the three method buttons selected, starting with
        // methodCheck0.
        ButtonGroup methods = new ButtonGroup();
        JPanel choices = new JPanel(new GridLayout(1, 0));
        for (JRadioButton method : new JRadioButton[] { methodCheck0, methodCheck1, methodCheck2 }) {
            methods.add(method);
            choices.add(method);
        }
        choices.add(launchCheck);
        JPanel row = new JPanel(new GridLayout(1, buttons.length));
        for (int i = 0; i < buttons.length; i++) {
            row.add(buttons[i] = new JButton(""));
            buttons[i].addActionListener(this);
        }
        // Sets the idle button state, only the first button enabled, through the event queue.
        notifyFinished();
        JPanel content = new JPanel(new BorderLayout());
        content.add(choices, BorderLayout.NORTH);
        content.add(grid, BorderLayout.CENTER);
        content.add(row, BorderLayout.SOUTH);
        frame = new JInternalFrame(car.getTitle(), true, true, true, true);
        frame.setFrameIcon(icon);
        frame.setContentPane(content);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            // Closing the window stops the optimizer if one was ever started.
            public void internalFrameClosed(InternalFrameEvent e) {
                if (optimizer != null)
                    optimizer.stop();
            }
        });
        frame.pack();
        desktop.add(frame, Integer.valueOf(3));
        frame.show();
    }

    private static JLabel[] labels(int count) {
        JLabel[] labels = new JLabel[count];
        for (int i = 0; i < count; i++)
            labels[i] = new JLabel(" ");
        return labels;
    }

    /**
     * Parses input field i after trimming; a non-number throws NumberFormatException, which the
     * Start handler turns into a message box.
     */
    double value(int field) {
        return Double.valueOf(inputFields[field].getText().trim());
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == buttons[0]) {
            try {
                // Each field is parsed only to validate it; the first bad value shows its message
                // and returns before any setting or button changes.
                for (int i = 0; i < inputFields.length; i++)
                    value(i);
                // Integer.parseInt accepts only whole numbers, so a target such as 60.5 is
                // rejected here.
                startIndex = Integer.parseInt(targetField.getText().trim());
            } catch (NumberFormatException bad) {
                new MessageDialog(bad.getMessage(), desktop, icon);
                return;
            }
            endIndex = targetKind.getSelectedIndex() + 1;
            reportEnabled = launchCheck.isSelected();
            // While running, Start is off and Pause and Stop are on; Resume stays off until a
            // pause.
            buttons[0].setEnabled(false);
            buttons[1].setEnabled(true);
            buttons[3].setEnabled(true);
            // The optimizer thread is already running when its constructor returns; storing the
            // field under the window lock means the synchronized refresh methods cannot read
            // optimizer before it is set.
            synchronized (this) {
                optimizer = new GearRatioOptimizerThread(this).optimizer;
            }
        } else if (source == buttons[1]) {
            // Pause is enabled only after Start, so optimizer is set here.
            optimizer.pause();
            buttons[1].setEnabled(false);
            buttons[2].setEnabled(true);
        } else if (source == buttons[2]) {
            optimizer.resume();
            buttons[1].setEnabled(true);
            buttons[2].setEnabled(false);
        } else if (source == buttons[3]) {
            // The buttons are left as they are; notifyFinished puts them back to idle.
            optimizer.stop();
        }
    }

    /**
     * Writes values into labels 0 to values.length - 1, the extra value into the next and the
     * result into the one after, each rounded by UnitMath.roundToThousandth; with two values the
     * extra goes to label 2 and the result to label 3.
     */
    private static void show(JLabel[] row, double[] values, double extra, double result) {
        for (int i = 0; i < values.length; i++)
            row[i].setText(String.valueOf(UnitMath.roundToThousandth(values[i])));
        row[values.length].setText(String.valueOf(UnitMath.roundToThousandth(extra)));
        row[values.length + 1].setText(String.valueOf(UnitMath.roundToThousandth(result)));
    }

    // the values being tried and their time
    synchronized void refreshDisplay() {
        // Cloned on the calling thread so later changes to the optimizer's trial values cannot
        // alter what the queued update shows.
        showLater(trialFields, optimizer.trial.clone(), optimizer.extraTrial, optimizer.currentValue);
    }

    // the best values so far and their time
    synchronized void refreshState() {
        showLater(bestFields, optimizer.start.clone(), optimizer.extraStart, optimizer.bestValue);
    }

    /**
     * Defers show to the event thread, where Swing labels are to be changed.
     */
    private static void showLater(final JLabel[] row, final double[] values, final double extra, final double result) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show(row, values, extra, result);
            }
        });
    }

    // shift speeds, top speed and time of the start values and of the best values, one after the other
    void showResultsAll() {
        // Each worker thread starts in its constructor, and joining it before creating the next
        // keeps the two from writing the shared model's coefficients at once; the caller blocks
        // until both finish, and an interrupt skips whatever is left without a message.
        try {
            new GearRatioWorkerThread(this, 0).join();
            new GearRatioWorkerThread(this, 1).join();
        } catch (InterruptedException e) {
        }
    }

    void notifyFinished() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                buttons[0].setEnabled(true);
                buttons[1].setEnabled(false);
                buttons[2].setEnabled(false);
                buttons[3].setEnabled(false);
            }
        });
    }

    void showResult() {
        new ResultDialog(car.getTitle(), String.valueOf(UnitMath.roundToThousandth(optimizer.bestValue)), desktop, icon);
    }

    /**
     * Returns the latest worker, null until a GearRatioWorker has been built for this window.
     */
    static GearRatioWorker getSolver(GearRatioWindow window) {
        return window.solver;
    }
}
