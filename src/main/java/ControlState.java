import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The control window for the cars selected in the item list. Its first six buttons open, for those
 * cars, the practice window, the race of the cars, the timed laps, the run charts, the curve window
 * and the status window; the next four start the practice session and pause, resume and close the
 * practice, race or laps window opened last. The windows it opens enable and disable its buttons.
 */
class ControlState implements ActionListener {
    JDesktopPane desktop;
    JList list;
    PagedLog store;
    boolean metric;
    JInternalFrame frame;
    JInternalFrame toggle;
    JPanel panel = new JPanel(new GridLayout(2, 5));
    JButton[] controls = new JButton[10];
    PracticeFrame[] slots = new PracticeFrame[20];
    int slotCount = slots.length;
    int activeSlot = -1;
    RunController runController;
    MultiPlayer multiPlayer;
    ProgressLogger progressLogger;
    CurveWindow curveWindow;
    StatusWindow statusWindow;
    private ImageIcon icon;
    private int live = -1;

    ControlState(JDesktopPane desktop, ImageIcon icon, JList list, PagedLog store, double x, double y,
            boolean metric) {
        this.desktop = desktop;
        this.icon = icon;
        this.list = list;
        this.store = store;
        this.metric = metric;
        for (int i = 0; i < controls.length; i++) {
            panel.add(controls[i] = new JButton(""));
            controls[i].addActionListener(this);
            controls[i].setEnabled(i < 6);
        }
        frame = toggle = new JInternalFrame("", true, true, false, true);
        frame.setFrameIcon(icon);
        frame.setContentPane(panel);
        frame.pack();
        java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setLocation((int) ((screen.width - frame.getWidth()) * Math.min(x, 100) / 100),
                (int) ((screen.height - frame.getHeight()) * y / 100));
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent e) {
                close();
            }
        });
        desktop.add(frame, Integer.valueOf(3));
        frame.show();
    }

    static ImageIcon windowOf(ControlState state) {
        return state.icon;
    }

    // loads a selected car with its own page record or the default one; null, after an error box,
    // when the car cannot be used
    static CurveModel loadCar(PagedLog store, String name, JDesktopPane desktop, ImageIcon icon) {
        CurveModel model = null;
        try {
            synchronized (store) {
                if (store.containsKey(name)) {
                    boolean own = store.containsPage(name);
                    if (own || store.containsPage(""))
                        model = new CurveModel(own, store);
                }
            }
        } catch (java.io.IOException e) {
        }
        if (model == null || model.status > 0) {
            new MessageDialog(name, desktop, icon);
            return null;
        }
        return model;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == controls[0]) {
            live = 0;
            new PracticeFrameCreateThread(this, this, 0).start();
        } else if (source == controls[1]) {
            live = 1;
            controls[1].setEnabled(false);
            new MultiPlayerCreateThread(this, this).start();
        } else if (source == controls[2]) {
            live = 2;
            controls[2].setEnabled(false);
            new RunControllerCreateThread(this, this).start();
        } else if (source == controls[3]) {
            new ProgressLoggerCreateThread(this, this).start();
        } else if (source == controls[4]) {
            new CurveWindowCreateThread(this, this).start();
        } else if (source == controls[5]) {
            new StatusWindowCreateThread(this, this).start();
        } else if (source == controls[6]) {
            slots[activeSlot].startSession();
        } else if (source == controls[7]) {
            pause();
        } else if (source == controls[8]) {
            if (live == 0)
                slots[activeSlot].resume();
            else if (live == 1)
                multiPlayer.stop();
            else if (live == 2)
                runController.resume();
        } else if (source == controls[9]) {
            if (live == 0)
                slots[activeSlot].close();
            else if (live == 1)
                multiPlayer.dispose();
            else if (live == 2)
                runController.reset();
        }
    }

    // pauses the practice session, the race or the laps opened last
    void pause() {
        if (live == 0)
            slots[activeSlot].pause();
        else if (live == 1)
            multiPlayer.start();
        else if (live == 2)
            runController.pause();
    }

    // a practice session is over
    void finish(int mode) {
        setPauseEnabled(false);
        setResumeEnabled(false);
        setSessionOpen(false);
    }

    void setSessionOpen(boolean open) {
        controls[0].setEnabled(!open);
        controls[9].setEnabled(open);
    }

    void setMenuEnabled(boolean enabled) {
        controls[0].setEnabled(enabled);
    }

    void setStartEnabled(boolean enabled) {
        controls[6].setEnabled(enabled);
    }

    void setPauseEnabled(boolean enabled) {
        controls[7].setEnabled(enabled);
    }

    void setResumeEnabled(boolean enabled) {
        controls[8].setEnabled(enabled);
    }

    void setCloseEnabled(boolean enabled) {
        controls[9].setEnabled(enabled);
    }

    void setStopEnabled(boolean enabled) {
        setCloseEnabled(enabled);
    }

    // the laps window can be closed while it waits for a track to be chosen
    void setBusy(boolean busy) {
        setCloseEnabled(busy);
    }

    // the laps window is closed
    void setReady(boolean ready) {
        controls[2].setEnabled(ready);
    }

    private void close() {
        if (multiPlayer != null)
            multiPlayer.dispose();
        if (runController != null)
            runController.reset();
        if (activeSlot >= 0 && slots[activeSlot] != null)
            slots[activeSlot].close();
    }
}
