/*
 * Drives the control window that the list window opens for two selected cars, and checks the
 * practice, race, laps, progress and status windows it starts. Each test gets a fresh main window
 * from Ui.start with two cars added, selects both in the list and clicks the list's fifth button.
 * The control window's ControlState is then reached as the action listener of that window's first
 * button. Tests click entries of control.controls and poll with Ui.waitFor for the window fields
 * the state fills in, rather than reading them at once. After each test Ui.errors must be empty.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The control window for two selected cars and the windows it starts for them.
 */
class ControlWindowTest {
    CarTest main;
    JDesktopPane desktop;
    /**
     * The control window's state, holding its buttons in controls and the windows it has opened,
     * rebuilt before each test.
     */
    ControlState control;

    @BeforeEach
    void openControl() throws Exception {
        main = Ui.start();
        desktop = CarTest.getDesktop(main);
        Ui.addCar(main, "ALPHA");
        Ui.addCar(main, "BETA");
        ItemListFrame list = CarTest.getViewFrame(main);
        Ui.onEdt(() -> {
            // Selects both cars, indexes 0 and 1, on the event thread so the control window is
            // opened for the pair.
            list.list.setSelectionInterval(0, 1);
            return null;
        });
        // The list window's fifth button opens the control window.
        Ui.click(Ui.buttons(list.getContentPane()).get(4));
        // Takes the control window to be the first of the desktop's frames after the click.
        JInternalFrame frame = desktop.getAllFrames()[0];
        // Depends on ControlState being the first action listener registered on the window's first
        // button.
        control = (ControlState) Ui.buttons(frame.getContentPane()).get(0).getActionListeners()[0];
    }

    @AfterEach
    void noErrors() {
        // Any error recorded by Ui during the test fails it, even when the test's own assertions
        // passed.
        assertEquals(List.of(), Ui.errors());
    }

    // the practice window's tests: time to a speed, time to a distance, a fuel-economy figure (the
    // three share one path), lateral g, slalom speed and a flying lap, each run for both cars
    @ParameterizedTest
    @ValueSource(ints = { 0, 3, 6, 9, 10, 11 })
    void practiceWindowRunsEachTestForEachCar(int test) throws Exception {
        // Read before the click so the wait can tell a newly opened practice window from an
        // earlier one: the slot index must grow and its slot must be filled.
        int before = control.activeSlot;
        Ui.click(control.controls[0]);
        Ui.waitFor(() -> control.activeSlot > before && control.slots[control.activeSlot] != null, "practice window");
        PracticeFrame practice = control.slots[control.activeSlot];
        // The parameter picks the test button by its index among the practice window's buttons.
        Ui.click(Ui.buttons(practice.frame.getContentPane()).get(test));
        // controls[6] starts the session, and the practice frame hiding itself is taken as the end
        // of both runs.
        Ui.click(control.controls[6]);
        Ui.waitFor(() -> !practice.frame.isVisible(), "session end");
        // The last result panel's timeModel must hold one entry per car, and the first entry must
        // parse as a positive number.
        javax.swing.DefaultListModel results = Ui.field(practice.rightResults[practice.itemCount - 1], "timeModel");
        assertEquals(2, results.getSize());
        assertTrue(Double.parseDouble((String) results.get(0)) > 0);
    }

    @Test
    void practiceWindowClosedDuringASession() throws Exception {
        Ui.click(control.controls[0]);
        // Waits until a slot is active and filled before reading the practice window from it.
        Ui.waitFor(() -> control.activeSlot >= 0 && control.slots[control.activeSlot] != null, "practice window");
        PracticeFrame practice = control.slots[control.activeSlot];
        Ui.click(Ui.buttons(practice.frame.getContentPane()).get(0));
        Ui.click(control.controls[6]);
        // controls[9] is pressed right after the session starts, so the window closes while the
        // runs are going.
        Ui.click(control.controls[9]);
        // Joins every SessionRunThread so the check below runs only after the interrupted session
        // has ended, when the practice button must be usable again.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof SessionRunThread)
                thread.join();
        assertTrue(control.controls[0].isEnabled());
    }

    @Test
    void raceOfTheCarsRunsBothToTheFinish() throws Exception {
        // controls[1] starts the race, and multiPlayer is set once it exists.
        Ui.click(control.controls[1]);
        Ui.waitFor(() -> control.multiPlayer != null, "race");
        MultiPlayer race = control.multiPlayer;
        CurveModel[] cars = Ui.field(race, "items");
        // stateCode 7 is waited for on both cars as the finish; the first car must then have gone
        // past 1320.
        Ui.waitFor(() -> cars[0].stateCode == 7 && cars[1].stateCode == 7, "finish");
        assertTrue(cars[0].totalDistance > 1320);
        // each car's curve starts at the origin
        for (String panel : new String[] { "controlPanel", "infoPanel", "progressPanel", "statusPanel" }) {
            // Each of the four race panels holds a chart whose xValues and yValues are indexed by
            // car; the sum of absolute values is zero only when point 0 is exactly at 0,0.
            ChartFrame chart = Ui.field(Ui.field(race, panel), "chart");
            double[][] x = Ui.field(chart, "xValues"), y = Ui.field(chart, "yValues");
            for (int car = 0; car < 2; car++)
                assertEquals(0.0, Math.abs(x[car][0]) + Math.abs(y[car][0]), panel);
        }
        // controls[9] ends the race and must leave the race button enabled.
        Ui.click(control.controls[9]);
        assertTrue(control.controls[1].isEnabled());
    }

    @Test
    void raceWithACarMissingFromTheStoreCanBePausedAndResumed() throws Exception {
        // BETA is removed from the store before the race, so only one car's record can be found;
        // pausing with controls[7] and resuming with controls[8] must record no error.
        CarTest.getStore(main).removeCommit("BETA");
        Ui.click(control.controls[1]);
        Ui.waitFor(() -> control.multiPlayer != null, "race");
        Ui.click(control.controls[7]);
        Ui.click(control.controls[8]);
    }

    // opens the laps window and starts both cars on its first track
    RunController lapsOnTheFirstTrack() throws Exception {
        // controls[2] opens the laps window.
        Ui.click(control.controls[2]);
        Ui.waitFor(() -> control.runController != null, "laps window");
        RunController laps = control.runController;
        ViewManager tracks = Ui.field(laps, "trackChooser");
        Ui.onEdt(() -> {
            // After selecting the first track, the list's action listener is invoked by hand with
            // a synthetic event, as a user's choice would trigger it.
            tracks.list.setSelectedIndex(0);
            tracks.list.actionListener.actionPerformed(new java.awt.event.ActionEvent(tracks.list, 0, ""));
            return null;
        });
        return laps;
    }

    @Test
    void timedLapsOfATrackForEachCar() throws Exception {
        RunController laps = lapsOnTheFirstTrack();
        ReportPainter[] times = Ui.field(laps, "primarySlots");
        // Waits for the first report to name both cars; field wraps Ui.field's checked exception
        // so it can be called inside the lambda.
        Ui.waitFor(() -> times[0] != null && ((javax.swing.DefaultListModel) field(times[0], "nameModel")).getSize() == 2, "lap times");
        // at the end each time becomes the gap to the fastest car
        javax.swing.DefaultListModel report = (javax.swing.DefaultListModel) field(times[0], "timeModel");
        // Entries still holding a colon are taken as times not yet turned into gaps; once neither
        // does, the smaller gap must be 0 and the larger below 60.
        Ui.waitFor(() -> report.getSize() == 2 && !report.get(0).toString().contains(":")
                && !report.get(1).toString().contains(":"), "gaps");
        double first = Double.parseDouble(report.get(0).toString());
        double second = Double.parseDouble(report.get(1).toString());
        assertEquals(0, Math.min(first, second));
        assertTrue(Math.max(first, second) < 60, report.toString());
    }

    @Test
    void timedLapsPausedBetweenCarsEndOnReset() throws Exception {
        RunController laps = lapsOnTheFirstTrack();
        // Busy-polls all live threads, with no sleep between scans, until the RunControllerThread
        // appears.
        Thread runner = null;
        while (runner == null)
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread instanceof RunControllerThread)
                    runner = thread;
        // Copied to an effectively final local so the lambdas below can use it.
        Thread batch = runner;
        // the event thread is held until the first car's time waits for it, then the batch is paused
        Ui.onEdt(() -> {
            // While this lambda holds the event thread, the batch blocks in
            // SwingUtilities.invokeAndWait; the stack trace text is polled every 10 ms until that
            // call shows, and only then is pause pressed.
            while (!java.util.Arrays.toString(batch.getStackTrace()).contains("invokeAndWait(SwingUtilities"))
                Thread.sleep(10);
            Ui.click(control.controls[7]);
            return null;
        });
        // closing the control window resets the laps
        Ui.onEdt(() -> {
            ((JInternalFrame) javax.swing.SwingUtilities.getAncestorOfClass(JInternalFrame.class, control.controls[0])).setClosed(true);
            return null;
        });
        // Waits at most five seconds; the batch thread must have ended after the reset.
        batch.join(5000);
        assertTrue(!batch.isAlive(), "batch ended");
    }

    /**
     * Rethrows any exception from Ui.field as an unchecked IllegalStateException so the lookup
     * fits lambdas that cannot throw checked exceptions.
     */
    static Object field(ReportPainter painter, String name) {
        try {
            return Ui.field(painter, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void otherWindowsOpen() throws Exception {
        // controls[3] to controls[5] open three more windows; the wait ends only once
        // progressLogger, curveWindow and statusWindow are all set.
        Ui.click(control.controls[3]);
        Ui.click(control.controls[4]);
        Ui.click(control.controls[5]);
        Ui.waitFor(() -> control.progressLogger != null && control.curveWindow != null && control.statusWindow != null, "windows");
        assertNotNull(control.statusWindow.frame);
    }

    // the progress window's speed charts, as its first two buttons make them
    @Test
    void progressChartsStartEachCarAtTheOrigin() throws Exception {
        String[] names = { "ALPHA", "BETA" };
        // Builds the three chart windows directly on the event thread with one name per car and a
        // null second argument, taking each one's chart.
        Object[] charts = Ui.onEdt(() -> new Object[] {
                Ui.field(new ChartWrapper(desktop, null, names, 1, "", false), "chart"),
                Ui.field(new ScaledChartWrapper(desktop, null, names, 1, "", false), "chart"),
                Ui.field(new ChartLauncher(desktop, null, names, ""), "chart") });
        // Each chart's pointCounts must be [1, 1], one point per car.
        for (Object chart : charts)
            assertEquals(List.of(1, 1), java.util.Arrays.stream((int[]) Ui.field(chart, "pointCounts")).boxed().toList());
    }

    @Test
    void statusTableTakesItsMarksFromTheParameterWindow() throws Exception {
        Ui.click(control.controls[5]);
        Ui.waitFor(() -> control.statusWindow != null, "status window");
        StatusWindow status = control.statusWindow;
        javax.swing.JLabel[][] cells = Ui.field(status, "cells");
        // The marks cell of the first row is empty while the store has no marks.
        assertEquals("", cells[0][3].getText().trim(), "a new store has no marks");
        // Waits until no SimulationWorkerThread and no thread of a class nested in StatusWindow is
        // running, so the table no longer changes under the next check.
        Ui.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SimulationWorkerThread
                || t.getClass().getEnclosingClass() == StatusWindow.class), "runs on a new store");
        assertEquals("", cells[1][26].getText().trim(), "no speed past an unset last mark");
        Ui.click((javax.swing.JButton) Ui.field(status, "editButton"));
        ParameterFrame editor = Ui.field(status, "editor");
        assertEquals(0, editor.fields[0].getDocument().getLength());
        Ui.onEdt(() -> {
            // Setting these marks gives the status window marks to compute times and the speed
            // past the last mark.
            editor.fields[0].setText("60");
            editor.fields[StatusWindow.sectionACount].setText("1320");
            editor.fields[StatusWindow.sectionACount + 5].setText("1320");
            editor.fields[StatusWindow.sectionACount + 6].setText("1320");
            return null;
        });
        javax.swing.JMenuBar bar = (javax.swing.JMenuBar) editor.frame.getContentPane().getComponent(0);
        // The editor's first menu item writes the marks; readIndexes then returns them from the
        // store as 46 ints.
        Ui.click(Ui.menuItems(bar).get(0));
        int[] marks = new int[46];
        CarTest.getStore(main).readIndexes(marks);
        assertEquals(60, marks[0]);
        assertEquals(1320, marks[StatusWindow.sectionACount]);
        // A text longer than one character is taken as a computed value rather than an empty cell.
        Ui.waitFor(() -> cells[1][3].getText().trim().length() > 1 && cells[1][13].getText().trim().length() > 1, "times at the marks");
        // the last mark's speed is the average over the 60 feet past it, above the speed at the mark
        Ui.waitFor(() -> cells[1][24].getText().trim().length() > 1 && cells[1][26].getText().trim().length() > 1
                && Double.parseDouble(cells[1][26].getText()) > Double.parseDouble(cells[1][24].getText()), "speed past the last mark");
    }
}
