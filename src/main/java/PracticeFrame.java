/*
 * Shows an internal window on a desktop pane where the user picks one of eight run modes from a
 * 4x3 grid of buttons, then processes each item selected in a passed-in list one after another.
 * The constructor copies the selected names, builds the info labels and buttons, and registers
 * itself for frame events. startSession starts a SessionRunThread with this frame. runSession
 * opens two ReportPainter result frames, sets solver targets from the mode and calls runItems.
 * runItems loads each name from the PagedLog, gets one number from a solver thread or calculator
 * chosen by mode, and hands it to the Swing thread. pause, resume and close steer that loop
 * through the volatile paused and stopped flags and this object's monitor.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class PracticeFrame implements ActionListener, InternalFrameListener {

/**
 * Solver thread for modes 1 and 2. It is non-null only while one runs, and it is cleared under the
 * monitor either by runItems after the thread finishes or by close, so pause, resume and close can
 * reach the running solver.
 */
StepSolverThread worker;
/**
 * Path thread for mode 8, kept and cleared under the same rules as worker.
 */
PracticePathThread timerThread;
ControlState controller;
/**
 * Model loaded for the current name; runItems replaces it for every item.
 */
CurveModel session;
/**
 * Source list whose selection is read once, in the constructor.
 */
JList listBox;
JList selectionList;
JList resultList;
// ---- Result popup tracking ----
ViewManager trackChooser;
/**
 * The ButtonListener that showHint attaches to the chooser's list, kept so hideHint can detach
 * that same instance.
 */
ActionListener trackListener;
/**
 * Built by runSession in mode 8 from the chosen track index and handed to each PracticePathThread.
 */
TrackPath track;
/**
 * Store that each selected name is looked up in before its CurveModel is built.
 */
PagedLog store;
private JPanel contentPanel;
private JPanel infoPanel;
private JPanel buttonPanel;
JDesktopPane desktop;
JInternalFrame frame;
/**
 * Caps the number of result-frame slots; once itemCount reaches it, every later run reuses the
 * last slot.
 */
int maxItems = 50;
/**
 * Result frames made per run, indexed by itemCount - 1; close closes every slot below itemCount.
 */
ReportPainter[] leftResults = new ReportPainter[maxItems];
ReportPainter[] rightResults = new ReportPainter[maxItems];
/**
 * Number of runs started, clamped to maxItems, so a value of n means slots 0 to n-1 have been
 * filled.
 */
int itemCount = 0;
// ---- Images ----
private ImageIcon icon;
/**
 * Screen size read once in the constructor; runSession also uses it to size the mode-8 track.
 */
private Dimension screenSize;

/**
 * Buttons in the same order as labels; actionPerformed and the enable/disable patterns depend on
 * these indices.
 */
private JButton[] buttons;

private Color background = new Color(250, 240, 230);
/**
 * Selection indices captured at construction; their length is the number of items each run
 * processes.
 */
private int[] selectedIndices;
/**
 * Names of the selected entries, copied at construction so later changes to the list's selection
 * do not change what a run processes.
 */
private String[] names;

// ---- Button labels ----
private String[] labels = {
    decodeString(""), decodeString(""),
    decodeString(""), decodeString(""),
    decodeString(""), decodeString(""),
    decodeString(""), decodeString(""),
    decodeString(""), decodeString(""),
    decodeString(""), decodeString("")
};

// ---- Labels ----
private JLabel titleLabel;
/**
 * messageLabel shows the current mode's description, and its text becomes the title of each result
 * frame.
 */
private JLabel messageLabel, itemsTitleLabel, elapsedTitleLabel, totalTitleLabel;
private JLabel selectedCountLabel, countLabel, elapsedLabel;
/**
 * formatter is picked per item in runItems from the four fixed-precision formats built in the
 * constructor.
 */
private DecimalFormat formatter, integerFormat, tenthsFormat, hundredthsFormat, thousandthsFormat;

/**
 * Space reserved around the desktop; for a 1920x1080 screen the usable area is 1912 wide and 1080
 * - (50 + 4 + 23) = 1003 high.
 */
private static int menuBarHeight = 50;
private static int borderHeight = 4;
private static int leftMargin = 4;
private static int rightMargin = 4;
private static int bottomReserve = 23;

/**
 * frameWidth and frameHeight are half the usable area, e.g. 956x501 for that screen, though pack
 * later resizes the frame.
 */
private int usableWidth, usableHeight, frameWidth, frameHeight;

// ---- Session state ----
private int count;
/**
 * Milliseconds shown by updateStats through formatTime; written through setEstimate.
 */
private long elapsed;
/**
 * Reset to zero at the start of runItems and increased by each setElapsed call.
 */
private long totalTime;
/**
 * totalSeconds is written through setAverage and read through getFactor; lastSeconds holds the
 * latest item's result.
 */
private double totalSeconds, lastSeconds;

/**
 * The altMode flag: it picks the alternate ranges, the session's metric flag, km conversion and
 * part of the left result frame's kind.
 */
boolean enabledFlag;
/**
 * paused is read inside the monitor by runItems and written by pause and resume; stopped is also
 * read outside any lock, hence volatile.
 */
volatile boolean paused = false;
volatile boolean stopped = false;

// ---- Current mode state ----
private int mode;

/**
 * Set once the level is raised past its top bound. Mode 1 then uses a fixed large target and reads
 * its result from the session, not the solver.
 */
private boolean extended = false;
/**
 * Ranges for the two unit settings: the level starts at the low value, the count starts at the
 * high value.
 */
private int defaultLow = 60;
private int defaultHigh = 500;
private String defaultLabel = decodeString("");
private String defaultSuffix = decodeString("");
private int altLow = 100;
private int altHigh = 400;
private String altLabel = decodeString("");
private String altSuffix = decodeString("");
/**
 * levelValue and levelCount are changed in steps of 10 by buttons 1-2 and 4-5.
 */
private int levelValue, levelCount;
private String labelText, suffixText;
/**
 * Set by runSession for modes 1 and 2 only, and passed unchanged to each StepSolverThread.
 */
private int targetA, modeA, modeB;

/**
 * Needs listBox to hold String elements, since each selected element is cast to String; an empty
 * selection gives zero items, so a run processes nothing.
 */
public PracticeFrame(ControlState controlState,
                     JDesktopPane desktop, ImageIcon icon, JList listBox,
                     PagedLog pageLog, int x, int y, boolean altMode) {

    controller = controlState;
    this.desktop = desktop;
    this.icon = icon;
    this.listBox = listBox;
    this.store = pageLog;
    enabledFlag = altMode;

    screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    usableWidth = screenSize.width - (leftMargin + rightMargin);
    // Example: a 1366x768 screen gives usableWidth 1358 and usableHeight 691.
    usableHeight = screenSize.height - (menuBarHeight + borderHeight + bottomReserve);

    // The four flags make the frame resizable, closable, maximizable and iconifiable.
    frame = new JInternalFrame(decodeString(""), true, true, true, true);
    frame.setFrameIcon(icon);

    double widthPercent = 50;
    double heightPercent = 50;
    frameWidth = (int) (usableWidth * widthPercent / 100.0);
    frameHeight = (int) (usableHeight * heightPercent / 100.0);
    // Only the x, y location survives here, since pack below replaces the size with the preferred
    // size.
    frame.setBounds(x, y, frameWidth, frameHeight);

    // ---- Number formatters ----
    integerFormat = new DecimalFormat();
    integerFormat.setMaximumFractionDigits(0);
    integerFormat.setMinimumFractionDigits(0);
    tenthsFormat = new DecimalFormat();
    tenthsFormat.setMaximumFractionDigits(1);
    tenthsFormat.setMinimumFractionDigits(1);
    hundredthsFormat = new DecimalFormat();
    hundredthsFormat.setMaximumFractionDigits(2);
    hundredthsFormat.setMinimumFractionDigits(2);
    thousandthsFormat = new DecimalFormat();
    thousandthsFormat.setMaximumFractionDigits(3);
    thousandthsFormat.setMinimumFractionDigits(3);

    // Cache selected item names
    selectedIndices = listBox.getSelectedIndices();
    names = new String[selectedIndices.length];
    for (int i = 0; i < selectedIndices.length; i++) {
        names[i] = new String((String) listBox.getModel().getElementAt(selectedIndices[i]));
    }

    // contentPanel must exist before the two build methods, which both add to it.
    contentPanel = new JPanel(new BorderLayout());
    contentPanel.setBackground(background);
    // buildInfoPanel also sets mode to 1 and the starting level and count, which the button states
    // set in buildButtonPanel match.
    buildInfoPanel();
    buildButtonPanel();
    // Listening for frame events lets internalFrameClosed trigger close.
    frame.addInternalFrameListener(this);

    JScrollPane scroller = new JScrollPane(contentPanel);
    frame.setContentPane(scroller);

    frame.pack();
    // Layer 3 puts the frame above components on the desktop's default layer.
    desktop.add(frame, new Integer(3));

    controller.setStartEnabled(true);
    controller.setSessionOpen(true);

    frame.show();

    try {
        // Vetoed selections are ignored; the controller's frame is selected last, so it ends up as
        // the active window.
        frame.setSelected(true);
    }
    catch (PropertyVetoException ignored) {
    }

    try {
        controller.frame.setSelected(true);
    }
    catch (PropertyVetoException ignored) {
    }
}

public void startSession() {
    // The run happens on a separate thread, so the event thread stays free for pause and close.
    new SessionRunThread(this).start();
}

// ---------------------------------------------------------------
// Main session runner
// ---------------------------------------------------------------

public void runSession() {
    // Disables start and every mode button, so mode, level and count cannot change while items
    // run.
    controller.setStartEnabled(false);

    // Disable all buttons while running
    for (JButton btn : buttons) {
        btn.setEnabled(false);
    }

    // Result-frame layout percentages
    double xPercent = 40;
    double yPercent = 40;
    double widthPercent = 10;
    double heightPercent = 70;

    // Example: with maxItems 50, the 51st run clamps itemCount back to 50 and writes its frames
    // into slot 49 again.
    itemCount++;
    if (itemCount > maxItems) {
        itemCount = maxItems;
    }
    // Right result frame: kind 0, placed at 40% x and 40% y of its area, 10% wide and 70% high,
    // titled with the current message.
    rightResults[itemCount - 1] = new ReportPainter(
        desktop, icon, 0, messageLabel.getText(),
        xPercent, yPercent, widthPercent, heightPercent);

    // The left result frame reuses the same position but is 90% wide.
    widthPercent = 90;

    // ---- Kind of the second result frame ----
    int leftColor;
    // Kind of the left frame: level, count or mode 8 without extended gives 1; extended gives 2 in
    // any mode; modes 3-5 give 1 with altMode, otherwise 2. For example, mode 4 without altMode
    // gives 2.
    if (!extended && (mode == 1 || mode == 2 || mode == 8)) {
        leftColor = 1;
    } else if (extended) {
        leftColor = 2;
    } else if (enabledFlag && (mode == 3 || mode == 4 || mode == 5)) {
        leftColor = 1;
    } else {
        leftColor = 2;
    }

    leftResults[itemCount - 1] = new ReportPainter(
        desktop, icon, leftColor, messageLabel.getText(),
        xPercent, yPercent, widthPercent, heightPercent);

    try {
        controller.frame.setSelected(true);
    }
    catch (PropertyVetoException ignored) {
    }

    // ---- Dispatch solver based on mode ----
    if (mode == 1) {
        // Mode 1 targets the current level, or a fixed large value once extended.
        if (extended) {
            targetA = 9999999;
        }
        else {
            targetA = levelValue;
        }
        modeA = 0;
        modeB = 1;
        runItems();
        return;
    }

    if (mode == 2) {
        // Mode 2 targets the count, with a different first flag than mode 1.
        targetA = levelCount;
        modeA = 1;
        modeB = 1;
        runItems();
        return;
    }

    if (mode == 3 || mode == 4 || mode == 5 || mode == 6 || mode == 7) {
        // Modes 3-7 need no targets; their calculators read only the session.
        runItems();
        return;
    }

    // Any mode outside 1-8 returns here, after both result frames were made.
    if (mode != 8) {
        return;
    }

    // ---- Hint mode: show results popup then run items ----
    int trackIndex = trackChooser.getSelectedIndex();
    // With nothing chosen in the chooser, the run ends without processing items and leaves the
    // controls as they are.
    if (trackIndex < 0) {
        return;
    }

    // The message is reset first so both titles are built from the mode-8 label plus the table
    // entries for the chosen index.
    setMessage(labels[11]);
    String leftTitle = messageLabel.getText() + decodeString("")
                       + LookupTables2.stringTableA[trackIndex];
    String rightTitle = messageLabel.getText() + decodeString("")
                        + LookupTables2.stringTableB[trackIndex];

    rightResults[itemCount - 1].updateTitle(rightTitle);
    leftResults[itemCount - 1].updateTitle(rightTitle);
    // The frames take rightTitle, while the message label shows leftTitle.
    messageLabel.setText(leftTitle);

    try {
        Runnable packRunnable = new PackFrameTask(this);
        // The label text changed, so the frame is repacked on the event thread; invokeAndWait
        // blocks until that is done, and any failure is ignored so the run goes on.
        SwingUtilities.invokeAndWait(packRunnable);
    }
    catch (Exception ignored) {
        // ignored
    }

    // Position the result popup based on screen percentage
    double popupX = 69;
    double popupY = 71;
    // Example for 1920x1080: width 1324 (1324.8 truncated) and height 766, giving round(1191.6) =
    // 1192 and round(536.2) = 536 as the track's two coordinates.
    int popupWidth = (int) (screenSize.width * popupX / 100.0);
    int popupHeight = (int) (screenSize.height * popupY / 100.0);
    int popupCenterX = (int) Math.round(popupWidth * 0.9);
    int popupCenterY = (int) Math.round(popupHeight * 0.7);
    track = new TrackPath(trackIndex, popupCenterX, popupCenterY);

    runItems();
}

// ---------------------------------------------------------------
// Item runner - iterates over selected names and runs solvers
// ---------------------------------------------------------------

private void runItems() {
    // Runs every selected name through the solver for the current mode, stopping early on stop or
    // on the first load error. A load error still falls through to the end-of-run handling below.
    boolean packedMode = false;
    stopped = false;
    controller.setPauseEnabled(true);
    // Per-run total, so time from an earlier run is not carried over.
    totalTime = 0;

    for (int idx = 0; idx < selectedIndices.length; idx++) {
        // ---- Wait while paused ----
        synchronized (this) {
            // Blocks here while paused; resume's notify wakes the wait, and the flag is checked
            // again before continuing.
            try {
                while (paused) {
                    wait();
                }
            }
            catch (Exception ignored) {
            }
        }

        // stopped is set by close; checking it after the wait keeps a run closed during a pause
        // from processing another item.
        if (stopped) {
            break;
        }

        // ---- Load the session for this name ----
        long startTime = new Date().getTime();

        // A name missing from the store ends the run with a dialog. Otherwise packedMode records
        // whether the store also has a page under that name; without one, a fixed page must exist,
        // or the run ends. An IOException also ends it.
        try {
            if (store.containsKey(names[idx])) {
                packedMode = store.containsPage(names[idx]);
            }
            else {
                new MessageDialog(
                    decodeString("") + names[idx],
                    desktop, icon);
                break;
            }
            if (!packedMode && !store.containsPage(decodeString(""))) {
                new MessageDialog(
                    decodeString("") + names[idx],
                    desktop, icon);
                break;
            }
        }
        catch (IOException e) {
            new MessageDialog(decodeString("") + names[idx], desktop, icon);
            break;
        }

        session = new CurveModel(packedMode, store);
        // Any positive status ends the run; statuses 1 to 5 each show their own dialog first, and
        // any higher status ends it without one.
        if (session.status > 0) {
            if (session.status == 1) {
                new MessageDialog(
                    decodeString("") + names[idx],
                    desktop, icon);
            }
            if (session.status == 2) {
                new MessageDialog(
                    decodeString("") + names[idx],
                    desktop, icon);
            }
            if (session.status == 3) {
                new MessageDialog(
                    decodeString("") + names[idx],
                    desktop, icon);
            }
            if (session.status == 4) {
                new MessageDialog(
                    decodeString("") + names[idx],
                    desktop, icon);
            }
            if (session.status == 5) {
                new MessageDialog(
                    decodeString("") + names[idx],
                    desktop, icon);
            }
            break;
        }

        // ---- Warn about the first flagged entry ----
        for (int s = 0; s < session.codes.length; s++) {
            int code = session.codes[s];
            if (code == 1) {
                new MessageDialog(
                    decodeString("")
                    + session.labels[s] + decodeString("")
                    + names[idx],
                    desktop, icon);
                break;
            }
            if (code == 2) {
                new MessageDialog(
                    decodeString("")
                    + session.labels[s] + decodeString("")
                    + names[idx],
                    desktop, icon);
                break;
            }
        }

        session.metric = enabledFlag;
        session.soundEnabled = false;

        // ---- Run the appropriate solver ----
        if (mode == 1 || mode == 2) {
            // paused is passed by value, so the thread sees its state at creation. The thread is
            // polled every 10 ms, and the null check lets close end the wait by clearing worker.
            worker = new StepSolverThread(session, targetA, modeA, modeB, paused);
            while (worker != null && worker.isAlive()) {
                try {
                    Thread.sleep(10);
                }
                catch (InterruptedException ignored) {
                }
            }

            // Holding the monitor keeps close from clearing worker between the check and reading
            // its result; a close during solving breaks the loop here.
            synchronized (this) {
                if (stopped || worker == null) {
                    break;
                }
                lastSeconds = 0.0;
                if (extended) {
                    if (enabledFlag) {
                        // Extended with altMode converts the session value with
                        // UnitMath.KM_PER_MILE; otherwise the raw value is used.
                        lastSeconds = session.currentValue * UnitMath.KM_PER_MILE;
                    } else {
                        lastSeconds = session.currentValue;
                    }
                } else {
                    lastSeconds = worker.solver.result;
                }
                worker = null;
            }
            formatter = hundredthsFormat;

        }
        else if (mode == 3) {
            // Modes 3, 4 and 5 each build a LossDialog and read a different one of its three loss
            // fields.
            lastSeconds = new LossDialog(session).lossC;
            formatter = hundredthsFormat;

        }
        else if (mode == 4) {
            lastSeconds = new LossDialog(session).lossA;
            formatter = hundredthsFormat;

        }
        else if (mode == 5) {
            lastSeconds = new LossDialog(session).lossB;
            formatter = hundredthsFormat;

        }
        else if (mode == 6) {
            // Speed is shown with three decimals; every other calculator result uses two.
            lastSeconds = new Calculator(session).getSpeed();
            formatter = thousandthsFormat;

        }
        else if (mode == 7) {
            lastSeconds = new Calculator(session).getRollRadius();
            formatter = hundredthsFormat;

        }
        else if (mode == 8) {
            // Mode 8 uses the session's speed as the threshold for the path thread, together with
            // the track built in runSession.
            double threshold = new Calculator(session).getSpeed();

            timerThread = new PracticePathThread(
                session, threshold, track, paused);
            while (timerThread != null && timerThread.isAlive()) {
                try {
                    Thread.sleep(10);
                }
                catch (InterruptedException ignored) {
                }
            }

            // Same locking as the solver case, so a close during the path run ends the loop
            // instead of reading a cleared thread.
            synchronized (this) {
                if (stopped || timerThread == null) {
                    break;
                }
                lastSeconds = timerThread.worker.elapsed;
                timerThread = null;
            }

        }

        // Checked again so an item cut short by close is not reported.
        if (stopped) {
            break;
        }

        // ---- Update UI with item results ----
        try {
            TimedUpdateTask uiUpdate = new TimedUpdateTask(this, itemCount - 1, idx, lastSeconds, startTime);
            // The update runs on the event thread with the result slot, the item index, the result
            // and the start time. Waiting for it means the next item starts only after the display
            // shows this one.
            SwingUtilities.invokeAndWait(uiUpdate);
        }
        catch (Exception ignored) {
        }
    }

    // ---- Cleanup after loop ----
    // a closed window was released and its controls reset by close()
    if (stopped) {
        return;
    }
    // Reached after the last item or a load error. Other modes hide the frame and finish with 0.
    // Mode 8 also re-enables start, hides the chooser, finishes with 1, waits a second and selects
    // both result frames, so the left one ends up active.
    if (mode != 8) {
        frame.setVisible(false);
        controller.finish(0);
    }
    else {
        controller.setStartEnabled(true);
        frame.setVisible(false);
        trackChooser.frame.setVisible(false);
        controller.finish(1);
        try {
            Thread.sleep(1000L);
        }
        catch (InterruptedException ignored) {
            // ignored
        }

        try {
            rightResults[itemCount - 1].frame.setSelected(true);
        }
        catch (PropertyVetoException ignored) {
            // ignored
        }

        try {
            ReportPainter last = leftResults[itemCount - 1];
            last.frame.setSelected(true);
        }
        catch (PropertyVetoException ignored) {
            // ignored
        }
    }

    // The run is over, so neither pause nor resume applies.
    controller.setPauseEnabled(false);
    controller.setResumeEnabled(false);
}

// ---------------------------------------------------------------
// Pause / Resume
// ---------------------------------------------------------------

/**
 * Pause the current session.
 */
public synchronized void pause() {
    // The flag is set first, so runItems waits at its next check even if no thread is running; any
    // running solver or path thread is paused too, and the controls swap.
    paused = true;
    if (worker != null) {
        worker.solver.pause();
    }
    if (timerThread != null) {
        timerThread.worker.suspend();
    }
    if (controller != null) {
        controller.setPauseEnabled(false);
    }
    if (controller != null) {
        controller.setResumeEnabled(true);
    }
}

/**
 * Resume the current session.
 */
public synchronized void resume() {
    // Running threads continue first; then the flag is cleared and notify wakes the runItems
    // thread blocked in wait, which needs the monitor this synchronized method holds.
    if (worker != null) {
        worker.solver.resume();
    }
    if (timerThread != null) {
        timerThread.worker.resume();
    }
    paused = false;
    if (controller != null) {
        controller.setPauseEnabled(true);
    }
    if (controller != null) {
        controller.setResumeEnabled(false);
    }
    synchronized (this) {
        notify();
    }
}

// ---------------------------------------------------------------
// UI Construction
// ---------------------------------------------------------------

private void buildInfoPanel() {
    // Five rows of label pairs: title and message, a blank pair, item title and selected count,
    // elapsed title and count, total title and elapsed time.
    infoPanel = new JPanel(new GridLayout(5, 2));
    infoPanel.setBackground(background);

    // ---- Info section ----
    Font labelFont = new Font(decodeString(""), Font.PLAIN, 18);

    titleLabel = new JLabel(
        decodeString(""), SwingConstants.RIGHT);
    titleLabel.setFont(labelFont);
    infoPanel.add(titleLabel);

    messageLabel = new JLabel(" ", SwingConstants.LEFT);
    messageLabel.setFont(labelFont);
    infoPanel.add(messageLabel);

    // Level suffix and counts depend on alt mode
    if (enabledFlag) {
        levelValue = altLow;
        labelText = altLabel;
        levelCount = altHigh;
        suffixText = altSuffix;
    } else {
        levelValue = defaultLow;
        labelText = defaultLabel;
        levelCount = defaultHigh;
        suffixText = defaultSuffix;
    }

    // Start in mode 1 (level mode)
    mode = 1;
    // The starting message matches mode 1, the level mode.
    String levelPrefix = decodeString("");
    setMessage(levelPrefix + String.valueOf(levelValue) + " " + labelText);

    infoPanel.add(new JLabel(" "));
    infoPanel.add(new JLabel(" "));

    itemsTitleLabel = new JLabel(decodeString(""), SwingConstants.RIGHT);
    itemsTitleLabel.setFont(labelFont);
    infoPanel.add(itemsTitleLabel);

    // Shows how many items a run will process, fixed at construction.
    selectedCountLabel = new JLabel(integerFormat.format(selectedIndices.length), SwingConstants.LEFT);
    selectedCountLabel.setFont(labelFont);
    infoPanel.add(selectedCountLabel);

    elapsedTitleLabel = new JLabel(decodeString(""), SwingConstants.RIGHT);
    elapsedTitleLabel.setFont(labelFont);
    infoPanel.add(elapsedTitleLabel);

    countLabel = new JLabel(" ", SwingConstants.LEFT);
    countLabel.setFont(labelFont);
    infoPanel.add(countLabel);

    totalTitleLabel = new JLabel(decodeString(""), SwingConstants.RIGHT);
    totalTitleLabel.setFont(labelFont);
    infoPanel.add(totalTitleLabel);

    elapsedLabel = new JLabel(" ", SwingConstants.LEFT);
    elapsedLabel.setFont(labelFont);
    infoPanel.add(elapsedLabel);

    contentPanel.add(infoPanel, BorderLayout.CENTER);
}

/**
 * Example: 3725000 ms gives 3725 s, 1 hour, 2 minutes and 5 seconds. Minutes and seconds below 10
 * are joined with a decoded separator; larger ones are appended directly.
 */
private String formatTime(long millis) {
    long totalSeconds = millis / 1000L;
    long hours = totalSeconds / 3600L;
    long minutes = (totalSeconds - hours * 3600L) / 60L;
    long seconds = totalSeconds - hours * 60L * 60L - minutes * 60L;
    String result = "" + hours;
    if (minutes < 10L) {
        result = result + decodeString("") + minutes;
    } else {
        result = result + "" + minutes;
    }
    if (seconds < 10L) {
        result = result + decodeString("") + seconds;
    } else {
        result = result + "" + seconds;
    }
    return result;
}

private String formatSeconds(double seconds) {
    // Example: 125.3 s gives 2 minutes and about 5.3 s, which is below 9.95 and so takes the
    // decoded separator before the one-decimal seconds.
    int minutes = (int) (seconds / 60.0);
    double secs = seconds - (double) (minutes * 60);
    String result = "" + minutes;
    if (secs < 9.95) {
        result = result + decodeString("") + tenthsFormat.format(secs);
    } else {
        result = result + "" + tenthsFormat.format(secs);
    }
    return result;
}

private void setMessage(String msg) {
    messageLabel.setText(msg);
}

private void updateStats() {
    // Redraws from the count and elapsed fields; refresh calls it after those fields are set
    // through the accessors.
    countLabel.setText(integerFormat.format(count));
    elapsedLabel.setText(formatTime(elapsed));
}

private void buildButtonPanel() {
    // Twelve buttons fill the 4x3 grid in label order, all handled by actionPerformed.
    buttonPanel = new JPanel(new GridLayout(4, 3));
    buttonPanel.setBackground(background);
    buttons = new JButton[labels.length];

    for (int i = 0; i < labels.length; i++) {
        buttons[i] = new JButton(labels[i]);
        buttonPanel.add(buttons[i]);
        buttons[i].addActionListener(this);
    }

    // The frame starts in mode 1, so the level-mode button and the count up and down buttons start
    // disabled.
    buttons[0].setEnabled(false);
    buttons[4].setEnabled(false);
    buttons[5].setEnabled(false);

    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
}

public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();

    // Button A: switch to Level mode
    if (source == buttons[0]) {
        // Leaving mode 8 closes the track chooser; level up, level down and count-mode buttons
        // become usable.
        hideHint();
        mode = 1;
        buttons[0].setEnabled(false);
        buttons[1].setEnabled(true);
        buttons[2].setEnabled(true);
        buttons[3].setEnabled(true);
        buttons[4].setEnabled(false);
        buttons[5].setEnabled(false);
        setMessage(decodeString("") + String.valueOf(levelValue) + " " + labelText);
        return;
    }

    // Button B: increment level
    if (source == buttons[1]) {
        // Raises the level by 10. Past 100 (or 180 with altMode) it is held at 110 (or 190) and
        // extended is set. For example, 100 becomes 110 and extended; another press gives 120,
        // which is reset to 110.
        levelValue += 10;
        if (!enabledFlag && levelValue > 100) {
            levelValue = 110;
            extended = true;
        }
        if (enabledFlag && levelValue > 180) {
            levelValue = 190;
            extended = true;
        }
        if (extended) {
            setMessage(decodeString(""));
            return;
        }
        setMessage(decodeString("") + String.valueOf(levelValue) + " " + labelText);
        return;
    }

    // Button C: decrement level
    if (source == buttons[2]) {
        // Lowers by 10 with a floor of 10 and always clears extended, so an extended 110 returns
        // to 100.
        levelValue -= 10;
        if (levelValue < 10) {
            levelValue = 10;
        }
        extended = false;
        setMessage(decodeString("") + String.valueOf(levelValue) + " " + labelText);
        return;
    }

    // Button D: switch to Count mode
    if (source == buttons[3]) {
        hideHint();
        // Count mode: only the buttons for level mode and for changing the count remain enabled.
        mode = 2;
        buttons[0].setEnabled(true);
        buttons[1].setEnabled(false);
        buttons[2].setEnabled(false);
        buttons[3].setEnabled(false);
        buttons[4].setEnabled(true);
        buttons[5].setEnabled(true);
        setMessage(decodeString("") + String.valueOf(levelCount) + " " + suffixText);
        return;
    }

    // Button E: increment count
    if (source == buttons[4]) {
        // Capped at 1320, or 1000 with altMode; e.g. 1315 plus 10 is held at 1320.
        levelCount += 10;
        if (!enabledFlag && levelCount > 1320) {
            levelCount = 1320;
        }
        if (enabledFlag && levelCount > 1000) {
            levelCount = 1000;
        }
        setMessage(decodeString("") + String.valueOf(levelCount) + " " + suffixText);
        return;
    }

    // Button F: decrement count
    if (source == buttons[5]) {
        // Floor of 50, or 20 with altMode.
        levelCount -= 10;
        if (enabledFlag) {
            if (levelCount < 20) {
                levelCount = 20;
            }
        }
        else if (levelCount < 50) {
            levelCount = 50;
        }
        setMessage(decodeString("") + String.valueOf(levelCount) + " " + suffixText);
        return;
    }

    // Button G: mode 3
    if (source == buttons[6]) {
        hideHint();
        // From level or count mode, the buttons switch to the non-level pattern: only the
        // level-mode and count-mode buttons enabled.
        if (mode == 1 || mode == 2) {
            buttons[0].setEnabled(true);
            buttons[1].setEnabled(false);
            buttons[2].setEnabled(false);
            buttons[3].setEnabled(true);
            buttons[4].setEnabled(false);
            buttons[5].setEnabled(false);
        }
        mode = 3;
        if (enabledFlag) {
            setMessage(labels[6] + decodeString(""));
        } else {
            setMessage(labels[6] + decodeString(""));
        }
        return;
    }

    // Button H: mode 4
    if (source == buttons[7]) {
        hideHint();
        if (mode == 1 || mode == 2) {
            buttons[0].setEnabled(true);
            buttons[1].setEnabled(false);
            buttons[2].setEnabled(false);
            buttons[3].setEnabled(true);
            buttons[4].setEnabled(false);
            buttons[5].setEnabled(false);
        }
        mode = 4;
        if (enabledFlag) {
            setMessage(labels[7] + decodeString(""));
        } else {
            setMessage(labels[7] + decodeString(""));
        }
        return;
    }

    // Button I: mode 5
    if (source == buttons[8]) {
        hideHint();
        if (mode == 1 || mode == 2) {
            buttons[0].setEnabled(true);
            buttons[1].setEnabled(false);
            buttons[2].setEnabled(false);
            buttons[3].setEnabled(true);
            buttons[4].setEnabled(false);
            buttons[5].setEnabled(false);
        }
        mode = 5;
        if (enabledFlag) {
            setMessage(labels[8] + decodeString(""));
        } else {
            setMessage(labels[8] + decodeString(""));
        }
        return;
    }

    // Button J: mode 6 (calculate)
    if (source == buttons[9]) {
        // Mode 6 shows the same message whatever altMode is.
        hideHint();
        if (mode == 1 || mode == 2) {
            buttons[0].setEnabled(true);
            buttons[1].setEnabled(false);
            buttons[2].setEnabled(false);
            buttons[3].setEnabled(true);
            buttons[4].setEnabled(false);
            buttons[5].setEnabled(false);
        }
        mode = 6;
        setMessage(labels[9] + decodeString(""));
        return;
    }

    // Button K: mode 7
    if (source == buttons[10]) {
        hideHint();
        if (mode == 1 || mode == 2) {
            buttons[0].setEnabled(true);
            buttons[1].setEnabled(false);
            buttons[2].setEnabled(false);
            buttons[3].setEnabled(true);
            buttons[4].setEnabled(false);
            buttons[5].setEnabled(false);
        }
        mode = 7;
        if (enabledFlag) {
            setMessage(labels[10] + decodeString(""));
        } else {
            setMessage(labels[10] + decodeString(""));
        }
        return;
    }

    // Button L: mode 8 (results popup)
    if (source == buttons[11]) {
        // Mode 8 switches and opens the track chooser in showHint.
        showHint();
    }
}

// ---------------------------------------------------------------
// Results popup
// ---------------------------------------------------------------

public void showHint() {
    // Deactivate level-mode buttons if active
    if (mode == 1 || mode == 2) {
        buttons[0].setEnabled(true);
        buttons[1].setEnabled(false);
        buttons[2].setEnabled(false);
        buttons[3].setEnabled(true);
        buttons[4].setEnabled(false);
        buttons[5].setEnabled(false);
    }

    mode = 8;
    setMessage(labels[11]);

    // The chooser is created only once, so pressing the mode-8 button again keeps the existing one
    // and its choice.
    if (trackChooser != null) {
        return;
    }

    // The chooser is placed just under this frame, at its left edge.
    Rectangle bounds = frame.getBounds();
    if (trackChooser == null) {
        trackChooser = new ViewManager(
            desktop, icon,
            bounds.x,
            bounds.y + bounds.height + 1);

        // The listener is kept in trackListener so hideHint can remove exactly it.
        trackChooser.list.setActionListener(trackListener = new ButtonListener(this));
    }
}

// ---------------------------------------------------------------
// Close
// ---------------------------------------------------------------

public synchronized void close() {
    // A null frame means close already ran, so later calls return at once.
    if (frame == null) {
        return;
    }

    // Set first so runItems stops at its next check; removing the frame listener keeps dispose
    // from firing internalFrameClosed and re-entering close.
    stopped = true;
    frame.removeInternalFrameListener(this);

    // Detach action listeners from buttons
    for (int i = 0; i < buttons.length; i++) {
        buttons[i].removeActionListener(this);
    }

    // Stop the worker thread
    if (worker != null) {
        // Stops the running threads and clears their fields, which the locked checks in runItems
        // detect.
        worker.solver.stop();
        worker.solver = null;
        worker = null;
    }
    if (timerThread != null) {
        timerThread.worker.stop();
        timerThread = null;
    }

    // Close result popups
    for (int i = 0; i < itemCount; i++) {
        if (rightResults[i] != null) {
            rightResults[i].close();
            rightResults[i] = null;
        }
        if (leftResults[i] != null) {
            leftResults[i].close();
            leftResults[i] = null;
        }
    }

    hideHint();

    // Reset controller state
    if (controller != null) {
        controller.setStartEnabled(false);
    }
    if (controller != null) {
        controller.setPauseEnabled(false);
    }
    if (controller != null) {
        controller.setResumeEnabled(false);
    }
    if (controller != null) {
        controller.setSessionOpen(false);
    }
    if (controller != null) {
        controller.setMenuEnabled(true);
    }

    // Clear content panels
    if (contentPanel != null) {
        contentPanel.removeAll();
        contentPanel = null;
    }
    if (infoPanel != null) {
        infoPanel.removeAll();
        infoPanel = null;
    }
    if (buttonPanel != null) {
        buttonPanel.removeAll();
        buttonPanel = null;
    }

    // The frame is hidden, emptied and disposed; the null frame then marks this window as closed.
    frame.setVisible(false);
    frame.removeAll();
    frame.dispose();
    frame = null;
}

public void hideHint() {
    // Returns at once when no chooser is open, so every mode button can call it.
    if (trackChooser == null) return;
    if (trackChooser.list != null) {
        trackChooser.list.clearActionListener(trackListener);
    }
    trackChooser.close();
    trackChooser = null;
}

// ---------------------------------------------------------------
// InternalFrameListener implementation
// ---------------------------------------------------------------

public void internalFrameIconified(InternalFrameEvent evt) {
}

public void internalFrameActivated(InternalFrameEvent evt) {
}

public void internalFrameOpened(InternalFrameEvent evt) {
}

/**
 * The only frame event handled: closing the window by its frame controls ends any run and releases
 * everything through close.
 */
public void internalFrameClosed(InternalFrameEvent evt) {
    close();
}

public void internalFrameDeiconified(InternalFrameEvent evt) {
}

public void internalFrameClosing(InternalFrameEvent evt) {
}

public void internalFrameDeactivated(InternalFrameEvent evt) {
}

// ---------------------------------------------------------------
// XOR decoder for encoded string constants
// ---------------------------------------------------------------

private static String decodeString(String encoded) {
    // XORs each character with a five-value key chosen by its position modulo 5, so applying it
    // twice returns the input.
    char[] chars = encoded.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; i++) {
        int keyIndex = i % 5;
        char keyChar;
        switch (keyIndex) {
            case 0: keyChar = 75; break;
            case 1: keyChar = 71; break;
            case 2: keyChar = 17; break;
            case 3: keyChar = 111; break;
            default: keyChar = 113;
        }
        chars[i] = (char) (chars[i] ^ keyChar);
    }
    return new String(chars);
}

// accessors of the progress task
static int getMode(PracticeFrame f) {
    // The static accessors below give code in the same package access to this frame's private
    // state.
    return f.mode;
}

static JLabel getInputField(PracticeFrame f) {
    return f.messageLabel;
}

static String[] getColumns(PracticeFrame f) {
    return f.names;
}

static int[] getRows(PracticeFrame f) {
    return f.selectedIndices;
}

static DecimalFormat getTimeScale(PracticeFrame f) {
    // The format chosen for the current item in runItems.
    return f.formatter;
}

static String computeAmount(PracticeFrame f, double seconds) {
    // Formats a seconds value as minutes and seconds through formatSeconds.
    return f.formatSeconds(seconds);
}

// cars left
static void setRow(PracticeFrame f, int count) {
    // Sets the value countLabel shows on the next refresh.
    f.count = count;
}

static int getCount(PracticeFrame f) {
    return f.count;
}

// time taken by the cars done so far, and the average of it per car
static void setElapsed(PracticeFrame f, long millis) {
    // Adds rather than replaces: calls with 1500 and 2500 leave totalTime at 4000.
    f.totalTime += millis;
}

static long getTotal(PracticeFrame f) {
    return f.totalTime;
}

static void setAverage(PracticeFrame f, double millis) {
    // Stored in totalSeconds and read back through getFactor.
    f.totalSeconds = millis;
}

static double getFactor(PracticeFrame f) {
    return f.totalSeconds;
}

// time left
static void setEstimate(PracticeFrame f, long millis) {
    // Sets the milliseconds elapsedLabel shows, formatted by formatTime, on the next refresh.
    f.elapsed = millis;
}

static void refresh(PracticeFrame f) {
    // Redraws the count and elapsed labels from the values set above.
    f.updateStats();
}
}
