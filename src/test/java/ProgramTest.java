/*
 * Starts the program on an empty store and checks the main window, the list window and the default
 * page record. It then fills the new-record form, saves a car and starts the program again on the
 * same store to find the car listed and stored. The form is filled inside one onEdt call, which
 * returns the form's menu items so they can be clicked after it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The program as its user meets it: the main window on a new store, the new-record form and the
 * list kept in the store from one start to the next.
 */
class ProgramTest {

    @AfterEach
    void noErrors() {
        assertEquals(List.of(), Ui.errors());
    }

    @Test
    void startsWithTheListOnANewStore() throws Exception {
        CarTest main = Ui.start();
        assertTrue(main.isVisible());
        ItemListFrame list = CarTest.getViewFrame(main);
        assertTrue(list.isVisible());
        assertEquals(0, list.items.size());
        assertTrue(CarTest.getStore(main).containsPage(""), "default page record");
    }

    @Test
    void newRecordFormAddsACarThatIsListedAfterARestart() throws Exception {
        CarTest main = Ui.start();
        JDesktopPane desktop = CarTest.getDesktop(main);
        ItemListFrame list = CarTest.getViewFrame(main);
        // The list window's first button opens the new-record form.
        Ui.click(Ui.buttons(list.getContentPane()).get(0));
        AddItemFrame filled = Ui.window(desktop, AddItemFrame.class);
        List<JMenuItem> items = Ui.onEdt(() -> {
            filled.inputField.setText("ROADSTER");
            // Every non-null field gets 3 first so no field is left empty unless set so below.
            for (NumberTextField field : filled.fields)
                if (field != null)
                    field.setText("3");
            // typed with a slip: the letter is refused
            filled.fields[0].setText("");
            // Characters are inserted one at a time through the document so each passes the
            // field's input check; the x is refused, leaving 1998.5, which the store must later
            // hold as weight.
            for (char c : "1998.5x".toCharArray())
                filled.fields[0].getDocument().insertString(filled.fields[0].getDocument().getLength(), "" + c, null);
            filled.fields[21].setText("2600");
            filled.fields[22].setText("");
            filled.fields[33].setText("10");
            filled.fields[34].setText("2000");
            filled.fields[35].setText("");
            // After these choices the third combo must offer a single item.
            filled.fifthCombo.setSelectedIndex(3);
            filled.fourthCombo.setSelectedIndex(1);
            return Ui.menuItems(menuBar(filled));
        });
        assertEquals(1, filled.thirdCombo.getItemCount(), "an automatic gearbox has one launch kind");
        // Menu item 7 derives values: field 25 must come out positive though fields 22 and 35 were
        // left empty.
        Ui.click(items.get(7));
        assertTrue(Double.parseDouble(filled.fields[25].getText()) > 0, "derived with the third field empty");
        // Menu item 0 saves the car, which must then appear in the list.
        Ui.click(items.get(0));
        assertTrue(list.items.contains("ROADSTER"));

        Ui.onEdt(() -> {
            // Disposing the window and closing the store before Ui.restart lets the new instance
            // open the same store.
            main.dispose();
            CarTest.getStore(main).close();
            return null;
        });
        CarTest again = Ui.restart();
        assertTrue(CarTest.getViewFrame(again).items.contains("ROADSTER"));
        PagedLog store = CarTest.getStore(again);
        assertTrue(store.containsKey("ROADSTER"));
        // containsKey is relied on to load the found record into commitRecord, whose fields are
        // checked against what was typed.
        assertEquals(1998.5, store.commitRecord.weight);
        assertEquals(2600, store.commitRecord.valueB);
        assertEquals(0, store.commitRecord.valueC);
        assertEquals('B', store.commitRecord.kind);
        assertEquals('A', store.commitRecord.group);
        assertEquals(4, store.commitRecord.flags);
    }

    /**
     * Finds the form's menu bar among its content pane's components and fails the test if there is
     * none.
     */
    static JMenuBar menuBar(AddItemFrame form) {
        for (Component c : form.frame.getContentPane().getComponents())
            if (c instanceof JMenuBar)
                return (JMenuBar) c;
        throw new AssertionError("no menu bar");
    }
}
