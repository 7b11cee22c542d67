/*
 * Builds a progress window of four labels and three buttons, then hands itself to a
 * BatchOptimizeThread that calls runBatch off the event thread. runBatch loads each selected car
 * and runs an OptimizationRunThread on it. It waits for that thread with join, then writes the
 * rounded launch rpm and kind into the store's commitRecord. The search reports back through
 * showSearchRange, showCandidate and showBest. The run and stopped fields are shared between the
 * batch thread and the event thread, which is why both are volatile and why every label update
 * goes through invokeLater.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Batch optimisation of the selected cars: for each one, in the background, the best launch rpm and
 * launch kind for the standing start are searched as the new-record form's calculation does, shown
 * as the search goes, and written back to the car's record. The run can be paused, resumed and
 * stopped; closing the window stops it and enables the owner's button again.
 */
class BatchOptimizeDialog implements ActionListener {
    private final ItemListFrame owner;
    private final JDesktopPane desktop;
    private final ImageIcon icon;
    private final PagedLog store;
    /**
     * Captured once at construction, so changing the list's selection later does not alter the
     * batch.
     */
    private final Object[] names;
    private final boolean metric;
    private final JInternalFrame frame;
    /**
     * Row 0 holds the car's name, 1 the search range, 2 the current candidate and 3 the best
     * result so far.
     */
    private final JLabel[] fields = new JLabel[4];
    /**
     * Button 0 pauses and 1 resumes the current run's optimization; 2 disposes the window, which
     * stops the batch through the close listener.
     */
    private final JButton[] buttons = new JButton[3];
    /**
     * Null before the first car and after the batch ends, so the pause and resume buttons do
     * nothing then.
     */
    private volatile OptimizationRunThread run;
    private volatile boolean stopped;

    BatchOptimizeDialog(JDesktopPane desktop, ImageIcon icon, ItemListFrame owner, JList list, PagedLog store,
            double x, double y, boolean metric) {
        this.owner = owner;
        this.desktop = desktop;
        this.icon = icon;
        this.store = store;
        this.metric = metric;
        names = list.getSelectedValues();
        frame = new JInternalFrame("", true, true, false, true);
        frame.setFrameIcon(icon);
        JPanel values = new JPanel(new GridLayout(fields.length, 1));
        for (int i = 0; i < fields.length; i++)
            values.add(fields[i] = new JLabel(" "));
        JPanel row = new JPanel(new GridLayout(1, buttons.length));
        for (int i = 0; i < buttons.length; i++) {
            row.add(buttons[i] = new JButton(""));
            buttons[i].addActionListener(this);
        }
        JPanel content = new JPanel(new BorderLayout());
        content.add(values, BorderLayout.CENTER);
        content.add(row, BorderLayout.SOUTH);
        frame.setContentPane(content);
        frame.pack();
        java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Only the horizontal percentage is capped at 100: with a 1600-pixel screen, a 400-pixel
        // frame and x of 150, the frame sits at 1200.
        frame.setLocation((int) ((screen.width - frame.getWidth()) * Math.min(x, 100) / 100),
                (int) ((screen.height - frame.getHeight()) * y / 100));
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent e) {
                stop();
                BatchOptimizeDialog.this.owner.setBatchButtonEnabled(true);
            }
        });
        desktop.add(frame, Integer.valueOf(3));
        frame.show();
        new BatchOptimizeThread(this).start();
    }

    public void actionPerformed(ActionEvent e) {
        // Read once, since the batch thread may replace or clear run between the null test and the
        // call.
        OptimizationRunThread current = run;
        if (e.getSource() == buttons[2])
            frame.dispose();
        else if (current != null && e.getSource() == buttons[0])
            current.optimization.pause();
        else if (current != null && e.getSource() == buttons[1])
            current.optimization.resume();
    }

    private void stop() {
        // The flag is set before the cancel so the loop also ends when no run has been assigned
        // yet.
        stopped = true;
        OptimizationRunThread current = run;
        if (current != null)
            current.optimization.cancel();
    }

    private void show(final int row, final String text) {
        // Label changes are queued to the event thread because the show methods are called from
        // the batch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fields[row].setText(text);
            }
        });
    }

    void showSearchRange(double kStart, double kCeil, char mode) {
        show(1, Math.round(kStart) + " - " + Math.round(kCeil) + " " + mode);
    }

    void showCandidate(double k, char kind) {
        show(2, Math.round(k) + " " + kind);
    }

    void showBest(double best, double k, char kind) {
        show(3, UnitMath.roundToHundredth(best) + " " + Math.round(k) + " " + kind);
    }

    // optimises each selected car in turn and writes its best launch rpm and kind to its record
    static void runBatch(BatchOptimizeDialog dialog) {
        for (int i = 0; i < dialog.names.length && !dialog.stopped; i++) {
            String name = ((String) dialog.names[i]).trim();
            dialog.show(0, name);
            CurveModel model = ControlState.loadCar(dialog.store, name, dialog.desktop, dialog.icon);
            if (model == null)
                continue;
            try {
                model.metric = dialog.metric;
                dialog.run = new OptimizationRunThread(dialog, model, 60, 0, false);
                dialog.run.join();
                // A stop during the run leaves this car's record untouched.
                if (dialog.stopped)
                    break;
                // The lookup, the two field writes and the update are done under the store's lock
                // as one step; containsKey is called for its effect before commitRecord changes,
                // and its result is ignored.
                synchronized (dialog.store) {
                    dialog.store.containsKey(name);
                    dialog.store.commitRecord.size = (int) Math.round(model.kCurrent);
                    dialog.store.commitRecord.kind = model.kindC;
                    dialog.store.updateCommit(dialog.store.commitRecord);
                }
            } catch (IOException e) {
                // A failure is reported for this car and the loop goes on to the next.
                new MessageDialog(e.getMessage(), dialog.desktop, dialog.icon);
            } catch (InterruptedException e) {
                new MessageDialog(e.getMessage(), dialog.desktop, dialog.icon);
            }
        }
        dialog.run = null;
    }
}
