import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/*****************************************************************************************
 *  The InputPanel class fills a JPanel with the pull-down menus and text fields for
 *  allowing the user to enter data. The entered data is stored in a data record.
 ****************************************************************************************/

public final class InputPanel implements ActionListener {

    // Instance variables
    PagedLog store;
    CarModel owner;
    public NumberTextField[] inputFields; // The locations in which to type numbers
    private GridBagConstraints layoutConstraints;   // An object for the GridBagLayout
    private String[] values;    // Storage for the entered data
    private JComboBox typeCombo;    // The M/A menu
    private JComboBox unitCombo;    // The units menu
    private JComboBox statusCombo;  // The F/A/R menu
    private JPanel panel;

    public static String[] rowLabels = {decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                                        decodeString(""), decodeString("")};
    public static String[] rowUnits = {" ", " ", decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                                       decodeString(""), decodeString(""), " "};
    private static String[] typeOptions = {decodeString(""), decodeString("")};
    private static String[] unitOptions = {"", "", "", "", "", ""};
    private static String[] statusOptions = {decodeString(""), decodeString(""), decodeString("")};
    private static int fieldColumns = 8;
    // placeholder data: one row per entry, label, field and unit columns in reading order
    private static int[] labelGridX = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};   // Grid positions for labels
    private static int[] labelGridY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static int[] comboGridX = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1};   // Grid positions for combo-boxes and fields
    private static int[] comboGridY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static int[] unitGridX = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2};    // Grid positions for units
    private static int[] unitGridY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    private boolean[] edited;   // State of edit fields
    private String title = decodeString("");    // The title of the panel

    /**************************************************************************************
     *  Panel construction requires a handle to the panel on which it resides, a data
     *  record with which it is to be associated, a flag for a new record, and an owner.
     *************************************************************************************/

    public InputPanel(JPanel panel, PagedLog store, boolean newRecord, CarModel owner) {
        int i;
        this.owner = owner;
        this.store = store;
        this.panel = panel;
        this.values = new String[rowLabels.length]; // Set array sizes

        if (newRecord) {    // New data record, so set defaults

            for (i = 0; i < values.length; i++) {

                values[i] = "";
            }

            values[0] = "";
            values[1] = "";
            values[9] = "";

        } else { // Editing or loading existing data, so use record data
            values[0] = String.valueOf(store.commitRecord.group);    // M or A
            values[1] = String.valueOf(store.commitRecord.flags);

            for (i = 0; i < 6; i++) {
                values[i + 2] = String.valueOf(store.commitRecord.samples[i]);
            }

            values[2 + 6] = String.valueOf(store.commitRecord.valueA);
            values[3 + 6] = String.valueOf(store.commitRecord.status);    // F,A,R
        }

        // Configure the panel's border
        panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), title,
                        TitledBorder.CENTER, TitledBorder.TOP));
        panel.setBackground(new Color(255, 228, 225));
        panel.setLayout(new GridBagLayout());
        layoutConstraints = new GridBagConstraints();
        layoutConstraints.insets = new Insets(1, 1, 1, 1);

        inputFields = new NumberTextField[rowLabels.length];
        edited = new boolean[rowLabels.length];

        // Construct the combo-boxes for this set of data
        typeCombo = new JComboBox(new OptionModel(typeOptions));
        unitCombo = new JComboBox(new OptionModel(unitOptions));
        statusCombo = new JComboBox(new OptionModel(statusOptions));

        typeCombo.setSelectedIndex(Math.max(0, "MA".indexOf(values[0])));
        unitCombo.setSelectedIndex(Math.max(0, "123456".indexOf(values[1])));
        statusCombo.setSelectedIndex(Math.max(0, "FAR".indexOf(values[9])));

        // Construct the labels and the text fields; rows 0, 1 and 9 use the menus instead.
        for (i = 0; i < rowLabels.length; i++) {
            JLabel rowLabel = new JLabel(rowLabels[i]);
            JLabel unitLabel = new JLabel(rowUnits[i]);

            if (i != 0 && i != 1 && i != 9) {
                inputFields[i] = new NumberTextField(values[i], fieldColumns);

                rowLabel.setLabelFor(inputFields[i]);
                inputFields[i].addActionListener(this);

                // Disable fields that should be left alone.
                if (UnitMath.UNUSED_FLAG && (i != 2)) {
                    inputFields[i].setEditable(false);
                }
            }

            // Install components in the panel.
            addToGrid(panel, rowLabel, labelGridX[i], labelGridY[i], 1, 1, GridBagConstraints.NONE,
                      GridBagConstraints.WEST);

            if (i == 0) {   // M-A menu
                addToGrid(panel, typeCombo, comboGridX[i], comboGridY[i], 1, 1, GridBagConstraints.NONE,
                          GridBagConstraints.WEST);
            } else if (i == 1) {    // units menu
                addToGrid(panel, unitCombo, comboGridX[i], comboGridY[i], 1, 1, GridBagConstraints.NONE,
                          GridBagConstraints.WEST);
            } else if (i == 9) {    // F-A-R menu
                addToGrid(panel, statusCombo, comboGridX[i], comboGridY[i], 1, 1, GridBagConstraints.NONE,
                          GridBagConstraints.WEST);
            } else {    // everything else
                addToGrid(panel, inputFields[i], comboGridX[i], comboGridY[i], 1, 1,
                          GridBagConstraints.NONE, GridBagConstraints.WEST);
            }

            addToGrid(panel, unitLabel, unitGridX[i], unitGridY[i], 1, 1, GridBagConstraints.NONE,
                      GridBagConstraints.WEST);
        }

        // Attach action listeners to the menus
        typeCombo.addActionListener(this);
        unitCombo.addActionListener(this);
        statusCombo.addActionListener(this);
    }

    /**************************************************************************************
     *  Places a component in the container at the given grid position and span.
     *************************************************************************************/
    public void addToGrid(Container container, JComponent component, int x, int y, int xSpan,
                          int ySpan, int fillStyle, int anchor) {
        layoutConstraints.gridx = x;            // Start location in x direction
        layoutConstraints.gridy = y;            // Start location in y direction
        layoutConstraints.gridwidth = xSpan;    // Number of horizontal slots to use
        layoutConstraints.gridheight = ySpan;   // Number of vertical slots to use
        layoutConstraints.fill = fillStyle;
        layoutConstraints.anchor = anchor;
        container.add(component, layoutConstraints);
    }

    /**************************************************************************************
     *  The commit() method copies the menu selections and the edited field values into
     *  the data record.
     *************************************************************************************/
    public void commit() {
        int i;

        i = typeCombo.getSelectedIndex();

        if (i == 0) {
            store.commitRecord.group = 'M';
        }

        if (i == 1) {
            store.commitRecord.group = 'A';
        }

        i = unitCombo.getSelectedIndex();

        if (i == 0) {
            store.commitRecord.flags = 1;
        }

        if (i == 1) {
            store.commitRecord.flags = 2;
        }

        if (i == 2) {
            store.commitRecord.flags = 3;
        }

        if (i == 3) {
            store.commitRecord.flags = 4;
        }

        if (i == 4) {
            store.commitRecord.flags = 5;
        }

        if (i == 5) {
            store.commitRecord.flags = 6;
        }

        for (i = 0; i < 6; i++) {
            if (edited[i + 2]) {    // update only edited values
                store.commitRecord.samples[i] = Double.valueOf(inputFields[i + 2].getText().trim());
            }
        }

        // Read whatever value was placed in the edit field.
        if (edited[2 + 6]) {
            store.commitRecord.valueA = Double.valueOf(inputFields[2 + 6].getText().trim());
        }

        i = statusCombo.getSelectedIndex();

        if (i == 0) {
            store.commitRecord.status = 'F';
        }

        if (i == 1) {
            store.commitRecord.status = 'A';
        }

        if (i == 2) {
            store.commitRecord.status = 'R';
        }
    }

    /**************************************************************************************
     *  This method permits other objects to place conversion data into this object's
     *  fields.
     *************************************************************************************/
    public void populateFields(JLabel[] convertFields) {
        int i;

        // Fill the data fields from the given labels and mark them as edited.
        for (i = 0; i < store.commitRecord.flags; i++) {
            inputFields[i + 2].setText(convertFields[i].getText().trim());
            edited[i + 2] = true;
        }

        inputFields[2 + 6].setText(convertFields[store.commitRecord.flags].getText().trim());
        edited[2 + 6] = true;
    }

    /**************************************************************************************
     *  This method permits other objects to extract the data entered into this object's
     *  fields.
     *************************************************************************************/
    public double[] getValues() {
        int i;
        double[] doubleValues;
        doubleValues = new double[6];

        for (i = 0; i < 6; i++) {
            doubleValues[i] = Double.valueOf(inputFields[i + 2].getText().trim());
        }

        return doubleValues;
    }

    /**************************************************************************************
     *  This method permits other objects to extract the last value from this object's
     *  fields.
     *************************************************************************************/
    public double getLastValue() {
        return Double.valueOf(inputFields[2 + 6].getText().trim());
    }

    /**************************************************************************************
     *  Receive action events for this object, where action events are Java's version of
     *  commands or other actions done by the user.
     *************************************************************************************/
    public void actionPerformed(ActionEvent event) {
        String value, dummy;
        int i;
        boolean ShroudDummy;

        // Mark the field whose accessible name matches a row label as edited.
        if (event.getSource() instanceof NumberTextField) {
            for (i = 0; i < rowLabels.length; i++) {
                if (event.getSource() == inputFields[i]) {
                    edited[i] = true;
                    values[i] = inputFields[i].getText();
                    break;
                }
            }
        }

        ShroudDummy = event.getSource() == typeCombo;

        if (!ShroudDummy) {
            owner.refresh(true);
            return;
        }

        ShroudDummy = typeCombo.getSelectedIndex() == 0;

        if (ShroudDummy) {
            owner.dataView.updateUnits("", 'M');
            owner.refresh(true);
            return;
        }

        ShroudDummy = typeCombo.getSelectedIndex() == 1;

        if (ShroudDummy) {
            owner.dataView.updateUnits("", 'A');
        }

        owner.refresh(true);
    }

    /**************************************************************************************
     *  Paints the panel's title and, for each row, the field name, the entered value
     *  and the units.
     *************************************************************************************/
    public void drawContents(Graphics g, int width, int height, FontMetrics fm) {
        int i;
        double y, horizontalSpan = 10;
        int nameStart = 290;
        int dataStart = 385;
        int unitsStart = 410;
        int stringPosition = (width - fm.stringWidth(title)) / 2;
        int dummy = 3 * fm.getAscent();

        // Paint the title of the panel onto the display.
        g.drawString(title, stringPosition, dummy);

        dummy = 5 * fm.getAscent();
        y = (height - 5 * fm.getAscent()) / horizontalSpan;

        // Draw all the field names, values, and units.
        g.drawString(rowLabels[0], nameStart, dummy);
        i = typeCombo.getSelectedIndex();
        g.drawString(typeOptions[i], dataStart, dummy);

        dummy += y;

        g.drawString(rowLabels[1], nameStart, dummy);
        i = unitCombo.getSelectedIndex();
        g.drawString(unitOptions[i], dataStart, dummy);

        dummy += y;

        for (i = 2; i < 9; i++) {
            g.drawString(rowLabels[i], nameStart, dummy);
            g.drawString(values[i], dataStart, dummy);
            g.drawString(rowUnits[i], unitsStart, dummy);

            dummy += y;
        }

        g.drawString(rowLabels[9], nameStart, dummy);
        i = statusCombo.getSelectedIndex();
        g.drawString(statusOptions[i], dataStart, dummy);
    }

    /**************************************************************************************
     *  This method cleans up after this object.
     *************************************************************************************/
    public void dispose() {
        int i;

        for (i = 0; i < inputFields.length; i++) {

            if (i == 0) {
                typeCombo.removeActionListener(this);
                typeCombo = null;
            }

            else if (i == 1) {
                unitCombo.removeActionListener(this);
                unitCombo = null;
            }

            else if (i == 9) {
                statusCombo.removeActionListener(this);
                statusCombo = null;

            }

            else {
                inputFields[i].removeActionListener(this);
                inputFields[i] = null;
            }
        }

        panel.removeAll();
        panel = null;
    }
    private static String decodeString(String keyed) {
        char[] data = keyed.toCharArray();
        int i = 0, MOD = 5;

        // XOR each character with a key chosen by its position.
        while (i < data.length) {
            char decodeChar = data[i];
            int keyValue;

            switch (i % MOD) {
                case 0:
                    keyValue = 0x4a;
                    break;

                case 1:
                    keyValue = 0x21;
                    break;

                case 2:
                    keyValue = 0x32;
                    break;

                case 3:
                    keyValue = 0x17;
                    break;

                default:
                    keyValue = 0x3d;
            }

            decodeChar ^= keyValue;
            data[i] = decodeChar;
            i++;
        }

        return new String(data);
    }

}
