/*
 * Builds a twelve-row grid form of numeric inputs, one row per field of the model's commit record,
 * and writes edited entries back to that record. The constructor reads the record, converting to
 * metric units when asked, fills the parallel values array, and lays out a label, an input and a
 * unit cell for each row. actionPerformed marks a row as edited and caches its text. applyValues
 * then parses only the marked rows into the record, undoing the metric conversion. paintLabels
 * draws the same rows as plain text from the cached values, and dispose detaches the form, so
 * applyValues must run before dispose.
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

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public final class ParameterFormPanel implements ActionListener {
  private PagedLog model;
  private CarModel owner;
  private boolean metric;

  /**
   * One input per row, indexed like labels, values and the record fields in applyValues; dispose
   * sets each entry to null.
   */
  public NumberTextField[] inputs;

  private GridBagConstraints constraints;
  private JPanel panel;
  /**
   * Display text per row, taken from the record or left blank for a new record, and replaced only
   * when that row fires an action, so it can lag behind what is typed.
   */
  private String[] values;

  /**
   * The length of labels (12) fixes the row count: both unit arrays and all six position arrays
   * must have the same length, and paintLabels assumes 12 rows.
   */
  public static String[] labels = {decode(""), decode(""),
      decode(""), decode(""),
      decode(""), decode(""),
      decode(""), decode(""),
      decode(""), decode(""),
      decode(""), decode("")};

  public static String[] unitsImperial = {decode(""), "", decode(""), decode(""), decode(""), decode(""),
      "", " ", decode(""), decode(""), decode(""), decode("")};
  public static String[] unitsMetric = {decode(""), "", decode(""), decode(""), decode(""),
      decode(""), "", " ", decode(""), decode(""), decode(""),
      decode("")};

  private static int fieldColumns = 8;
  // placeholder data: one row per entry, label, input and unit columns in reading order
  private static int[] labelX = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  private static int[] labelY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
  private static int[] inputX = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
  private static int[] inputY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
  private static int[] unitX = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
  private static int[] unitY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
  /**
   * One flag per row, set by actionPerformed; applyValues writes only flagged rows and leaves
   * every other record field untouched.
   */
  private boolean[] edited;
  private String title = decode("");

  public ParameterFormPanel(JPanel panel, PagedLog model, boolean metric, boolean newRecord, CarModel owner) {
    this.owner = owner;
    this.model = model;
    this.metric = metric;
    this.panel = panel;

    this.values = new String[labels.length];

    // A new record shows blank inputs and never reads model.commitRecord.
    if (newRecord) {
      for (int i = 0; i < values.length; ++i)
        values[i] = "";
    } else if (metric) {
      // Metric display converts each stored value before rounding: row 0 divides by KG_TO_LB, row
      // 8 multiplies by METERS_PER_FOOT twice as a squared unit, and rows 1, 3, 5, 6 and 7 are
      // shown as stored; applyValues reverses each factor.
      this.values[0] = String.valueOf(UnitMath.roundToInt(model.commitRecord.valueB / UnitMath.KG_TO_LB));
      this.values[1] = String.valueOf(UnitMath.roundToInt(model.commitRecord.valueC));
      this.values[2] = String.valueOf(UnitMath.roundToTenth(model.commitRecord.valueD * UnitMath.CM_PER_INCH));
      this.values[3] = String.valueOf(UnitMath.roundToInt(model.commitRecord.valueE));
      this.values[4] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueF * UnitMath.METERS_PER_FOOT));
      this.values[5] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueG));
      this.values[6] = String.valueOf(UnitMath.roundToInt(model.commitRecord.valueH));
      this.values[7] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueI));
      this.values[8] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueJ * UnitMath.METERS_PER_FOOT * UnitMath.METERS_PER_FOOT));
      this.values[9] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueK * UnitMath.CM_PER_INCH));
      this.values[10] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueL * UnitMath.CM_PER_INCH));
      this.values[11] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueM * UnitMath.CM_PER_INCH));
    } else {
      this.values[0] = String.valueOf(UnitMath.roundToInt(model.commitRecord.valueB));
      this.values[1] = String.valueOf(UnitMath.roundToInt(model.commitRecord.valueC));
      this.values[2] = String.valueOf(UnitMath.roundToTenth(model.commitRecord.valueD));
      this.values[3] = String.valueOf(UnitMath.roundToInt(model.commitRecord.valueE));
      this.values[4] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueF));
      this.values[5] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueG));
      this.values[6] = String.valueOf(UnitMath.roundToInt(model.commitRecord.valueH));
      this.values[7] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueI));
      this.values[8] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueJ));
      this.values[9] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueK));
      this.values[10] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueL));
      this.values[11] = String.valueOf(UnitMath.roundToHundredth(model.commitRecord.valueM));
    }

    panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), this.title, TitledBorder.CENTER, TitledBorder.TOP));
    panel.setBackground(new Color(255, 248, 220));
    panel.setLayout(new GridBagLayout());

    // One constraints object is reused for every cell through addToGrid.
    this.constraints = new GridBagConstraints();
    this.constraints.insets = new Insets(1, 1, 1, 1);

    this.inputs = new NumberTextField[labels.length];
    this.edited = new boolean[labels.length];

    for (int i = 0; i < labels.length; ++i) {
      JLabel label = new JLabel(labels[i]);
      inputs[i] = new NumberTextField(values[i], fieldColumns);
      label.setLabelFor(inputs[i]);
      inputs[i].addActionListener(this);

      // While UnitMath.UNUSED_FLAG is set, every input except row 2 is read-only.
      if (UnitMath.UNUSED_FLAG) {
        if (i != 2) inputs[i].setEditable(false);
      }

      JLabel jLabel4;
      if (metric) {
        jLabel4 = new JLabel(unitsMetric[i]);
      } else {
        jLabel4 = new JLabel(unitsImperial[i]);
      }

      // Fill 0 is GridBagConstraints.NONE and anchor 17 is WEST, so each cell keeps its preferred
      // size and sits left-aligned in its grid cell.
      addToGrid(panel, label, labelX[i], labelY[i], 1, 1, 0, 17);
      addToGrid(panel, inputs[i], inputX[i], inputY[i], 1, 1, 0, 17);
      addToGrid(panel, jLabel4, unitX[i], unitY[i], 1, 1, 0, 17);
    }
  }

  /**
   * Overwrites the shared constraints and adds the component; reuse works because GridBagLayout
   * stores its own copy of the constraints for each added component.
   */
  public void addToGrid(Container container, JComponent component, int x, int y, int w, int h, int stretch, int anchor) {
    this.constraints.gridx = x;
    this.constraints.gridy = y;
    this.constraints.gridwidth = w;
    this.constraints.gridheight = h;
    this.constraints.fill = stretch;
    this.constraints.anchor = anchor;
    container.add(component, this.constraints);
  }

  /**
   * Double.valueOf throws NumberFormatException on text that is not a number, including a blank
   * row from a new record once flagged, and fields before the failing row stay written. Example:
   * metric row 2 entered as 25.4 is stored as 25.4 / CM_PER_INCH.
   */
  public void applyValues() {
    // Update the model instance variables with the edited values from
    // the parameter panel, converting metric input back to stored units.

    if (this.edited[0]) {
      model.commitRecord.valueB = Double.valueOf(inputs[0].getText().trim());
      if (metric) model.commitRecord.valueB *= UnitMath.KG_TO_LB;
    }

    if (this.edited[1]) {
      model.commitRecord.valueC = Double.valueOf(inputs[1].getText().trim());
    }

    if (this.edited[2]) {
      model.commitRecord.valueD = Double.valueOf(inputs[2].getText().trim());
      if (metric) model.commitRecord.valueD /= UnitMath.CM_PER_INCH;
    }

    if (this.edited[3]) {
      model.commitRecord.valueE = Double.valueOf(inputs[3].getText().trim());
    }

    if (this.edited[4]) {
      model.commitRecord.valueF = Double.valueOf(inputs[4].getText().trim());
      if (metric) model.commitRecord.valueF /= UnitMath.METERS_PER_FOOT;
    }

    if (this.edited[5]) {
      model.commitRecord.valueG = Double.valueOf(inputs[5].getText().trim());
    }

    if (this.edited[6]) {
      model.commitRecord.valueH = Double.valueOf(inputs[6].getText().trim());
    }

    if (this.edited[7]) {
      model.commitRecord.valueI = Double.valueOf(inputs[7].getText().trim());
    }

    if (this.edited[8]) {
      model.commitRecord.valueJ = Double.valueOf(inputs[8].getText().trim());
      // Row 8 is a squared unit, so the factor is divided out twice, matching the constructor.
      if (metric) model.commitRecord.valueJ /= UnitMath.METERS_PER_FOOT * UnitMath.METERS_PER_FOOT;
    }

    if (this.edited[9]) {
      model.commitRecord.valueK = Double.valueOf(inputs[9].getText().trim());
      if (metric) model.commitRecord.valueK /= UnitMath.CM_PER_INCH;
    }

    if (this.edited[10]) {
      model.commitRecord.valueL = Double.valueOf(inputs[10].getText().trim());
      if (metric) model.commitRecord.valueL /= UnitMath.CM_PER_INCH;
    }

    if (this.edited[11]) {
      model.commitRecord.valueM = Double.valueOf(inputs[11].getText().trim());
      if (metric) model.commitRecord.valueM /= UnitMath.CM_PER_INCH;
    }
  }

  /**
   * A source other than a NumberTextField only marks the owner changed. For an input, the row is
   * found by reference, flagged, and its current text cached for paintLabels.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (!(source instanceof NumberTextField)) {
      owner.setChanged(true);
      return;
    }
    for (int i = 0; i < labels.length; ++i) {
      if (source == inputs[i]) {
        this.edited[i] = true;
        this.values[i] = inputs[i].getText();
        break;
      }
    }
    owner.setChanged(true);
  }

  public void paintLabels(Graphics g, int width, int height, FontMetrics fm) {
    // Centres the title in the right third of the width: width 900 and a title 60 px wide give 600
    // + (300 - 60) / 2 = 720.
    int titleX = 2 * width / 3 + (width / 3 - fm.stringWidth(this.title)) / 2;
    int titleY = 3 * fm.getAscent();
    g.drawString(this.title, titleX, titleY);

    // Fixed pixel columns that do not follow width.
    int labelX = 500;
    int inputX = 630;
    int unitX = 660;

    int y = 5 * fm.getAscent();
    int rows = 12;
    // The rows share the height below the title: height 600 and ascent 10 give (600 - 50) / 12 ≈
    // 45.83, and y runs 50, 95, 140 because each step is truncated to an int.
    double rowHeight = (height - 5.0 * fm.getAscent()) / rows;

    for (int i = 0; i < rows; ++i) {
      g.drawString(labels[i], labelX, y);
      g.drawString(this.values[i], inputX, y);

      if (metric)
        g.drawString(unitsMetric[i], unitX, y);
      else
        g.drawString(unitsImperial[i], unitX, y);

      y = (int) (y + rowHeight);
    }
  }

  /**
   * Afterwards the inputs entries and panel are null, so applyValues cannot run after this; read
   * the values first.
   */
  public void dispose() {
    for (int i = 0; i < inputs.length; ++i) {
      inputs[i].removeActionListener(this);
      inputs[i] = null;
    }
    panel.removeAll();
    panel = null;
  }

  // XOR-decodes an embedded string with a five-value repeating key.
  private static String decode(String s) {
    // Each char is XORed with the key picked by index % 5, the output has the input's length, and
    // applying it twice returns the input.
    char[] chars = s.toCharArray();
    int length = chars.length;
    int index = 0;
    while (index < length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 60;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 127;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars);
  }
}
