/*
 * Opens the helper windows from the main window's menu items, found by index in its items field,
 * and checks each one's result. The calculator reads an expression typed into its last field and
 * shows the result in the one before it. The converter, text splitter and help window are checked
 * on one case each. The display items must write the metric, sound and look-and-feel flags into
 * the store.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The helper windows of the main window's last menu: calculator, unit converter, text list and help,
 * and the display settings that the main window keeps in the store.
 */
class HelperWindowsTest {
    CarTest main;
    JDesktopPane desktop;

    @BeforeEach
    void start() throws Exception {
        main = Ui.start();
        desktop = CarTest.getDesktop(main);
    }

    @AfterEach
    void noErrors() {
        assertEquals(List.of(), Ui.errors());
    }

    /**
     * Indexes into main's items array, so every test here depends on that order.
     */
    JMenuItem item(int index) throws Exception {
        JMenuItem[] items = Ui.field(main, "items");
        return items[index];
    }

    @Test
    void calculatorEvaluatesTypedExpressionsByPrecedenceWithStoredResults() throws Exception {
        Ui.click(item(17));
        // The item stays disabled while its window is open, so the window can be opened only once.
        assertFalse(item(17).isEnabled());
        CalculatorFrame calculator = Ui.window(desktop, CalculatorFrame.class);
        PatternTextField[] fields = Ui.field(calculator, "fields");
        // Pairs of input and expected text: 2+3*4 giving 14.0 shows precedence, and the last two
        // rows depend on state left by the rows before them.
        String[][] expressions = { { "6*7", "42.0" }, { "2+3*4", "14.0" }, { "z-t", "28.0" }, { "*3", "28.0" } };
        for (String[] expression : expressions) {
            Ui.onEdt(() -> {
                fields[fields.length - 1].setText(expression[0]);
                // postActionEvent fires the field's action listeners as pressing Enter would.
                fields[fields.length - 1].postActionEvent();
                return null;
            });
            assertEquals(expression[1], fields[fields.length - 2].getText(), expression[0]);
        }
    }

    @Test
    void converterConvertsEachRow() throws Exception {
        Ui.click(item(18));
        ConverterFrame converter = Ui.window(desktop, ConverterFrame.class);
        NumberTextField input = Ui.field(converter, "row1Input");
        JComboBox to = Ui.field(converter, "row1ToUnit");
        JTextField result = Ui.field(converter, "row1Result");
        JButton convert = Ui.field(converter, "convertButton");
        Ui.onEdt(() -> {
            input.setText("100");
            to.setSelectedIndex(1);
            return null;
        });
        Ui.click(convert);
        // Converts 100 to the second unit of row one and compares to within 0.01.
        assertEquals(74.57, Double.parseDouble(result.getText()), 0.01);
    }

    @Test
    void textSplitForPrintingKeepsALastLineWithoutNewline() {
        // Builds a text resource directly, with text and pageCount set by hand before splitLines.
        TextResource text = new TextResource(-2, new AppConfig());
        text.text = "first\nlast";
        text.pageCount = 1;
        text.splitLines();
        // With pageCount 1, text without a final newline must still end with its last line.
        assertEquals("last", text.lines[text.pageCount - 1]);
        text.text = "first\nlast\n";
        text.splitLines();
        assertEquals(List.of("first", "last"), java.util.Arrays.asList(text.lines), "no empty slot after a last newline");
    }

    @Test
    void helpShowsThePlatformAndOpensOnce() throws Exception {
        Ui.click(item(20));
        assertFalse(item(20).isEnabled());
        HelpFrame help = Ui.window(desktop, HelpFrame.class);
        JLabel[] values = Ui.field(help, "valueLabels");
        assertEquals(System.getProperty("java.version"), values[0].getText());
        // After the version check, item 19 must also be disabled once clicked.
        Ui.click(item(19));
        assertFalse(item(19).isEnabled());
    }

    @Test
    void displayFlagsAreKeptInTheStore() throws Exception {
        PagedLog store = CarTest.getStore(main);
        // Seven menus are expected on the main menu bar.
        assertEquals(7, main.getJMenuBar().getMenuCount());
        // Items 14, 16 and 5 set metric on, sound off and look-and-feel 2; items 13 and 15 set
        // metric and sound back, each change visible in the store at once.
        Ui.click(item(14));
        Ui.click(item(16));
        Ui.click(item(5));
        assertTrue(store.getMetric());
        assertFalse(store.getSound());
        assertEquals(2, store.getLookAndFeel());
        Ui.click(item(13));
        Ui.click(item(15));
        assertFalse(store.getMetric());
        assertTrue(store.getSound());
    }
}
