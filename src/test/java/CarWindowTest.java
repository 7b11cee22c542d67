/*
 * Drives the document window of one stored car through the Ui helper. Before each test the program
 * starts, car ALPHA is added and selected, and its window is opened. Each test then edits fields,
 * clicks menu items and buttons by index, and waits with Ui.waitFor for windows and background
 * threads. After each test the list of errors collected by Ui must be empty. The later tests open
 * run, marks and optimizer windows from the car's button panel and check the values they compute
 * or store.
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
 * The document window of a car: its record in the panels, an edit saved back to the store, and the
 * twelve buttons that start the computing windows on the car.
 */
class CarWindowTest {
    CarTest main;
    JDesktopPane desktop;
    CarModel car;

    @BeforeEach
    void openCar() throws Exception {
        main = Ui.start();
        desktop = CarTest.getDesktop(main);
        Ui.addCar(main, "ALPHA");
        ItemListFrame list = CarTest.getViewFrame(main);
        // The selection is changed on the event thread; the list's button at index 2 then opens
        // the selected car's window, the first CarModel frame on the desktop.
        Ui.onEdt(() -> {
            list.list.setSelectedIndex(0);
            return null;
        });
        Ui.click(Ui.buttons(list.getContentPane()).get(2));
        car = Ui.frames(desktop, CarModel.class).get(0);
    }

    @AfterEach
    void noErrors() {
        // Any error Ui collected during the test fails it here, even when every assertion passed.
        assertEquals(List.of(), Ui.errors());
    }

    @Test
    void showsTheRecordAndSavesAnEditThatItsSheetPrints() throws Exception {
        assertEquals("ALPHA", car.getTitle());
        assertTrue(car.namePanel.input.getPreferredSize().width > 100, "room for a name");
        assertEquals("2000", car.dataView.inputs[0].getText());
        // Only the length is compared, so any four-character value passes.
        assertEquals("2600".length(), car.paramPanel.inputs[0].getText().length());
        Ui.onEdt(() -> {
            // postActionEvent fires the field's action listeners as Enter would; that is how the
            // panels take the typed value.
            car.dataView.inputs[3].setText("250");
            car.dataView.inputs[3].postActionEvent();
            car.inputPanel.inputFields[2].setText("3.7");
            car.inputPanel.inputFields[2].postActionEvent();
            car.paramPanel.inputs[5].setText("0.35");
            car.paramPanel.inputs[5].postActionEvent();
            return null;
        });
        // isBusy reports an unsaved edit; saving through item 0 of menu 0 must clear it.
        assertTrue(car.isBusy(), "unsaved edit");
        // the printed sheet draws the panels' values
        assertEquals("250", ((String[]) Ui.field(car.dataView, "values"))[3]);
        assertEquals("3.7", ((String[]) Ui.field(car.inputPanel, "values"))[2]);
        assertEquals("0.35", ((String[]) Ui.field(car.paramPanel, "values"))[5]);
        Ui.click(car.getJMenuBar().getMenu(0).getItem(0));
        assertTrue(!car.isBusy());
        PagedLog store = CarTest.getStore(main);
        // The record is looked up by the car's name, and the checks below read store.commitRecord;
        // ratio 250 is the value typed into data input 3.
        assertTrue(store.containsKey("ALPHA"));
        assertEquals(250, store.commitRecord.ratio);
        assertEquals(3000, store.commitRecord.valueB);
        assertEquals(5, store.commitRecord.flags);
        assertEquals('D', store.commitRecord.kind);
        assertEquals('F', store.commitRecord.status);
    }

    @Test
    void theNameTypedShowsInTheTitleUnsaved() throws Exception {
        Ui.onEdt(() -> {
            car.namePanel.input.setText("BETA");
            car.namePanel.input.postActionEvent();
            return null;
        });
        assertEquals("BETA", car.getTitle());
        assertTrue(car.isBusy(), "unsaved name");
    }

    @Test
    void eachButtonOpensItsWindow() throws Exception {
        List<JButton> buttons = Ui.buttons(car.menu.panel);
        // Frames opened by earlier clicks stay open, so each click is checked against the count
        // taken just before it, and must add at least one frame.
        assertEquals(12, buttons.size());
        for (int i = 0; i < buttons.size(); i++) {
            int before = desktop.getAllFrames().length;
            Ui.click(buttons.get(i));
            Ui.waitFor(() -> desktop.getAllFrames().length > before, "window of button " + i);
        }
    }

    @Test
    void fuelEconomyResultClosesItsCharts() throws Exception {
        int before = desktop.getAllFrames().length;
        Ui.click(Ui.buttons(car.menu.panel).get(8));
        // Answering the dialog with OK must close the windows button 8 opened, bringing the frame
        // count back to its value before the click.
        Ui.answer(desktop, null, javax.swing.JOptionPane.OK_OPTION);
        Ui.waitFor(() -> desktop.getAllFrames().length == before, "charts closed");
    }

    @Test
    void runWindowRunsToTheFinishAndPrintsItsStatsApart() throws Exception {
        // An array of 46 marks is stored before the run window opens; slot 0 holds 60 and slot
        // slotCountA holds 1320.
        int[] marks = new int[46];
        marks[0] = 60;
        marks[StatsPanel.slotCountA] = 1320;
        CarTest.getStore(main).writeIndexes(marks);
        Ui.click(Ui.buttons(car.menu.panel).get(0));
        RunWindow run = Ui.window(desktop, RunWindow.class);
        Ui.click(run.firstRadioItem);
        Ui.click(Ui.buttons(run.frame.getContentPane()).get(0));
        // The run is over once the simulation thread exists and is no longer alive.
        Ui.waitFor(() -> run.controlPanel.simulation != null && !run.controlPanel.simulation.isAlive(), "run end");
        CurveModel game = run.context;
        assertEquals(7, game.stateCode);
        assertTrue(game.currentValue > 100, "top speed " + game.currentValue);
        assertTrue(game.cycleLength > 5 && game.cycleLength < 120, "time " + game.cycleLength);
        // each printed number starts after the one before it on its line
        java.awt.Graphics image = new java.awt.image.BufferedImage(800, 1000, 1).getGraphics();
        java.awt.FontMetrics fm = image.getFontMetrics(new java.awt.Font("", java.awt.Font.PLAIN, 10));
        java.util.Map<Integer, java.util.TreeMap<Integer, String>> lines = new java.util.TreeMap<>();
        // drawString is captured per line y, keyed by where the visible text starts: for "  12"
        // drawn at x 10, the key is 10 plus the width of two spaces.
        run.statsPanel.paintReport(new javax.swing.DebugGraphics(image) {
            public void drawString(String text, int x, int y) {
                if (text.trim().length() > 0)
                    lines.computeIfAbsent(y, line -> new java.util.TreeMap<>()).put(x + fm.stringWidth(text) - fm.stringWidth(text.stripLeading()), text.trim());
            }
        }, 0, 0, fm);
        // Within a line the entries are sorted by start; each must begin after the previous one
        // ends, so for "12" at 10 with width 12 the next must start beyond 22.
        for (java.util.TreeMap<Integer, String> line : lines.values()) {
            int end = Integer.MIN_VALUE;
            for (java.util.Map.Entry<Integer, String> number : line.entrySet()) {
                assertTrue(number.getKey() > end, line.toString());
                end = number.getKey() + fm.stringWidth(number.getValue());
            }
        }
        // At least one report line must hold three separate numbers.
        assertTrue(lines.values().stream().anyMatch(line -> line.size() == 3), lines.toString());
        List<JButton> controls = Ui.buttons(run.frame.getContentPane());
        // Control 4 ends the run window and is waited for, as it is not enabled at once.
        Ui.waitFor(() -> controls.get(4).isEnabled(), "quit enabled");
        Ui.click(controls.get(4));
        assertTrue(run.frame == null || !run.frame.isVisible(), "window closed");
    }

    @Test
    void theDriverShiftsInTheDriverStrategyAndThePeakPowerTableShows() throws Exception {
        // Menu 1 item 2 selects the strategy this run reports as mode 'D'.
        Ui.click(car.getJMenuBar().getMenu(1).getItem(2));
        Ui.click(Ui.buttons(car.menu.panel).get(0));
        RunWindow run = Ui.window(desktop, RunWindow.class);
        List<JButton> controls = Ui.buttons(run.frame.getContentPane());
        CurveModel game = run.context;
        assertEquals('D', game.mode);
        Ui.click(controls.get(0));
        Ui.waitFor(() -> game.stateCode == 5, "held at the redline in first gear");
        assertEquals(0, game.currentIndex);
        // Control 9 asks for a shift; the gear index moves to 1 and the gear table's row 1 must
        // then show text.
        Ui.click(controls.get(9));
        Ui.waitFor(() -> game.currentIndex == 1, "shift at the driver's request");
        javax.swing.JLabel[][] table = Ui.field(run.statsPanel, "tableLabels");
        assertTrue(table[1][1].getText().trim().length() > 0, "shift recorded in the gear table");
        Ui.click(controls.get(2));
        Ui.click(controls.get(1));

        // After menu 1 item 3, a new run window's stats panel opens with index 3 selected.
        Ui.click(car.getJMenuBar().getMenu(1).getItem(3));
        Ui.click(Ui.buttons(car.menu.panel).get(0));
        RunWindow peak = Ui.window(desktop, RunWindow.class);
        assertEquals(3, (int) Ui.field(peak.statsPanel, "selectedIndex"));
    }

    @Test
    void engineToneFollowsTheStartSpeed() throws Exception {
        car.menu.soundEnabled = true;
        Ui.click(Ui.buttons(car.menu.panel).get(1));
        RunWindow run = Ui.window(desktop, RunWindow.class);
        List<JButton> controls = Ui.buttons(run.frame.getContentPane());
        // Control 6 lowers and control 5 raises the launch value by 100, as the launch test shows;
        // the ValueNotifyThread threads are joined so their tone updates finish before the checks.
        Ui.click(controls.get(6));
        Ui.click(controls.get(5));
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof ValueNotifyThread)
                thread.join();
        // below the lowest usable speed the tone stops
        ScoreTracker tone = run.scoreTracker;
        // The first call at levelM plus 500 sets a tone; the second, at levelM, must leave every
        // clip null or without a loop stream.
        tone.updateValue(run.context.levelM + 500);
        tone.updateValue(run.context.levelM);
        for (SineAudioClip clip : (SineAudioClip[]) Ui.field(tone, "clips"))
            assertTrue(clip == null || clip.loopStream == null, "tone stopped");
        Ui.click(Ui.menuItems((javax.swing.JMenuBar) run.frame.getContentPane().getComponent(0)).get(2));
    }

    @Test
    void marksEditorSavesMarksThatTheNextRunUses() throws Exception {
        Ui.click(Ui.buttons(car.menu.panel).get(0));
        RunWindow run = Ui.window(desktop, RunWindow.class);
        javax.swing.JMenuBar bar = (javax.swing.JMenuBar) run.frame.getContentPane().getComponent(0);
        // Menu item 5 of the run window opens the marks editor.
        Ui.click(Ui.menuItems(bar).get(5));
        DetailFrame marks = run.detailFrame;
        Ui.onEdt(() -> {
            marks.cells[0].setText("30");
            marks.cells[8].setText("60");
            return null;
        });
        // The marks frame's first menu item saves the cells; reading 46 values back shows cells 0
        // and 8 reached the store.
        Ui.click(Ui.menuItems((javax.swing.JMenuBar) marks.frame.getContentPane().getComponent(0)).get(0));
        int[] stored = new int[46];
        CarTest.getStore(main).readIndexes(stored);
        assertEquals(30, stored[0]);
        assertEquals(60, stored[8]);
        Ui.click(Ui.menuItems(bar).get(2));
        Ui.click(Ui.buttons(car.menu.panel).get(0));
        RunWindow next = Ui.window(desktop, RunWindow.class);
        // A run window opened after the save starts from the stored mark.
        assertEquals(30, next.statsPanel.values[0]);
    }

    @Test
    void gearRatioOptimizerRunsASearch() throws Exception {
        Ui.click(Ui.buttons(car.menu.panel).get(11));
        List<JButton> buttons = Ui.buttons(desktop.getAllFrames()[0].getContentPane());
        // The last button's first action listener is the optimizer window itself, which gives
        // access to its fields.
        GearRatioWindow optimizer = (GearRatioWindow) buttons.get(buttons.size() - 1).getActionListeners()[0];
        Ui.onEdt(() -> {
            // All but the last lock are set, leaving a single ratio free for the search.
            for (int i = 0; i < optimizer.lockChecks.length - 1; i++)
                optimizer.lockChecks[i].setSelected(true);
            return null;
        });
        JButton start = buttons.get(buttons.size() - 4);
        Ui.click(start);
        Ui.waitFor(() -> optimizer.optimizer.bestValue > 0 && optimizer.optimizer.bestValue < 1e9, "first result");
        // The last button ends the search; the start button is enabled again and the lower row
        // filled once it stops.
        Ui.click(buttons.get(buttons.size() - 1));
        Ui.waitFor(() -> start.isEnabled() && optimizer.lowerFields[0].getText().trim().length() > 0, "results");
        assertTrue(optimizer.optimizer.bestValue < 10);
        assertTrue(Double.parseDouble(optimizer.upperFields[optimizer.model.count + 1].getText()) > 0);
    }

    @Test
    void gearRatioOptimizerWithEveryRatioLockedEnds() throws Exception {
        Ui.click(Ui.buttons(car.menu.panel).get(11));
        List<JButton> buttons = Ui.buttons(desktop.getAllFrames()[0].getContentPane());
        GearRatioWindow optimizer = (GearRatioWindow) buttons.get(buttons.size() - 1).getActionListeners()[0];
        Ui.onEdt(() -> {
            // With every ratio locked and the first method chosen the search has nothing to vary,
            // yet it must still end and re-enable start.
            for (javax.swing.JCheckBox lock : optimizer.lockChecks)
                lock.setSelected(true);
            optimizer.methodCheck1.setSelected(true);
            return null;
        });
        JButton start = buttons.get(buttons.size() - 4);
        Ui.click(start);
        Ui.waitFor(() -> start.isEnabled(), "search end");
    }

    @Test
    void runWindowControlsSetTheLaunch() throws Exception {
        Ui.click(Ui.buttons(car.menu.panel).get(0));
        RunWindow run = Ui.window(desktop, RunWindow.class);
        List<JButton> controls = Ui.buttons(run.frame.getContentPane());
        CurveModel game = run.context;
        double launch = game.kCurrent;
        // Control 5 adds exactly 100 to kCurrent and control 6 takes it off; controls 8 and 7 set
        // kindC to 'S' and 'D'.
        Ui.click(controls.get(5));
        assertEquals(launch + 100, game.kCurrent);
        Ui.click(controls.get(6));
        assertEquals(launch, game.kCurrent);
        Ui.click(controls.get(8));
        assertEquals('S', game.kindC);
        Ui.click(controls.get(7));
        assertEquals('D', game.kindC);
    }
}
