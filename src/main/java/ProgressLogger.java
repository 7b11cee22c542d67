/*
 * Builds an internal frame with one step counter per selected car, gear and speed fields and three
 * unlabeled buttons, then loads each car's model. Each button press reads the fields, opens only
 * the chart windows its mode needs and starts one ProgressSolverThread per loaded car. Those
 * threads call logIndex back on every step to update the counters.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The run charts of the selected cars, run in one gear from a start speed: speed, acceleration and
 * distance over time (first button), acceleration over speed and over engine speed (second), or
 * speed over engine speed (third). Each car runs in its own ProgressSolver and reports every step
 * here, where its step count is shown.
 */
class ProgressLogger implements ActionListener {
    JDesktopPane desktop;
    ImageIcon icon;
    String[] names;
    CurveModel[] models;
    boolean metric;
    JInternalFrame frame;
    /**
     * actionPerformed tells the mode from which of these three buttons fired.
     */
    private JButton[] buttons = new JButton[3];
    private NumberTextField gearField = new NumberTextField("1", 3);
    private NumberTextField speedField = new NumberTextField("30", 4);
    private JLabel[] stepLabels;
    /**
     * stepLabels and steps share the index of names and models; steps is written by solver threads
     * only inside the synchronized logIndex.
     */
    private int[] steps;

    ProgressLogger(ControlState control, JDesktopPane desktop, ImageIcon icon, JList list, PagedLog store, int x,
            int y, boolean metric) {
        this.desktop = desktop;
        this.icon = icon;
        this.metric = metric;
        // The order of the selected values fixes the index each car keeps in every array and in
        // every chart.
        Object[] selected = list.getSelectedValues();
        names = new String[selected.length];
        models = new CurveModel[names.length];
        stepLabels = new JLabel[names.length];
        steps = new int[names.length];
        JPanel rows = new JPanel(new GridLayout(0, 2));
        for (int i = 0; i < names.length; i++) {
            names[i] = ((String) selected[i]).trim();
            rows.add(new JLabel(names[i]));
            rows.add(stepLabels[i] = new JLabel("0"));
        }
        JPanel controls = new JPanel(new GridLayout(1, 0));
        gearField.markEdited();
        speedField.markEdited();
        controls.add(gearField);
        controls.add(speedField);
        for (int i = 0; i < buttons.length; i++) {
            controls.add(buttons[i] = new JButton(""));
            buttons[i].addActionListener(this);
        }
        JPanel content = new JPanel(new BorderLayout());
        content.add(rows, BorderLayout.CENTER);
        content.add(controls, BorderLayout.SOUTH);
        frame = new JInternalFrame("", true, true, true, true);
        frame.setFrameIcon(icon);
        frame.setContentPane(content);
        frame.pack();
        frame.setLocation(x, y);
        // The frame goes on layer 3 of the desktop pane.
        desktop.add(frame, Integer.valueOf(3));
        frame.show();
        // Models load after the frame is shown; a car whose model comes back null is skipped on
        // every button press, so its counter stays at 0.
        for (int i = 0; i < names.length; i++) {
            models[i] = ControlState.loadCar(store, names[i], desktop, icon);
            if (models[i] != null)
                models[i].metric = metric;
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Any source other than the first two buttons falls through to mode 3.
        int mode = e.getSource() == buttons[0] ? 1 : e.getSource() == buttons[1] ? 2 : 3;
        int gear;
        double speed;
        try {
            // The gear field counts from 1, so entering 1 gives index 0; a result below 0 is
            // raised to 0 when passed to the solver.
            gear = Integer.parseInt(gearField.getText().trim()) - 1;
            speed = Double.valueOf(speedField.getText().trim());
        } catch (NumberFormatException bad) {
            new MessageDialog(bad.getMessage(), desktop, icon);
            return;
        }
        // Windows the chosen mode does not need stay null, and the solver checks each one for null
        // before plotting.
        ChartWrapper speeds = null;
        ChartLauncher accelerations = null;
        ScaledChartWindow distances = null;
        ScaledChartWrapper accelerationBySpeed = null;
        ChartWindow accelerationByRpm = null;
        OffsetChartWindow speedByRpm = null;
        if (mode == 1) {
            speeds = new ChartWrapper(desktop, icon, names, 1, "", metric);
            accelerations = new ChartLauncher(desktop, icon, names, "");
            distances = new ScaledChartWindow(desktop, icon, names, "", metric);
        } else if (mode == 2) {
            accelerationBySpeed = new ScaledChartWrapper(desktop, icon, names, 1, "", metric);
            accelerationByRpm = new ChartWindow(desktop, icon, names, "");
        } else {
            speedByRpm = new OffsetChartWindow(desktop, icon, names, 150, "", metric);
        }
        for (int i = 0; i < names.length; i++) {
            // Counts restart at 0 on each press, but a label keeps its old text until the count
            // reaches the next multiple of 20.
            steps[i] = 0;
            if (models[i] != null)
                new ProgressSolverThread(i, models[i], this, speeds, speedByRpm, accelerations, distances,
                        accelerationBySpeed, accelerationByRpm, mode, Math.max(gear, 0), speed);
        }
    }

    // one more step of car index; its count is shown every 20 steps
    synchronized void logIndex(final int index) {
        // The count is kept in a final local, so the later Swing task shows this exact value and
        // not a newer one from another step; labels change only on the event thread, at 20, 40,
        // and so on.
        final int count = ++steps[index];
        if (count % 20 == 0)
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    stepLabels[index].setText(String.valueOf(count));
                }
            });
    }
}
