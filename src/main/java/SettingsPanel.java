/*
 * Builds a Swing form over the shared record store.commitRecord with eleven entries, each a label,
 * an input and a unit caption; entries 1, 2 and 10 are combo boxes and the rest are text fields.
 * The constructor copies the record into the values strings, converting two figures when metric is
 * set, and lays out the grid. actionPerformed flags text fields the user confirms and asks the
 * owner to refresh. saveValues writes back the flagged text entries and the combo selections,
 * undoing the metric conversion. paint draws the same values as text, and release detaches
 * listeners and empties the panel, so it must come last.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

// Panel of editable settings with unit labels
public final class SettingsPanel implements ActionListener {

	/**
	 * Holds commitRecord, the record read by the constructor and written by saveValues and the
	 * constructor's new-record branch.
	 */
	private PagedLog store;
	private CarModel owner;
	/**
	 * Fixed at construction; selects the unit captions and whether entries 3 and 5 are converted
	 * on load and save.
	 */
	private boolean metric;
	/**
	 * Indexed like labels; slots 1, 2 and 10 stay null because those entries are combo boxes.
	 */
	public NumberTextField inputs[];
	/**
	 * One constraints object shared by every addToGrid call; GridBagLayout copies it when a
	 * component is added, so reusing it is fine.
	 */
	private GridBagConstraints constraints;
	/**
	 * Display text per entry, read by paint; a text field's value is copied in only when that
	 * field fires an action.
	 */
	private String[] values;
	private JComboBox modeBox;
	private JComboBox gradeBox;
	private JComboBox unitBox;
	/**
	 * Backing model of unitBox; updateUnits empties and refills it, so its length tells saveValues
	 * which unit system is active.
	 */
	private DefaultComboBoxModel unitModel;
	private JPanel panel;

	// Decode a string by XOR with a repeating five-character key
	private static String xorDecode(String input) {
		// XOR with the same key is its own inverse, so decoding twice returns the input. Example:
		// the character at index 7 uses key '!' because 7 % 5 is 2.
		char[] data = input.toCharArray();
		for (int i = 0; i < data.length; i++) {
			char key;
			switch (i % 5) {
				case 0:
					key = 'C';
					break;
				case 1:
					key = ')';
					break;
				case 2:
					key = '!';
					break;
				case 3:
					key = '@';
					break;
				default:
					key = '[';
					break;
			}
			data[i] ^= key;
		}
		return new String(data);
	}

	/**
	 * Row captions, one per entry; their count sizes values, inputs and edited, so all per-entry
	 * arrays must match it.
	 */
	public static String[] labels =
   		{
         		xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""),
         		xorDecode(""), "",
          	xorDecode(""), xorDecode(""), xorDecode(""), xorDecode("")
      	};

	/**
	 * Unit captions indexed like labels, used when metric is false.
	 */
	public static String[] imperialLabels =
   		{
         		xorDecode(""), "",
          	"", xorDecode(""), xorDecode(""), xorDecode(""),
          	xorDecode(""), xorDecode(""), xorDecode(""),
          	xorDecode(""), ""
      	};

	public static String[] metricLabels =
  		{
          	xorDecode(""), "",
         		"", xorDecode(""), xorDecode(""), xorDecode(""),
          	xorDecode(""), xorDecode(""), xorDecode(""),
          	xorDecode(""), ""
      	};

	/**
	 * Order matches the letters F, M, R that the constructor searches and saveValues stores.
	 */
	private static String[] modeOptions =
  		{
      	xorDecode(""), xorDecode(""), xorDecode("")
  		};
	/**
	 * Order matches the letters N, T, Q, S used on load and save.
	 */
	private static String[] gradeOptions =
  		{
      	xorDecode(""), xorDecode(""),
      	xorDecode(""), xorDecode("")
  		};
	/**
	 * updateUnits offers the first two for system 'M' and only the third otherwise.
	 */
	private String[] unitOptions =
  		{
      	xorDecode(""), xorDecode(""),
      	xorDecode("")
  		};

	/**
	 * Width of every text field, in columns.
	 */
	private static int columns = 8;
	// placeholder data: one row per entry, label, input and unit columns in reading order
	private static int[] labelGridX = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private static int[] labelGridY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	private static int[] inputGridX = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
	private static int[] inputGridY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	private static int[] unitGridX = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
	private static int[] unitGridY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	private String title = xorDecode("");
	/**
	 * Per-entry flag; saveValues only parses text entries whose flag is true, set by
	 * actionPerformed or setDimension.
	 */
	private boolean edited[];

	// Constructor - initialize user interface
	public SettingsPanel(JPanel panel, PagedLog store, boolean metric, boolean newRecord, CarModel owner) {
		this.owner = owner;
		this.store = store;
		this.metric = metric;
		this.panel = panel;
		values = new String[labels.length];
		// A new record gets blank text and group 'M', so updateUnits below offers two unit choices
		// with the first selected.
		if (newRecord) {
			for (int i = 0; i < values.length; i++)
				values[i] = "";
			values[1] = "";
			values[2] = "";
			values[10] = "";
			store.commitRecord.group = 'M';
		} else {
			// Weight is rounded to an int for display; the exact value stays in the record until
			// the field is edited and saved.
			values[0] = String.valueOf(UnitMath.roundToInt(store.commitRecord.weight));
			values[1] = String.valueOf(store.commitRecord.mode);
			values[2] = String.valueOf(store.commitRecord.style);
			// The record keeps the non-metric figure; metric display multiplies by the constant
			// and saveValues divides by it, so the two steps are inverse.
			if (metric)
				values[3] = String.valueOf(UnitMath.roundToInt(store.commitRecord.ratio * UnitMath.KILOWATTS_PER_HORSEPOWER));
			else
				values[3] = String.valueOf(UnitMath.roundToInt(store.commitRecord.ratio));
			values[4] = String.valueOf(store.commitRecord.count);
			if (metric)
				values[5] = String.valueOf(UnitMath.roundToInt(store.commitRecord.scale * UnitMath.FOOT_POUNDS_PER_JOULE));
			else
				values[5] = String.valueOf(UnitMath.roundToInt(store.commitRecord.scale));
			values[6] = String.valueOf(store.commitRecord.index);
			values[7] = String.valueOf(store.commitRecord.offset);
			values[8] = String.valueOf(store.commitRecord.depth);
			values[9] = String.valueOf(store.commitRecord.size);
			values[10] = String.valueOf(store.commitRecord.kind);
		}

		panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED),
  			title, TitledBorder.CENTER, TitledBorder.TOP));
		panel.setBackground(new Color(240, 248, 255));
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();
		constraints.insets = new Insets(1, 1, 1, 1);

		inputs = new NumberTextField[labels.length];
		edited = new boolean[labels.length];

		modeBox = new JComboBox(new OptionModel(modeOptions));
		gradeBox = new JComboBox(new OptionModel(gradeOptions));
		unitModel = new OptionModel(unitOptions);
		unitBox = new JComboBox(unitModel);

		// Example: mode 'R' is found at index 2; a letter not in the string gives -1, which
		// Math.max clamps to the first choice.
		modeBox.setSelectedIndex(Math.max(0, "FMR".indexOf(values[1])));
		gradeBox.setSelectedIndex(Math.max(0, "NTQS".indexOf(values[2])));
		updateUnits(values[10], store.commitRecord.group);

		for (int i = 0; i < labels.length; i++) {
			JLabel label = new JLabel(labels[i]);
			// Every flag starts false, so a save without edits leaves the text-backed fields of
			// the record unchanged.
			edited[i] = false;
			// Entries 1, 2 and 10 use combo boxes instead of text fields
			if (!((i == 1) || (i == 2) ||
                (i == 10))) {
				inputs[i] = new NumberTextField(values[i], columns);
				if (i == 4) {
					inputs[i].markEdited();
				} else if (i == 6) {
					inputs[i].markEdited();
				} else if (i == 8) {
					inputs[i].markEdited();
				} else if (i == 9) {
					inputs[i].markEdited();
				}
				label.setLabelFor(inputs[i]);
				inputs[i].addActionListener(this);
				// When UnitMath.UNUSED_FLAG is true, only entries 3 and 5 stay editable.
				if (UnitMath.UNUSED_FLAG && (i != 3) && (i != 5))
					inputs[i].setEditable(false);
			}

			JLabel units;
			if (metric)
				units = new JLabel(metricLabels[i]);
			else
				units = new JLabel(imperialLabels[i]);

			addToGrid(panel, label, labelGridX[i], labelGridY[i], 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
			if (i == 1)
				addToGrid(panel, modeBox, inputGridX[i], inputGridY[i], 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
			else if (i == 2)
				addToGrid(panel, gradeBox, inputGridX[i], inputGridY[i], 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
			else if (i == 10)
				addToGrid(panel, unitBox, inputGridX[i], inputGridY[i], 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
			else
				addToGrid(panel, inputs[i], inputGridX[i], inputGridY[i], 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
			addToGrid(panel, units, unitGridX[i], unitGridY[i], 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
		}
		// Listeners are attached only after the initial selections above, so those setup
		// selections reach no listener of this panel.
		modeBox.addActionListener(this);
		gradeBox.addActionListener(this);
		unitBox.addActionListener(this);
	}

	// Add a component to a grid bag layout
	public void addToGrid(Container container, JComponent component, int x, int y, int w, int h, int fill, int anchor) {
		// Sets every field of the shared constraints before each add so no setting leaks from the
		// previous component.
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = w;
		constraints.gridheight = h;
		constraints.fill = fill;
		constraints.anchor = anchor;
		container.add(component, constraints);
	}

	// Refill the unit choices for the given unit system
	public void updateUnits(String tag, char system) {
		unitModel.removeAllElements();
		if (system == 'M') {
			unitModel.addElement(unitOptions[0]);
			unitModel.addElement(unitOptions[1]);
			// Under system 'M', tag "S" selects the second choice and any other tag the first.
			if (tag.equals("S")) {
				unitBox.setSelectedIndex(1);
			} else unitBox.setSelectedIndex(0);
		} else {
			unitModel.addElement(unitOptions[2]);
			unitBox.setSelectedIndex(0);
		}
	}

	// Store the updated values
	public void saveValues() {
		// Unflagged entries keep the record's value; text that is not a number makes
		// Double.valueOf or Integer.parseInt throw NumberFormatException, leaving earlier fields
		// already written.
		if (edited[0])
			store.commitRecord.weight =
      			Double.valueOf(inputs[0].getText().trim()).doubleValue();
		// Each index maps to the letter at the same position the constructor searched, so an
		// untouched choice round-trips; index -1 leaves mode unchanged.
		if (modeBox.getSelectedIndex() == 0)
			store.commitRecord.mode = 'F';
		if (modeBox.getSelectedIndex() == 1)
			store.commitRecord.mode = 'M';
		if (modeBox.getSelectedIndex() == 2)
			store.commitRecord.mode = 'R';
		if (gradeBox.getSelectedIndex() == 0)
			store.commitRecord.style = 'N';
		if (gradeBox.getSelectedIndex() == 1)
			store.commitRecord.style = 'T';
		if (gradeBox.getSelectedIndex() == 2)
			store.commitRecord.style = 'Q';
		if (gradeBox.getSelectedIndex() == 3)
			store.commitRecord.style = 'S';
		if (edited[3]) {
			store.commitRecord.ratio =
      		Double.valueOf(inputs[3].getText().trim()).doubleValue();
			if (metric)
				store.commitRecord.ratio = store.commitRecord.ratio / UnitMath.KILOWATTS_PER_HORSEPOWER;
		}
		if (edited[4])
			store.commitRecord.count =
      		Integer.parseInt(inputs[4].getText().trim());
		if (edited[5]) {
			store.commitRecord.scale =
      		Double.valueOf(inputs[5].getText().trim()).doubleValue();
			if (metric)
				store.commitRecord.scale = store.commitRecord.scale / UnitMath.FOOT_POUNDS_PER_JOULE;
		}
		if (edited[6])
			store.commitRecord.index =
      		Integer.parseInt(inputs[6].getText().trim());
		if (edited[7])
			store.commitRecord.offset =
      		Double.valueOf(inputs[7].getText().trim()).doubleValue();
		if (edited[8])
			store.commitRecord.depth =
      		Integer.parseInt(inputs[8].getText().trim());
		if (edited[9])
			store.commitRecord.size =
      		Integer.parseInt(inputs[9].getText().trim());
		// A single choice means updateUnits was called with a system other than 'M', so kind is
		// 'B' whatever is selected.
		if (unitBox.getItemCount() == 1) {
			store.commitRecord.kind = 'B';
			return;
		}
		if (unitBox.getSelectedIndex() == 0) store.commitRecord.kind = 'D';
		if (unitBox.getSelectedIndex() == 1) store.commitRecord.kind = 'S';
	}

	// Set entry 9 to the given value and refresh the unit choices
	public void setDimension(double value, char unit) {
		// Rounds to the nearest int, e.g. 12.6 becomes 13, and flags the entry so saveValues
		// stores it.
		values[9] = String.valueOf((int)Math.round(value));
		inputs[9].setText(values[9]);
		edited[9] = true;
		String key = String.valueOf(unit);
		char units = ' ';
		// D and S map to system 'M' (two choices), B to 'A'; any other unit leaves ' ', which also
		// takes the single-choice branch.
		if (unit == 'D') {
			units = 'M';
		}
		if (unit == 'S') {
			units = 'M';
		}
		if (unit == 'B') {
			units = 'A';
		}
		updateUnits(key, units);
	}

	// Mark an edited text field and refresh the owner
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// Combo boxes only trigger a refresh; they need no flag because saveValues always reads
		// their selection.
		if (!(source instanceof NumberTextField)) {
			owner.refresh(true);
			return;
		}
		source = event.getSource();
		// Finds which text field fired by identity; the null combo slots never match.
		for (int i = 0; i < labels.length; i++)
			if (source == inputs[i]) {
				edited[i] = true;
				values[i] = inputs[i].getText();
				break;
			}
		owner.refresh(true);
	}

	// Draw the settings as text
	public void paint(Graphics g, int w, int h, FontMetrics fm) {
		// Centres the title within the left third of the width.
		int offsetK = (w / 3 - fm.stringWidth(title)) / 2;
		int nextY = 3 * fm.getAscent();
		g.drawString(title, offsetK, nextY);
		nextY = 5 * fm.getAscent();
		// Example: h = 500 and ascent 10 give rows 50 pixels apart starting at y = 50; entries 3–4
		// and 5–6 share rows, so eleven entries fit in nine rows, the last at y = 450.
		double height = (h - 5.0 * fm.getAscent()) / 9;
		g.drawString(labels[0], 0, nextY);
		g.drawString(values[0], 110, nextY);
		if (metric)
			g.drawString(metricLabels[0], 140, nextY);
		else
			g.drawString(imperialLabels[0], 140, nextY);
		// nextY is an int, so += with the double step truncates each time.
		nextY += height;
		g.drawString(labels[1], 0, nextY);
		int selected = modeBox.getSelectedIndex();
		g.drawString(modeOptions[selected], 110, nextY);
		nextY += height;
		g.drawString(labels[2], 0, nextY);
		selected = gradeBox.getSelectedIndex();
		g.drawString(gradeOptions[selected], 110, nextY);
		nextY += height;
		g.drawString(labels[3], 0, nextY);
		g.drawString(values[3], 110, nextY);
		if (metric)
			g.drawString(metricLabels[3], 140, nextY);
		else
			g.drawString(imperialLabels[3], 140, nextY);
		// Entry 4 is drawn on the same row as entry 3, at fixed x offsets 170 and 190.
		g.drawString(labels[4], 170, nextY);
		g.drawString(values[4], 190, nextY);
		if (metric)
			g.drawString(metricLabels[4], 220, nextY);
		else
			g.drawString(imperialLabels[4], 220, nextY);
		nextY += height;
		g.drawString(labels[5], 0, nextY);
		g.drawString(values[5], 110, nextY);
		if (metric)
			g.drawString(metricLabels[5], 140, nextY);
		else
			g.drawString(imperialLabels[5], 140, nextY);
		g.drawString(labels[6], 170, nextY);
		g.drawString(values[6], 190, nextY);
		if (metric)
			g.drawString(metricLabels[6], 220, nextY);
		else
			g.drawString(imperialLabels[6], 220, nextY);
		nextY += height;
		g.drawString(labels[7], 0, nextY);
		g.drawString(values[7], 110, nextY);
		if (metric)
			g.drawString(metricLabels[7], 140, nextY);
		else
			g.drawString(imperialLabels[7], 140, nextY);
		nextY += height;
		g.drawString(labels[8], 0, nextY);
		g.drawString(values[8], 110, nextY);
		if (metric)
			g.drawString(metricLabels[8], 140, nextY);
		else
			g.drawString(imperialLabels[8], 140, nextY);
		nextY += height;
		g.drawString(labels[9], 0, nextY);
		g.drawString(values[9], 110, nextY);
		if (metric)
			g.drawString(metricLabels[9], 140, nextY);
		else
			g.drawString(imperialLabels[9], 140, nextY);
		nextY += height;
		g.drawString(labels[10], 0, nextY);
		selected = unitBox.getSelectedIndex();
		// Shows the current item directly, since the unit choices differ per system and cannot be
		// indexed from unitOptions.
		g.drawString(String.valueOf(unitBox.getSelectedItem()), 110, nextY);
	}

	// Release user interface resources
	public void release() {
		// Entries 1, 2 and 10 release their combo box instead of a text field, matching the layout
		// built in the constructor.
		for (int i = 0; i < inputs.length; i++)
			if (i == 1) {
				modeBox.removeActionListener(this);
				modeBox = null;
			} else if (i == 2) {
				gradeBox.removeActionListener(this);
				gradeBox = null;
			} else if (i == 10) {
				unitBox.removeActionListener(this);
				unitBox = null;
			} else {
				inputs[i].removeActionListener(this);
				inputs[i] = null;
			}
		// After this the panel and combo fields are null, so no other method may be called.
		panel.removeAll();
		panel = null;
	}
}
