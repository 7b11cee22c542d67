/*
 * Builds a Swing readout inside a caller-owned root panel and keeps its labels current as values
 * arrive. The root holds a fixed top area, whose lower row shows currentCount followed by
 * unitText, and a second area that showResult and showStatus each replace with a freshly built
 * stack of label rows. Label arrays are recreated together with their panels, so setResult needs
 * showResult to have run first and updateProgress needs showStatus to have run first. All value
 * text shares one font scaled from the panel height, and captions come through xorDecode.
 * clearPanels empties and drops every panel, after which no other method can be used.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;


public final class ResultPanel {
    private JPanel rootPanel;
    private JPanel detailPanel;
    private JPanel topPanel;
    private JPanel resultPanel;
    private JPanel firstRowPanel;
    private JPanel secondRowPanel;
    private JPanel thirdRowPanel;
    private JPanel summaryPanel;
    private JPanel fourthRowPanel;
    private JPanel fifthRowPanel;
    /**
     * Index 0 is the right-aligned caption and index 1 the left-aligned count; clearValues blanks
     * both, while showCount rewrites only index 1.
     */
    private JLabel[] topLabels;
    private JLabel[] firstRowLabels;
    private JLabel[] secondRowLabels;
    /**
     * Holds four labels after buildThirdRow and two after buildFourthRow, so index 3 exists only
     * when the phase code was 'M' at the time showResult ran.
     */
    private JLabel[] thirdRowLabels;
    /**
     * Belongs to the summary view built by showStatus; index 1 of this array and of fifthRowLabels
     * are the only labels updateProgress writes.
     */
    private JLabel[] fourthRowLabels;
    private JLabel[] fifthRowLabels;
    private JLabel[][] labelGrid;
    private CurveModel settings;
    /**
     * Value text is fontBase points when the top region is referenceHeight pixels tall, and grows
     * or shrinks in proportion to that height.
     */
    private int fontBase;
    private int referenceHeight;
    private int fontSize;
    private Font valueFont;
    private Font titleFont;
    /**
     * Fixed at exactly two fraction digits, so 2 prints as "2.00" and 3.14159 as "3.14"; grouping
     * separators follow the default locale.
     */
    private DecimalFormat formatter;
    private Color backgroundColor;
    private Color captionColor;
    private Color valueColor;
    private int width;
    private int height;
    /**
     * currentCount starts equal to initialCount; callers may change it and then call showCount to
     * display the new value.
     */
    public int initialCount;
    public int secondCount;
    public int currentCount;
    public String primaryText;
    public String secondaryText;
    /**
     * Starts as primaryText and is the suffix showCount appends after the count.
     */
    public String unitText;

    /**
     * Sets colours, fonts and counts first, because buildTopPanel reads them, then installs a
     * two-row layout holding the top panel and an empty detail panel.
     */
    public ResultPanel(JPanel rootPanel, int width, int height, CurveModel settings, int initialCount, int secondCount, String primaryText, String secondaryText) {
        this.fontBase = 40;
        this.referenceHeight = 480;
        this.backgroundColor = new Color(240, 248, 255);
        this.captionColor = Color.gray;
        this.valueColor = Color.blue;
        this.rootPanel = rootPanel;
        this.width = width;
        this.height = height;
        this.settings = settings;
        this.rootPanel.setBackground(this.backgroundColor);
        // Subtracts 24 and 16 pixels from the given height before sizing; for height 480 this
        // leaves 440, and three quarters of that gives a topHeight of 330.
        int usableHeight = height - 24 - 16;
        int topHeight = (int) ((double) usableHeight * 0.75);
        // Scales the base size by topHeight over referenceHeight and rounds up: with topHeight
        // 330, 330 / 480 * 40 = 27.5, which becomes 28 points.
        this.fontSize = (int) Math.ceil((double) topHeight / (double) this.referenceHeight * (double) this.fontBase);
        // Style 0 is plain and 1 is bold, so values use a plain font at fontSize points while
        // panel titles use a bold 10-point font.
        this.valueFont = new Font(xorDecode(""), 0, (int) Math.ceil(this.fontSize));
        this.titleFont = new Font(xorDecode(""), 1, 10);
        this.formatter = new DecimalFormat();
        this.formatter.setMaximumFractionDigits(2);
        this.formatter.setMinimumFractionDigits(2);
        this.initialCount = initialCount;
        this.secondCount = secondCount;
        this.currentCount = this.initialCount;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.unitText = primaryText;
        // Must follow the font, colour and count assignments, since building the top panel sets
        // fonts on its labels and immediately calls showCount.
        this.buildTopPanel();
        this.detailPanel = new JPanel();
        this.detailPanel.setBackground(this.backgroundColor);
        // One column and two rows with 0.3 and 0.7 row fractions; the top panel is added first, so
        // whichever lower panel is added later lands in the second row.
        VariableGridLayout rootLayout = new VariableGridLayout(2, 1, 0, 0);
        rootLayout.setRowFraction(0, 0.3);
        rootLayout.setRowFraction(1, 0.7);
        this.rootPanel.setLayout(rootLayout);
        // The preferred width is the given width less 16 pixels, and the preferred height is
        // topHeight, not the full height.
        this.rootPanel.setPreferredSize(new Dimension(width - 16, topHeight));
        this.rootPanel.add(this.topPanel);
        this.rootPanel.add(this.detailPanel);
    }

    /**
     * Needed after panels are added or removed so the layout is recomputed and the area redrawn;
     * plain setText changes on labels do not go through here.
     */
    public void refresh() {
        this.rootPanel.revalidate();
        this.rootPanel.repaint();
    }

    /**
     * A 2x2 grid with 0.58 and 0.42 column fractions; the two spacer labels fill the first row so
     * the caption and count sit together in the second row.
     */
    private void buildTopPanel() {
        VariableGridLayout topLayout = new VariableGridLayout(2, 2, 0, 0);
        topLayout.setColFraction(0, 0.58);
        topLayout.setColFraction(1, 0.42);
        this.topPanel = new JPanel(topLayout);
        // BevelBorder(0) is a raised bevel, and the two 2 arguments place the bold title centred
        // along the top edge.
        this.topPanel.setBorder(new TitledBorder(new BevelBorder(0), xorDecode(""), 2, 2, this.titleFont));
        this.topPanel.setBackground(this.backgroundColor);
        this.topLabels = new JLabel[2];
        JLabel spacer1 = new JLabel(" ");
        JLabel spacer2 = new JLabel(" ");
        this.topPanel.add(spacer1);
        this.topPanel.add(spacer2);
        // In SwingConstants 4 is RIGHT, 2 is LEFT and 0 is CENTER, so the caption presses against
        // the column boundary and the count starts right after it.
        this.topLabels[0] = new JLabel(xorDecode(""), 4);
        this.topLabels[0].setFont(this.valueFont);
        this.topLabels[0].setForeground(this.captionColor);
        this.topLabels[1] = new JLabel(" ", 2);
        this.topLabels[1].setFont(this.valueFont);
        this.topLabels[1].setForeground(this.valueColor);
        this.topPanel.add(this.topLabels[0]);
        this.topPanel.add(this.topLabels[1]);
        this.showCount();
    }

    /**
     * Writes a single space instead of clearing the text so each label keeps its line height
     * within the grid.
     */
    public void clearValues() {
        this.topLabels[0].setText(" ");
        this.topLabels[1].setText(" ");
    }

    /**
     * With currentCount 12 the label reads "12", a space, then unitText.
     */
    public void showCount() {
        this.topLabels[1].setText(String.valueOf(this.currentCount) + " " + this.unitText);
    }

    /**
     * Removes whichever lower panel is present so the root again holds only the top panel before
     * the new result panel is added; each call rebuilds every row, so earlier label text is lost
     * and setResult must be called again.
     */
    public void showResult() {
        if (this.detailPanel != null) {
            this.rootPanel.remove(this.detailPanel);
            this.detailPanel = null;
        }
        if (this.resultPanel != null) {
            this.rootPanel.remove(this.resultPanel);
            this.resultPanel = null;
        }
        if (this.summaryPanel != null) {
            this.rootPanel.remove(this.summaryPanel);
            this.summaryPanel = null;
        }
        // Four rows in this order: a blank spacer, the first row, the second row, then the
        // phase-dependent row.
        VariableGridLayout resultLayout = new VariableGridLayout(4, 1, 0, 0);
        resultLayout.setRowFraction(0, 0.15);
        resultLayout.setRowFraction(1, 0.25);
        resultLayout.setRowFraction(2, 0.3);
        resultLayout.setRowFraction(3, 0.27);
        resultLayout.setColFraction(0, 0.98);
        this.resultPanel = new JPanel(resultLayout);
        this.resultPanel.setBorder(new TitledBorder(new BevelBorder(0), xorDecode(""), 2, 2, this.titleFont));
        this.resultPanel.setBackground(this.backgroundColor);
        JLabel blank1 = new JLabel(" ");
        this.resultPanel.add(blank1);
        this.buildFirstRow();
        this.buildSecondRow();
        // Phase 'M' gets a four-column row with a second value slot at index 3, any other phase a
        // two-column row; both land in thirdRowPanel and thirdRowLabels, so setResult finds the
        // count at index 1 either way.
        if (this.settings.phaseCode == 'M') {
            this.buildThirdRow();
        } else {
            this.buildFourthRow();
        }
        this.rootPanel.add(this.resultPanel);
        this.refresh();
    }

    /**
     * Five columns: a right-aligned caption, the rounded kMax value, a middle caption, the mode
     * text, and a trailing caption.
     */
    private void buildFirstRow() {
        VariableGridLayout firstLayout = new VariableGridLayout(1, 5, 0, 0);
        firstLayout.setColFraction(0, 0.45);
        firstLayout.setColFraction(1, 0.06);
        firstLayout.setColFraction(2, 0.08);
        firstLayout.setColFraction(3, 0.08);
        firstLayout.setColFraction(4, 0.33);
        this.firstRowPanel = new JPanel(firstLayout);
        this.firstRowPanel.setBackground(this.backgroundColor);
        this.firstRowLabels = new JLabel[5];
        this.firstRowLabels[0] = new JLabel(xorDecode(""), 4);
        this.firstRowLabels[0].setFont(this.valueFont);
        this.firstRowLabels[0].setForeground(this.captionColor);
        this.firstRowLabels[1] = new JLabel(" ", 0);
        this.firstRowLabels[1].setFont(this.valueFont);
        this.firstRowLabels[1].setForeground(this.valueColor);
        this.firstRowLabels[2] = new JLabel(xorDecode(""), 0);
        this.firstRowLabels[2].setFont(this.valueFont);
        this.firstRowLabels[2].setForeground(this.captionColor);
        // Any mode other than 'O', 'R' or 'P' leaves this label with no text.
        String modeLabel = "";
        if (this.settings.mode == 'O') {
            modeLabel = xorDecode("");
        } else if (this.settings.mode == 'R') {
            modeLabel = xorDecode("");
        } else if (this.settings.mode == 'P') {
            modeLabel = xorDecode("");
        }
        this.firstRowLabels[3] = new JLabel(modeLabel, 0);
        this.firstRowLabels[3].setFont(this.valueFont);
        this.firstRowLabels[3].setForeground(this.valueColor);
        this.firstRowLabels[4] = new JLabel(xorDecode(""), 2);
        this.firstRowLabels[4].setFont(this.valueFont);
        this.firstRowLabels[4].setForeground(this.captionColor);
        this.firstRowPanel.add(this.firstRowLabels[0]);
        this.firstRowPanel.add(this.firstRowLabels[1]);
        this.firstRowPanel.add(this.firstRowLabels[2]);
        this.firstRowPanel.add(this.firstRowLabels[3]);
        this.firstRowPanel.add(this.firstRowLabels[4]);
        this.resultPanel.add(this.firstRowPanel);
    }

    /**
     * Three columns: caption, the formatted value that setResult fills in, and a trailing caption.
     */
    private void buildSecondRow() {
        VariableGridLayout secondLayout = new VariableGridLayout(1, 3, 0, 0);
        secondLayout.setColFraction(0, 0.48);
        secondLayout.setColFraction(1, 0.07);
        secondLayout.setColFraction(2, 0.45);
        this.secondRowPanel = new JPanel(secondLayout);
        this.secondRowPanel.setBackground(this.backgroundColor);
        this.secondRowLabels = new JLabel[3];
        this.secondRowLabels[0] = new JLabel(xorDecode(""), 4);
        this.secondRowLabels[0].setFont(this.valueFont);
        this.secondRowLabels[0].setForeground(this.captionColor);
        this.secondRowLabels[1] = new JLabel(" ", 0);
        this.secondRowLabels[1].setFont(this.valueFont);
        this.secondRowLabels[1].setForeground(this.valueColor);
        this.secondRowLabels[2] = new JLabel(xorDecode(""), 2);
        this.secondRowLabels[2].setFont(this.valueFont);
        this.secondRowLabels[2].setForeground(this.captionColor);
        this.secondRowPanel.add(this.secondRowLabels[0]);
        this.secondRowPanel.add(this.secondRowLabels[1]);
        this.secondRowPanel.add(this.secondRowLabels[2]);
        this.resultPanel.add(this.secondRowPanel);
    }

    /**
     * Four columns alternating caption and value; index 1 takes the count and index 3 the text
     * chosen from the mode character in setResult.
     */
    private void buildThirdRow() {
        VariableGridLayout thirdLayout = new VariableGridLayout(1, 4, 0, 0);
        thirdLayout.setColFraction(0, 0.46);
        thirdLayout.setColFraction(1, 0.07);
        thirdLayout.setColFraction(2, 0.08);
        thirdLayout.setColFraction(3, 0.39);
        this.thirdRowPanel = new JPanel(thirdLayout);
        this.thirdRowPanel.setBackground(this.backgroundColor);
        this.thirdRowLabels = new JLabel[4];
        this.thirdRowLabels[0] = new JLabel(xorDecode(""), 4);
        this.thirdRowLabels[0].setFont(this.valueFont);
        this.thirdRowLabels[0].setForeground(this.captionColor);
        this.thirdRowLabels[1] = new JLabel(" ", 0);
        this.thirdRowLabels[1].setFont(this.valueFont);
        this.thirdRowLabels[1].setForeground(this.valueColor);
        this.thirdRowLabels[2] = new JLabel(xorDecode(""), 0);
        this.thirdRowLabels[2].setFont(this.valueFont);
        this.thirdRowLabels[2].setForeground(this.captionColor);
        this.thirdRowLabels[3] = new JLabel(" ", 2);
        this.thirdRowLabels[3].setFont(this.valueFont);
        this.thirdRowLabels[3].setForeground(this.valueColor);
        this.thirdRowPanel.add(this.thirdRowLabels[0]);
        this.thirdRowPanel.add(this.thirdRowLabels[1]);
        this.thirdRowPanel.add(this.thirdRowLabels[2]);
        this.thirdRowPanel.add(this.thirdRowLabels[3]);
        this.resultPanel.add(this.thirdRowPanel);
    }

    /**
     * Two columns, a caption and the count slot at index 1, used when the phase code is anything
     * other than 'M'.
     */
    private void buildFourthRow() {
        VariableGridLayout fourthLayout = new VariableGridLayout(1, 2, 0, 0);
        fourthLayout.setColFraction(0, 0.55);
        fourthLayout.setColFraction(1, 0.45);
        this.thirdRowPanel = new JPanel(fourthLayout);
        this.thirdRowPanel.setBackground(this.backgroundColor);
        this.thirdRowLabels = new JLabel[2];
        this.thirdRowLabels[0] = new JLabel(xorDecode(""), 4);
        this.thirdRowLabels[0].setFont(this.valueFont);
        this.thirdRowLabels[0].setForeground(this.captionColor);
        this.thirdRowLabels[1] = new JLabel(" ", 2);
        this.thirdRowLabels[1].setFont(this.valueFont);
        this.thirdRowLabels[1].setForeground(this.valueColor);
        this.thirdRowPanel.add(this.thirdRowLabels[0]);
        this.thirdRowPanel.add(this.thirdRowLabels[1]);
        this.resultPanel.add(this.thirdRowPanel);
    }

    /**
     * Needs showResult to have built the rows first. Rounds kMax to the nearest whole number and
     * formats value with two decimals, so kMax 7.5 shows "8" and value 0.456 shows "0.46".
     */
    public void setResult(double value, int count, char mode) {
        String[] captions = {xorDecode(""), xorDecode(""), xorDecode("")};
        this.firstRowLabels[1].setText(String.valueOf((int) Math.round(this.settings.kMax)));
        this.secondRowLabels[1].setText(this.formatter.format(value));
        this.thirdRowLabels[1].setText(String.valueOf(count));
        // Index 3 exists only in the four-column row, so phaseCode must hold the same value it had
        // when showResult built the rows.
        if (this.settings.phaseCode == 'M') {
            String modeLabel = "";
            // Any mode character other than 'D' or 'S' clears the label to no text.
            if (mode == 'D') {
                modeLabel = xorDecode("");
            } else if (mode == 'S') {
                modeLabel = xorDecode("");
            }
            this.thirdRowLabels[3].setText(modeLabel);
        }
    }

    /**
     * state indexes a two-element array, so it must be 0 or 1; any other value throws
     * ArrayIndexOutOfBoundsException after the lower panel has already been removed.
     */
    public void showStatus(int state) {
        String[] message = {xorDecode(""), xorDecode("")};
        if (this.detailPanel != null) {
            this.rootPanel.remove(this.detailPanel);
            this.detailPanel = null;
        }
        if (this.resultPanel != null) {
            this.rootPanel.remove(this.resultPanel);
            this.resultPanel = null;
        }
        if (this.summaryPanel != null) {
            this.rootPanel.remove(this.summaryPanel);
            this.summaryPanel = null;
        }
        // Uses the same row fractions as the result view; its rows are a blank spacer, the centred
        // status message, the progress row, and the ratio row.
        VariableGridLayout summaryLayout = new VariableGridLayout(4, 1, 0, 0);
        summaryLayout.setRowFraction(0, 0.15);
        summaryLayout.setRowFraction(1, 0.25);
        summaryLayout.setRowFraction(2, 0.3);
        summaryLayout.setRowFraction(3, 0.27);
        summaryLayout.setColFraction(0, 0.98);
        this.summaryPanel = new JPanel(summaryLayout);
        this.summaryPanel.setBorder(new TitledBorder(new BevelBorder(0), xorDecode(""), 2, 2, this.titleFont));
        this.summaryPanel.setBackground(this.backgroundColor);
        JLabel blank2 = new JLabel(" ");
        this.summaryPanel.add(blank2);
        JComponent statusLabel = new JLabel(message[state], 0);
        statusLabel.setFont(this.valueFont);
        statusLabel.setForeground(this.captionColor);
        this.summaryPanel.add(statusLabel);
        this.buildFifthRow();
        this.buildSixthRow();
        this.rootPanel.add(this.summaryPanel);
        this.refresh();
    }

    /**
     * Fills fourthRowPanel and fourthRowLabels despite this method's name; the middle label at
     * index 1 receives the progress text.
     */
    private void buildFifthRow() {
        VariableGridLayout fifthLayout = new VariableGridLayout(1, 3, 0, 0);
        fifthLayout.setColFraction(0, 0.48);
        fifthLayout.setColFraction(1, 0.08);
        fifthLayout.setColFraction(2, 0.54);
        this.fourthRowPanel = new JPanel(fifthLayout);
        this.fourthRowPanel.setBackground(this.backgroundColor);
        this.fourthRowLabels = new JLabel[3];
        this.fourthRowLabels[0] = new JLabel(xorDecode(""), 4);
        this.fourthRowLabels[0].setFont(this.valueFont);
        this.fourthRowLabels[0].setForeground(this.captionColor);
        this.fourthRowLabels[1] = new JLabel(" ", 0);
        this.fourthRowLabels[1].setFont(this.valueFont);
        this.fourthRowLabels[1].setForeground(this.valueColor);
        this.fourthRowLabels[2] = new JLabel(xorDecode(""), 2);
        this.fourthRowLabels[2].setFont(this.valueFont);
        this.fourthRowLabels[2].setForeground(this.captionColor);
        this.fourthRowPanel.add(this.fourthRowLabels[0]);
        this.fourthRowPanel.add(this.fourthRowLabels[1]);
        this.fourthRowPanel.add(this.fourthRowLabels[2]);
        this.summaryPanel.add(this.fourthRowPanel);
    }

    /**
     * Fills fifthRowPanel and fifthRowLabels; index 1 receives the rounded ratio from
     * updateProgress.
     */
    private void buildSixthRow() {
        VariableGridLayout sixthLayout = new VariableGridLayout(1, 2, 0, 0);
        sixthLayout.setColFraction(0, 0.53);
        sixthLayout.setColFraction(1, 0.42);
        this.fifthRowPanel = new JPanel(sixthLayout);
        this.fifthRowPanel.setBackground(this.backgroundColor);
        this.fifthRowLabels = new JLabel[2];
        this.fifthRowLabels[0] = new JLabel(xorDecode(""), 4);
        this.fifthRowLabels[0].setFont(this.valueFont);
        this.fifthRowLabels[0].setForeground(this.captionColor);
        this.fifthRowLabels[1] = new JLabel(" ", 2);
        this.fifthRowLabels[1].setFont(this.valueFont);
        this.fifthRowLabels[1].setForeground(this.valueColor);
        this.fifthRowPanel.add(this.fifthRowLabels[0]);
        this.fifthRowPanel.add(this.fifthRowLabels[1]);
        this.summaryPanel.add(this.fifthRowPanel);
    }

    /**
     * Needs showStatus to have built the summary rows first. kind 0 selects one pair of suffixes
     * and any other kind the other pair, and settings.metric chooses between the two in each pair.
     */
    public void updateProgress(int kind, int amount, double ratio) {
        String progressText;
        if (kind == 0) {
            if (this.settings.metric) {
                progressText = String.valueOf(amount) + xorDecode("");
            } else {
                progressText = String.valueOf(amount) + xorDecode("");
            }
        } else {
            if (this.settings.metric) {
                progressText = String.valueOf(amount) + xorDecode("");
            } else {
                progressText = String.valueOf(amount) + xorDecode("");
            }
        }
        this.fourthRowLabels[1].setText(progressText);
        // Math.round rounds halves upward, so a ratio of 12.5 shows "13" and 12.49 shows "12".
        this.fifthRowLabels[1].setText(String.valueOf((int) Math.round(ratio)));
    }

    /**
     * Empties each panel and drops the references; the caller's root panel object is only emptied,
     * and because rootPanel becomes null, any later refresh, showResult or showStatus call throws
     * NullPointerException.
     */
    public void clearPanels() {
        if (this.rootPanel != null) {
            this.rootPanel.removeAll();
            this.rootPanel = null;
        }
        if (this.detailPanel != null) {
            this.detailPanel.removeAll();
            this.detailPanel = null;
        }
        if (this.topPanel != null) {
            this.topPanel.removeAll();
            this.topPanel = null;
        }
        if (this.resultPanel != null) {
            this.resultPanel.removeAll();
            this.resultPanel = null;
        }
        if (this.firstRowPanel != null) {
            this.firstRowPanel.removeAll();
            this.firstRowPanel = null;
        }
        if (this.secondRowPanel != null) {
            this.secondRowPanel.removeAll();
            this.secondRowPanel = null;
        }
        if (this.thirdRowPanel != null) {
            this.thirdRowPanel.removeAll();
            this.thirdRowPanel = null;
        }
        if (this.summaryPanel != null) {
            this.summaryPanel.removeAll();
            this.summaryPanel = null;
        }
        if (this.fourthRowPanel != null) {
            this.fourthRowPanel.removeAll();
            this.fourthRowPanel = null;
        }
        if (this.fifthRowPanel != null) {
            this.fifthRowPanel.removeAll();
            this.fifthRowPanel = null;
        }
    }

    /**
     * XORs each character with one of five key values chosen by its position, so applying the
     * routine twice returns the input unchanged.
     */
    private static String xorDecode(String input) {
        char[] cs = input.toCharArray();
        int i = 0;
        while (i < cs.length) {
            // Positions 0, 5, 10 and so on use the first key value, positions 1, 6, 11 the second,
            // and the cycle continues the same way through all five.
            int wrap = i % 5;
            cs[i] = (char) (cs[i] ^ (wrap == 0 ? 29 : (wrap == 1 ? 75 : (wrap == 2 ? 46 : (wrap == 3 ? 38 : 10)))));
            i++;
        }

        return new String(cs);
    }
}
