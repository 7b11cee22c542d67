/*
 * Tests the solver window of a car and the race of several cars, starting each test from a program
 * holding cars ALPHA and BETA. Solver tests open the first car's window, then its solver, and
 * watch the launch rpm the solver writes back. The race test opens the race from the list with
 * both cars selected, then checks start, stop, pause, resume and closing while runner threads are
 * mid-update.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JDesktopPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The solver window of a car and the race of the selected cars on a track.
 */
class ComputingWindowsTest {
    CarTest main;
    JDesktopPane desktop;
    ItemListFrame list;

    @BeforeEach
    void twoCars() throws Exception {
        main = Ui.start();
        desktop = CarTest.getDesktop(main);
        list = CarTest.getViewFrame(main);
        Ui.addCar(main, "ALPHA");
        Ui.addCar(main, "BETA");
    }

    @AfterEach
    void noErrors() {
        assertEquals(List.of(), Ui.errors());
    }

    // opens the first car's window and its solver window; the solver's buttons
    List<JButton> solverOfTheFirstCar() throws Exception {
        Ui.onEdt(() -> {
            list.list.setSelectedIndex(0);
            return null;
        });
        // List button 2 opens the selected car's window; its button 2 opens the solver, whose
        // buttons are read from the control panel's private field.
        Ui.click(Ui.buttons(list.getContentPane()).get(2));
        CarModel car = Ui.frames(desktop, CarModel.class).get(0);
        Ui.click(Ui.buttons(car.menu.panel).get(2));
        SolverFrame solver = Ui.window(desktop, SolverFrame.class);
        List<JButton> buttons = List.of((JButton[]) Ui.field(solver.controlPanel, "buttons"));
        return buttons;
    }

    @Test
    void solverFindsTheBestLaunchAndWritesItToTheCarWindow() throws Exception {
        List<JButton> buttons = solverOfTheFirstCar();
        CarModel car = Ui.frames(desktop, CarModel.class).get(0);
        Ui.click(buttons.get(0));
        // 3000 is the launch rpm the car window shows before solving; any other value means the
        // solver wrote its result.
        Ui.waitFor(() -> !car.dataView.inputs[9].getText().equals("3000"), "best launch rpm shown");
        // When the solver is done, start (button 0) is disabled and button 5 enabled.
        assertTrue(!buttons.get(0).isEnabled() && buttons.get(5).isEnabled(), "solver done");
    }

    @Test
    void solverThatReachesNoTargetKeepsTheLaunchOfTheCarWindow() throws Exception {
        PagedLog store = CarTest.getStore(main);
        // The record is fetched before editing commitRecord; ratio and scale go to 20 and are
        // written back before the car window opens, so the window reads them.
        store.containsKey("ALPHA");
        store.commitRecord.ratio = 20;
        store.commitRecord.scale = 20;
        store.updateCommit(store.commitRecord);
        List<JButton> buttons = solverOfTheFirstCar();
        CarModel car = Ui.frames(desktop, CarModel.class).get(0);
        for (int i = 0; i < 10; i++)
            Ui.click(buttons.get(3));
        Ui.click(buttons.get(0));
        Ui.waitFor(() -> !buttons.get(0).isEnabled() && buttons.get(5).isEnabled(), "solver done");
        // With no target reached, the launch field must keep its original 3000.
        assertEquals("3000", car.dataView.inputs[9].getText());
    }

    @Test
    void raceOfTwoCarsLapsTheTrackStopsPausesResumesAndCloses() throws Exception {
        Ui.onEdt(() -> {
            list.list.setSelectionInterval(0, 1);
            return null;
        });
        Ui.click(Ui.buttons(list.getContentPane()).get(3));
        RaceDialog control = Ui.window(desktop, RaceDialog.class);
        Ui.onEdt(() -> {
            control.trackList.setSelectedIndex(0);
            return null;
        });
        // Button 0 opens the race on the first track; the wait covers the runners being created,
        // and button 2 sets the cars moving.
        Ui.click(control.buttons[0]);
        Ui.waitFor(() -> control.race != null && control.race.runners != null, "race window");
        Ui.click(control.buttons[2]);
        CurveModel[] cars = control.race.cars;
        Ui.waitFor(() -> cars[0].totalDistance > 100 && cars[1].totalDistance > 100, "cars moving");
        // stop holds the race
        Ui.click(control.buttons[1]);
        // The first pause lets the stop take hold; the distance sum must then stay exactly equal
        // over the next half second.
        Thread.sleep(500);
        double held = cars[0].totalDistance + cars[1].totalDistance;
        Thread.sleep(500);
        assertEquals(held, cars[0].totalDistance + cars[1].totalDistance, "held by stop");
        // paused, then resumed, the race goes on
        Ui.click(control.buttons[3]);
        Ui.click(control.buttons[4]);
        Ui.waitFor(() -> cars[0].totalDistance + cars[1].totalDistance > held + 100, "resumed");
        // closed while the cars run, the active runner waiting for the event thread in a meter update
        List<Thread> runners = new java.util.ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof PathRunnerThread)
                runners.add(thread);
        Ui.onEdt(() -> {
            // Holding the event thread, this loop waits up to 10 seconds for a runner to be inside
            // invokeAndWait, so the close below happens while that runner waits on the event
            // thread.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                    && runners.stream().noneMatch(runner -> java.util.Arrays.stream(runner.getStackTrace())
                            .anyMatch(frame -> frame.getMethodName().equals("invokeAndWait")));)
                Thread.sleep(1);
            control.buttons[5].doClick();
            return null;
        });
        assertTrue(control.race.frame == null, "race window closed with its control panel");
        // Each runner gets up to 10 seconds to finish after the race window closes.
        for (Thread runner : runners)
            runner.join(10000);
    }
}
