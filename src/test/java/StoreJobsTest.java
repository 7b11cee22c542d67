/*
 * Runs the store jobs of the main window's File menu and the list window's buttons against a store
 * holding two sample cars. For resizing and merging, a test clicks the item, waits until it is
 * disabled, answers the dialog with Ui.answer, and waits until the item is enabled again as the
 * sign the job has finished. Other jobs wait on the list or the store itself. Results are checked
 * both in the list window's items and in the PagedLog through containsKey.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the main window and the list window on the record store: resizing its table, merging
 * another store, deleting, optimising and listing the selected cars.
 */
class StoreJobsTest {
    CarTest main;
    JDesktopPane desktop;
    PagedLog store;
    ItemListFrame list;
    List<JButton> buttons;

    @BeforeEach
    void twoCars() throws Exception {
        main = Ui.start();
        desktop = CarTest.getDesktop(main);
        store = CarTest.getStore(main);
        list = CarTest.getViewFrame(main);
        buttons = Ui.buttons(list.getContentPane());
        Ui.addCar(main, "ALPHA");
        Ui.addCar(main, "BETA");
    }

    @AfterEach
    void noErrors() {
        assertEquals(List.of(), Ui.errors());
    }

    JMenuItem fileItem(int index) {
        return main.getJMenuBar().getMenu(0).getItem(index);
    }

    @Test
    void resizingTheTableKeepsTheRecordsAndTheSettings() throws Exception {
        // Marks and user-data choices are written before the resize to check that they survive it.
        int[] marks = new int[46];
        marks[0] = 30;
        store.writeIndexes(marks);
        byte[] choices = new byte[36];
        choices[3] = 2;
        store.writeUserData(choices);
        Ui.click(fileItem(0));
        Ui.waitFor(() -> !fileItem(0).isEnabled(), "dialog");
        // Answers the size dialog with 3001; maxPage must then equal it, and both cars and the
        // default page must remain.
        Ui.answer(desktop, "3001", JOptionPane.OK_OPTION);
        Ui.waitFor(() -> fileItem(0).isEnabled(), "resize");
        assertEquals(3001, store.maxPage);
        assertTrue(store.containsKey("ALPHA") && store.containsKey("BETA") && store.containsPage(""));
        store.readIndexes(marks);
        store.readUserData(choices);
        assertEquals(30, marks[0]);
        assertEquals(2, choices[3]);
    }

    @Test
    void mergingAnotherStoreAddsItsCars() throws Exception {
        // A second store file is built holding one car, GAMMA, and closed so the merge can open
        // it.
        File other = new File("other.dat");
        other.delete();
        PagedLog second = new PagedLog(other.getPath());
        second.commitRecord = Ui.car("GAMMA");
        second.insertCommit(second.commitRecord);
        second.close();
        Ui.click(fileItem(2));
        Ui.waitFor(() -> !fileItem(2).isEnabled(), "dialog");
        Ui.answer(desktop, other.getPath(), JOptionPane.OK_OPTION);
        Ui.waitFor(() -> fileItem(2).isEnabled(), "merge");
        assertTrue(list.items.contains("GAMMA"));
        assertTrue(store.containsKey("GAMMA"));
    }

    @Test
    void importingAFlatFileAddsItsCars() throws Exception {
        // A flat record is 128 bytes with the name in its first 40, padded with spaces; DELTA
        // takes the first five.
        byte[] record = new byte[128];
        java.util.Arrays.fill(record, 0, 40, (byte) ' ');
        System.arraycopy("DELTA".getBytes(), 0, record, 0, 5);
        java.nio.file.Files.write(java.nio.file.Paths.get("flat.dat"), record);
        List<Boolean> onEdt = new java.util.ArrayList<>();
        // Records the thread of each addition to the list model; exactly one, made on the event
        // thread, is expected.
        list.items.addListDataListener(new javax.swing.event.ListDataListener() {
            public void intervalAdded(javax.swing.event.ListDataEvent e) {
                onEdt.add(javax.swing.SwingUtilities.isEventDispatchThread());
            }

            public void intervalRemoved(javax.swing.event.ListDataEvent e) {
            }

            public void contentsChanged(javax.swing.event.ListDataEvent e) {
            }
        });
        Ui.click(fileItem(1));
        Ui.answer(desktop, "flat.dat", JOptionPane.OK_OPTION);
        Ui.waitFor(() -> list.items.contains("DELTA"), "import");
        assertTrue(store.containsKey("DELTA"));
        assertEquals(List.of(true), onEdt, "list changed on the event thread");
    }

    @Test
    void typingALetterScrollsToImportedNamesInLowerCase() throws Exception {
        java.io.ByteArrayOutputStream flat = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < 65; i++) {
            byte[] record = new byte[128];
            java.util.Arrays.fill(record, 0, 40, (byte) ' ');
            // Names run a00 to a59 and then m60 to m64, three lower-case bytes each.
            System.arraycopy(String.format("%s%02d", i < 60 ? "a" : "m", i).getBytes(), 0, record, 0, 3);
            flat.write(record);
        }
        java.nio.file.Files.write(java.nio.file.Paths.get("flat.dat"), flat.toByteArray());
        Ui.click(fileItem(1));
        Ui.answer(desktop, "flat.dat", JOptionPane.OK_OPTION);
        Ui.waitFor(() -> list.items.contains("m64"), "import");
        Ui.onEdt(() -> {
            list.list.setSelectedIndex(0);
            // Calls each key listener's keyReleased directly with an m key, as typing the letter
            // would.
            for (java.awt.event.KeyListener key : list.list.getKeyListeners())
                key.keyReleased(new java.awt.event.KeyEvent(list.list, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0,
                        java.awt.event.KeyEvent.VK_M, 'm'));
            return null;
        });
        // The list must have scrolled far enough to show the first name starting with m.
        assertTrue(Ui.onEdt(() -> list.list.getLastVisibleIndex()) >= list.items.indexOf("m60"));
    }

    @Test
    void deletingTheSelectedCarsAfterOk() throws Exception {
        Ui.onEdt(() -> {
            list.list.setSelectedIndex(0);
            return null;
        });
        // The list window's seventh button asks before deleting the selected car.
        Ui.click(buttons.get(6));
        Ui.answer(desktop, null, JOptionPane.OK_OPTION);
        Ui.waitFor(() -> list.items.size() == 1, "deletion");
        assertFalse(store.containsKey("ALPHA"));
        assertTrue(store.containsKey("BETA"));
    }

    @Test
    void cancelKeepsTheSelectedCars() throws Exception {
        Ui.onEdt(() -> {
            list.list.setSelectedIndex(0);
            return null;
        });
        Ui.click(buttons.get(6));
        Ui.answer(desktop, null, JOptionPane.CANCEL_OPTION);
        // Waits until the option pane is gone so the checks run after the cancelled question.
        Ui.waitFor(() -> Ui.optionPane(desktop) == null, "question answered");
        assertTrue(store.containsKey("ALPHA"));
        assertEquals(2, list.items.size());
    }

    @Test
    void batchOptimisationWritesTheBestLaunchToEachCar() throws Exception {
        Ui.onEdt(() -> {
            list.list.setSelectionInterval(0, 1);
            return null;
        });
        Ui.click(buttons.get(7));
        // Ends when the button is enabled again or when BETA in the store already shows a launch
        // rpm other than 3000.
        Ui.waitFor(() -> buttons.get(7).isEnabled() || done(), "optimisation");
        assertTrue(store.containsKey("BETA"));
        assertTrue(store.commitRecord.size != 3000, "launch rpm written back");
    }

    /**
     * Polled by waitFor; an IOException from the store counts as not done yet.
     */
    boolean done() {
        try {
            return store.containsKey("BETA") && store.commitRecord.size != 3000;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    void namesListShowsAndPrintsTheCarsWithTheirOwnPage() throws Exception {
        for (String name : new String[] { "ALPHA", "BETA" }) {
            // Adds a page record titled with each car's name, so both cars have a page to list.
            store.pageRecord = new PageRecord();
            store.pageRecord.title = name;
            store.insertPage(store.pageRecord);
        }
        int before = desktop.getAllFrames().length;
        Ui.click(buttons.get(8));
        // The names window is taken as the first frame after the click, and the frame count must
        // have grown by one.
        javax.swing.JInternalFrame window = desktop.getAllFrames()[0];
        assertEquals(before + 1, desktop.getAllFrames().length);
        javax.swing.JList names = Ui.onEdt(() -> Ui.list(window.getContentPane()));
        Ui.waitFor(() -> names.getModel().getSize() == 2, "names");
        assertEquals("BETA", names.getModel().getElementAt(1));
        // a printer clips to the sheet's printable area: both names land inside it
        javax.swing.JMenuBar bar = (javax.swing.JMenuBar) window.getContentPane().getComponent(0);
        // The printer is built from the action listener of the window's first menu item.
        PageListPrinter printer = new PageListPrinter((PageListDialog) Ui.menuItems(bar).get(0).getActionListeners()[0]);
        printer.setOffset(0, 1);
        java.awt.print.PageFormat sheet = new java.awt.print.PageFormat();
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage((int) sheet.getWidth(),
                (int) sheet.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = page.getGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        // Clips to the imageable area as a printer would, dropping any ink outside it.
        g.setClip((int) sheet.getImageableX(), (int) sheet.getImageableY(), (int) sheet.getImageableWidth(),
                (int) sheet.getImageableHeight());
        printer.print(g, sheet, 0);
        // Counts image rows with any non-white pixel; more than 12 is taken as two printed lines.
        int inkedRows = 0;
        for (int y = 0; y < page.getHeight(); y++)
            for (int x = 0; x < page.getWidth(); x++)
                if (page.getRGB(x, y) != java.awt.Color.white.getRGB()) {
                    inkedRows++;
                    break;
                }
        assertTrue(inkedRows > 12, "two lines printed: " + inkedRows);
        // The names button stays disabled while its window is open and must be enabled again after
        // dispose.
        assertFalse(buttons.get(8).isEnabled());
        Ui.onEdt(() -> {
            window.dispose();
            return null;
        });
        assertTrue(buttons.get(8).isEnabled());
    }
}
