import java.awt.BorderLayout;
import java.awt.GridLayout;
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
import javax.swing.JScrollPane;

/**
 * The status table of the selected cars, a column each, with its row labels in the first column: the
 * times to the speed marks and at the distance marks from a standing start, and the passing times
 * between the pairs of speeds, in each gear. The marks are the 8 speeds, 7 distances and 4 speed
 * pairs kept in the store header, in US units and in metric units; the parameter window
 * (ParameterFrame) edits them. SimulationWorker fills each column, stage by stage, in the background.
 */
class StatusWindow implements ActionListener {
    static int sectionACount = StatsPanel.slotCountA;
    static int sectionBCount = StatsPanel.slotCountB;
    static int fieldCount = StatsPanel.valueOffset;
    private static final int[] STAGES = { 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
    private static final int[] PAIR_ROWS = { 30, 33, 40, 47 };
    String[] labelsA = new String[53];
    String[] labelsB = new String[53];
    JDesktopPane desktop;
    ImageIcon icon;
    PagedLog store;
    boolean metric;
    JInternalFrame frame;
    private int[] marks = new int[2 * fieldCount];
    private Object[] names;
    private CurveModel[] models;
    private JLabel[][] cells;
    private JButton editButton = new JButton("");
    private ParameterFrame editor;

    StatusWindow(ControlState control, JDesktopPane desktop, ImageIcon icon, JList list, PagedLog store, int x,
            int y, boolean metric) {
        this.desktop = desktop;
        this.icon = icon;
        this.store = store;
        this.metric = metric;
        names = list.getSelectedValues();
        models = new CurveModel[names.length];
        cells = new JLabel[names.length + 1][53];
        JPanel table = new JPanel(new GridLayout(0, names.length + 1));
        for (int row = 0; row < 53; row++)
            for (int column = 0; column <= names.length; column++)
                table.add(cells[column][row] = new JLabel(" "));
        JPanel content = new JPanel(new BorderLayout());
        content.add(new JScrollPane(table), BorderLayout.CENTER);
        content.add(editButton, BorderLayout.SOUTH);
        editButton.addActionListener(this);
        frame = new JInternalFrame("", true, true, true, true);
        frame.setFrameIcon(icon);
        frame.setContentPane(content);
        try {
            store.readIndexes(marks);
        } catch (IOException e) {
        }
        for (int car = 0; car < names.length; car++) {
            cells[car + 1][0].setText(((String) names[car]).trim());
            models[car] = ControlState.loadCar(store, ((String) names[car]).trim(), desktop, icon);
            if (models[car] != null)
                models[car].metric = metric;
        }
        run();
        frame.pack();
        frame.setLocation(x, y);
        desktop.add(frame, Integer.valueOf(3));
        frame.show();
    }

    // the row labels of one unit block: the marks in their digit columns, the unit text blank
    private static void writeLabels(String[] labels, int[] marks, int block) {
        java.util.Arrays.fill(labels, "            ");
        for (int i = 0; i < sectionACount; i++)
            labels[i + 3] = "  " + mark(marks[block + i], 999) + "       ";
        for (int i = 0; i < sectionBCount; i++)
            labels[2 * i + 13] = "  " + mark(marks[block + sectionACount + i], 9999) + "      ";
        for (int i = 0; i < PAIR_ROWS.length; i++)
            labels[PAIR_ROWS[i]] = mark(marks[block + sectionACount + sectionBCount + 2 * i], 999) + " "
                    + mark(marks[block + sectionACount + sectionBCount + 2 * i + 1], 999) + "     ";
    }

    // a mark in its digit column; one outside 1 to max is absent, as in the run window's marks
    private static String mark(int value, int max) {
        String digits = value > 0 && value <= max ? String.valueOf(value) : "";
        return String.format("%" + String.valueOf(max).length() + "s", digits);
    }

    // fills the table anew from the marks
    private void run() {
        writeLabels(labelsA, marks, 0);
        writeLabels(labelsB, marks, fieldCount);
        for (int row = 1; row < 53; row++) {
            cells[0][row].setText(metric ? labelsB[row] : labelsA[row]);
            for (int car = 1; car < cells.length; car++)
                cells[car][row].setText(" ");
        }
        for (int car = 0; car < models.length; car++) {
            CurveModel model = models[car];
            JLabel[] column = cells[car + 1];
            if (model != null)
                new Thread() {
                    public void run() {
                        try {
                            for (int stage : STAGES)
                                new SimulationWorkerThread(model, column, stage, marks, false, sectionACount,
                                        sectionBCount, fieldCount).join();
                        } catch (InterruptedException e) {
                        }
                    }
                }.start();
        }
    }

    public void actionPerformed(ActionEvent e) {
        setFrameOpen(false);
        editor = new ParameterFrame(this, desktop, icon, metric);
    }

    void setFrameOpen(boolean enabled) {
        editButton.setEnabled(enabled);
    }

    // takes the edited marks into the store and fills the table with them
    void quit() {
        int block = metric ? fieldCount : 0;
        try {
            for (int i = 0; i < fieldCount; i++)
                marks[block + i] = Integer.parseInt(editor.fields[i].getText().trim());
            store.writeIndexes(marks);
        } catch (NumberFormatException e) {
            new MessageDialog(e.getMessage(), desktop, icon);
            return;
        } catch (IOException e) {
            new MessageDialog(e.getMessage(), desktop, icon);
            return;
        }
        run();
    }

    // the program's help text
    void showHelp() {
        new TextResource("", desktop, icon, -1, new AppConfig());
    }
}
