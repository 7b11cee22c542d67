/*
 * Draws a horizontal distance scale with a moving marker into an off-screen image and shows it in
 * a Swing panel under a row of numeric readouts. The constructor sizes the fonts and the image
 * from the requested height, picks a tint from the index, builds the readout row and tick tables,
 * and then draws the scale once. update reads the shared CurveModel, redraws the ticks and marker,
 * overlays per-entry labels, fills the three readouts and has the icon repainted on the event
 * thread. refresh resets the readouts, and showValue writes text over the current image; both
 * repaint the icon directly.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;


public final class ScaleGauge extends Component {

    /**
     * Shared model read on every draw: metric, stateCode, currentValue, totalDistance and
     * velocityEstimate.
     */
    private CurveModel settings;
    /**
     * graphics draws into buffer, and icon wraps buffer, so anything drawn shows up once the icon
     * is repainted.
     */
    private BufferedImage buffer;
    private Graphics2D graphics;

    private JLabel firstLabel; // Val1
    private JLabel secondLabel; // Val2
    private JLabel thirdLabel; // Val3
    private JLabel titleLabel;
    private JLabel iconLabel;  // Icon
    private JLabel firstNameLabel;  // Unit1
    private JLabel secondNameLabel;  // Unit2
    private JLabel thirdNameLabel;  // Unit3
    private JLabel nameLabel; // Name
    private ImageIcon icon;
    private JPanel gridPanel;

    /**
     * Outer container that callers place in their own layout; dispose sets it to null.
     */
    public JPanel panel;

    /**
     * barLength = ceil(height / scaleHeight * scaleBase), which is one tenth of the height; for
     * example, a height of 150 gives 15.
     */
    private int scaleBase = 48;
    private int scaleHeight = 480;
	/**
	 * Used only to size valueFont.
	 */
	private int barLength;
	private Font valueFont;
	private Font labelFont;
    private FontMetrics labelMetrics;
    private int fontHeight;
    private DecimalFormat formatter;

    private Color backgroundColor = new Color(240, 248, 255);
    private Color grayColor = Color.gray;
    private Color blueColor = Color.blue;
    private Color tintColor;

    private int bufferWidth;
    private int bufferHeight;
    /**
     * Selects the tint: index % 33 picks which channels are halved, and index % 5 picks the base
     * colour.
     */
    private int index;
    private String title;

    private static final int[][] glyphBits = {};

    private int[] redTable = {};
    private int[] greenTable = {};
    private int[] blueTable = {};
 
    static final String[] captions = {
                " ",
                xorDecode(""), xorDecode(""), xorDecode(""),
                xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""),
                xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""),
                xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""),
                xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""),
                xorDecode("")
    };
    private String[] firstCaptions = {
                xorDecode(""), xorDecode(""), xorDecode("")
    };
    private String[] secondCaptions = {
                xorDecode(""), xorDecode(""), xorDecode("")
    };

    /**
     * X pixel of ticks 1 to 5, filled in by drawTicks; drawLabels and showValue read these
     * positions, so they depend on a prior drawTicks call.
     */
    private int[] tickPositions = { 0, 0, 0, 0, 0 };
    /**
     * Tick distances in the unit of settings.totalDistance; update multiplies that unit by
     * METERS_PER_FOOT for metric display.
     */
    private double[] tickValues;
    private int[] tickLabelValues;
    private String unit;


    public ScaleGauge(int index, String s, CurveModel settings, int width, int height) {
        this.settings = settings;
        this.index = index;
        title = s;
        // Fraction of the panel height given to the image row; it is reused below when sizing
        // bufferHeight.
        double d = 0.85;
        // Two rows: 15% for the readout grid and 85% for the scale image, in a single column at
        // 98% width.
        VariableGridLayout layout = new VariableGridLayout(2, 1, 0, 0);
        layout.setRowFraction(0, 0.15);
        layout.setRowFraction(1, d);
        layout.setColFraction(0, 0.98);
        panel = new JPanel(layout);
        panel.setBackground(backgroundColor);

        barLength = (int) Math.ceil((double) height / scaleHeight * scaleBase);

        // Font size follows barLength, clamped to 12..20; a height of 100 gives 10, which is
        // raised to 12.
        int fontSize = (int) Math.ceil(barLength);
        if (fontSize < 12) {
            fontSize = 12;
        }
        if (fontSize > 20) {
            fontSize = 20;
        }
        this.valueFont = new Font(xorDecode(""), 0, fontSize);

        panel.setBorder(new BevelBorder(BevelBorder.RAISED));
        formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        // pickTint must run before buildPanel because the labels take tintColor as their
        // foreground; buildPanel must run before drawTicks because it fills tickValues,
        // tickLabelValues and unit.
        pickTint();
        buildPanel();

        // Example: a height of 204 gives round(200 * 0.85) = 170, which is then clamped to between
        // 2.2 and 7 times the number of glyph rows.
        bufferHeight = (int) (Math.round((height - 4) * d));
        if (bufferHeight < glyphBits.length * 2.2) {
            bufferHeight = (int) Math.round(glyphBits.length * 2.2);
        }
        if (bufferHeight > glyphBits.length * 7) {
            bufferHeight = (int) Math.round(glyphBits.length * 7);
        }
        bufferWidth = width;
        buffer = new BufferedImage(bufferWidth, bufferHeight, BufferedImage.TYPE_INT_RGB);
        graphics = buffer.createGraphics();
        labelFont = new Font(xorDecode(""), 0, 12);
        // These metrics come from this Component and measure label widths so that text can be
        // right-aligned against tick lines.
        labelMetrics = getFontMetrics(labelFont);
        graphics.setFont(labelFont);
        fontHeight = labelMetrics.getHeight();
        // The scale is drawn before the icon is created, so the image already shows it when it
        // first appears.
        drawTicks();
        icon = new ImageIcon(buffer);
        iconLabel = new JLabel(icon);
        iconLabel.setVerticalAlignment(JLabel.TOP);
        iconLabel.setHorizontalAlignment(JLabel.LEFT);
        iconLabel.setBounds(0, 0, icon.getIconWidth(), icon.getIconHeight());
        panel.add(iconLabel);
        // The preferred height is the requested height, capped at ten times the number of glyph
        // rows.
        int i = (int) Math.round(height);
        if (i > glyphBits.length * 10) {
            i = glyphBits.length * 10;
        }
        panel.setPreferredSize(new Dimension(width, i));
    }

    /**
     * flags needs at least two entries; the second to last picks the readout mode, and values and
     * altVals need an entry for each flag except the last.
     */
    public void update(int flags[], double values[], double altVals[]) {

        // stateCode indexes captions, which has 21 entries, so it must be in 0..20.
        titleLabel.setText(captions[settings.stateCode]);
        drawTicks();
        drawLabels(flags, values, altVals);

        int flag = flags[flags.length - 2];
        // Mode 0 shows the live model values; any other mode shows 0, the full scale length and 0.
        if (flag == 0) {
            if (settings.metric) {
                firstLabel.setText(formatter.format(settings.currentValue * UnitMath.KM_PER_MILE));
            } else {
                firstLabel.setText(formatter.format(settings.currentValue));
            }
            double d;
            if (settings.metric) {
                d = settings.totalDistance * UnitMath.METERS_PER_FOOT;
            } else {
                d = settings.totalDistance;
            }
            secondLabel.setText(formatter.format(d));
            thirdLabel.setText(formatter.format(settings.velocityEstimate));
        } else {
            double d1;
            if (settings.metric) {
                // This is the last tick, the full scale length: 1320 in imperial mode, or about
                // 1000 after converting the metric tick back.
                d1 = tickValues[tickValues.length - 1] * UnitMath.METERS_PER_FOOT;
           } else {
                d1 = tickValues[tickValues.length - 1];
           }
           firstLabel.setText(formatter.format(0D));
           secondLabel.setText(formatter.format(d1));
           thirdLabel.setText(formatter.format(0D));
        }

        // invokeAndWait blocks until IconPainter has run and throws an Error if called on the
        // event dispatch thread, so update must be called from another thread; checked exceptions
        // are discarded.
        try {
            SwingUtilities.invokeAndWait(new IconPainter(this));
        } catch (Exception exception) { }
    }


    private void drawTicks() {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, bufferWidth, bufferHeight);

        // The left margin is the glyph width (8 pixels per glyph entry) plus one, so the marker at
        // distance 0 sits left of the zero tick.
        int offset = glyphBits[0].length * 8 + 1;
        int maxString = labelMetrics.stringWidth(xorDecode(""));
        // Room is left at the right end, inside 98% of the width, for the text measured here.
        int startWidth = (int) Math.round(bufferWidth * 0.98 - maxString);
        // Pixels per distance unit, mapping the last tick to startWidth + 1. Example: bufferWidth
        // 500, measured text width 40 and offset 33 give startWidth 450 and scale 418 / 1320 ≈
        // 0.317, so tick 660 lands at 33 + 209 = 242.
        double scale = (startWidth - offset + 1D) / tickValues[tickValues.length - 1];

        graphics.setColor(Color.black);
        for (int i = 0; i < tickValues.length; i++) {
            int tickPos = offset + (int) Math.round(tickValues[i] * scale);
            // Tick 0 is not stored, so entry i - 1 holds tick i.
            if (i > 0) {
                tickPositions[i - 1] = tickPos;
            }
            graphics.drawLine(tickPos, 0, tickPos, bufferHeight);

            String value;
            if (i == 0) {
                value = xorDecode("");
            } else {
                value = tickLabelValues[i] + " " + unit;
            }
            // Drawing at tickPos - width makes the text end on the tick line.
            int stringLen = labelMetrics.stringWidth(value);

            // For the metric first tick, a width of -1 puts the text one pixel to the right of the
            // line instead.
            if (settings.metric && i == 1) {
                stringLen = -1;
            }
            graphics.drawString(value, tickPos - stringLen, fontHeight);
        }

        graphics.setColor(tintColor);
        // The marker's x position is the distance times scale, with no offset added; in metric
        // mode it is capped at the last tick minus the offset, and its y position is always half
        // the image height.
        int posX = (int) Math.round(settings.totalDistance * scale);
        int marginY;
        if (settings.metric) {
            marginY = tickPositions[tickPositions.length - 1] - offset;
            if (posX > marginY) {
                posX = marginY;
            }
            marginY = bufferHeight / 2;
        } else {
            marginY = bufferHeight / 2;
        }
        int posY = marginY;
        drawGlyph(posX, posY);
    }

    /**
     * Loops over every flag except the last, so at most five entries fit in tickPositions. Each
     * set flag draws the value, a separator, the alternate value and the unit text on a second
     * text line, ending at that entry's tick.
     */
    private void drawLabels(int flags[], double values[], double altVals[]) {
        String unitText;
        if (settings.metric) {
            // The unit text is the first caption of the active unit set without its first
            // character.
            unitText = secondCaptions[0].substring(1);
        } else {
            unitText = firstCaptions[0].substring(1);
        }

        graphics.setColor(tintColor);
        for (int i = 0; i < flags.length - 1; i++) {
            if (flags[i] == 0) continue;

            String value;
            if (settings.metric) {
                value = formatter.format(values[i]) + xorDecode("") + formatter.format(altVals[i] * UnitMath.KM_PER_MILE) + unitText;
            } else {
                value = formatter.format(values[i]) + xorDecode("") + formatter.format(altVals[i]) + unitText;
            }
            int stringLen = labelMetrics.stringWidth(value);
            // In metric mode, entries 0 and 1 start one pixel right of their tick instead of
            // ending on it.
            if (settings.metric && (i == 0 || i == 1)) {
                stringLen = -1;
            }
            if (!settings.metric && i == 0) {
                stringLen -= labelMetrics.stringWidth("");
            }
            // The baseline two font heights plus two pixels down keeps these labels below the tick
            // labels.
            graphics.drawString(value, tickPositions[i] - stringLen, 2 * fontHeight + 2);
        }
    }

    // Each row of glyphBits is a bitmap, eight pixels per entry, drawn bottom-up from posY.
    private void drawGlyph(int posX, int posY) {
        int bits[] = {};

        int glyphHeight = glyphBits.length;
        for (int i = 0; i < glyphHeight; i++) {
            // Row i is drawn at posY + height - i, so row 0 is the lowest and the last row lands
            // at posY + 1.
            int y = glyphHeight - i + posY;
            int x = posX - 1;
            for (int j = 0; j < glyphBits[i].length; j++) {
                for (int k = 0; k < 8; k++) {
                    x++;
                    // bits[k] selects bit k of the current entry; each set bit fills a single
                    // pixel, moving right.
                    if ((glyphBits[i][j] & bits[k]) != 0) {
                        graphics.fillRect(x, y, 1, 1);
                    }
                }
            }
        }
    }

    // Halves some colour channels depending on which band of four the index falls into.
    private void pickTint() {
        // index % 33 is always below 33, so the final else branch is never reached; bands 0..4
        // leave every channel whole.
        int band = index % 33;
        double red;
        double green;
        double blue;
        if (band < 5) {
            red = 1.0;
            green = 1.0;
            blue = 1.0;
        } else if (band < 9) {
            red = 0.5;
            green = 1.0;
            blue = 1.0;
        } else if (band < 13) {
            red = 1.0;
            green = 0.5;
            blue = 1.0;
        } else if (band < 17) {
            red = 1.0;
            green = 1.0;
            blue = 0.5;
        } else if (band < 21) {
            red = 0.5;
            green = 0.5;
            blue = 1.0;
        } else if (band < 25) {
            red = 0.5;
            green = 1.0;
            blue = 0.5;
        } else if (band < 29) {
            red = 1.0;
            green = 0.5;
            blue = 0.5;
        } else if (band < 33) {
            red = 0.5;
            green = 0.5;
            blue = 0.5;
        } else {
            red = 1.0;
            green = 1.0;
            blue = 1.0;
        }
        // The base colour comes from entry index % 5 of each table, so each table needs at least
        // five entries. Example: index 10 gives band 10, which halves green of base entry 0.
        int i = index % 5;
        tintColor = new Color(
                (int) (redTable[i] * red),
                (int) (greenTable[i] * green),
                (int) (blueTable[i] * blue));
    }

    private void buildPanel() {
        // Six ticks: the metric ticks are set in metres and divided by METERS_PER_FOOT so that
        // they share the unit of totalDistance, while their labels show the metre values.
        tickValues = new double[6];
        tickLabelValues = new int[6];
        if (settings.metric) {
            tickValues[0] = 0D;
            tickValues[1] = 20D / UnitMath.METERS_PER_FOOT;
            tickValues[2] = 200D / UnitMath.METERS_PER_FOOT;
            tickValues[3] = 600D / UnitMath.METERS_PER_FOOT;
            tickValues[4] = 800D / UnitMath.METERS_PER_FOOT;
            tickValues[5] = 1000D / UnitMath.METERS_PER_FOOT;
            tickLabelValues[0] = 0;
            tickLabelValues[1] = 20;
            tickLabelValues[2] = 200;
            tickLabelValues[3] = 600;
            tickLabelValues[4] = 800;
            tickLabelValues[5] = 1000;
            unit = secondCaptions[1];
        } else {
            tickValues[0] = 0D;
            tickValues[1] = 60D;
            tickValues[2] = 330D;
            tickValues[3] = 660D;
            tickValues[4] = 1000D;
            tickValues[5] = 1320D;
            tickLabelValues[0] = 0;
            tickLabelValues[1] = 60;
            tickLabelValues[2] = 330;
            tickLabelValues[3] = 660;
            tickLabelValues[4] = 1000;
            tickLabelValues[5] = 1320;
            unit = firstCaptions[1];
        }
        // The eight column fractions sum to 1.0: a wide name column, three value and unit pairs,
        // then the title.
        VariableGridLayout variablegridlayout = new VariableGridLayout(1, 8);
        variablegridlayout.setColFraction(0, 0.35);
        variablegridlayout.setColFraction(1, 0.1);
        variablegridlayout.setColFraction(2, 0.06);
        variablegridlayout.setColFraction(3, 0.1);
        variablegridlayout.setColFraction(4, 0.05);
        variablegridlayout.setColFraction(5, 0.06);
        variablegridlayout.setColFraction(6, 0.05);
        variablegridlayout.setColFraction(7, 0.23);
        gridPanel = new JPanel(variablegridlayout);
        gridPanel.setBackground(backgroundColor);
        // Alignment 2 is SwingConstants.LEFT and 4 is RIGHT, so the numbers right-align against
        // their unit labels.
        nameLabel = new JLabel(title, 2);
        nameLabel.setFont(valueFont);
        nameLabel.setForeground(tintColor);
        firstLabel = new JLabel(formatter.format(0D), 4);
        firstLabel.setFont(valueFont);
        firstLabel.setForeground(tintColor);
        secondLabel = new JLabel(formatter.format(0D), 4);
        secondLabel.setFont(valueFont);
        secondLabel.setForeground(tintColor);
        thirdLabel = new JLabel(formatter.format(0D), 4);
        thirdLabel.setFont(valueFont);
        thirdLabel.setForeground(tintColor);
        // captions[1] is shown until update replaces it with the caption for the model's
        // stateCode.
        titleLabel = new JLabel(captions[1], 2);
        titleLabel.setFont(valueFont);
        titleLabel.setForeground(tintColor);
        if (settings.metric) {
            firstNameLabel = new JLabel(secondCaptions[0], 2);
            secondNameLabel = new JLabel(secondCaptions[1], 2);
            thirdNameLabel = new JLabel(secondCaptions[2], 2);
        } else {
            firstNameLabel = new JLabel(firstCaptions[0], 2);
            secondNameLabel = new JLabel(firstCaptions[1], 2);
            thirdNameLabel = new JLabel(firstCaptions[2], 2);
        }
        firstNameLabel.setFont(valueFont);
        firstNameLabel.setForeground(grayColor);
        secondNameLabel.setFont(valueFont);
        secondNameLabel.setForeground(grayColor);
        thirdNameLabel.setFont(valueFont);
        thirdNameLabel.setForeground(grayColor);
        // The order of adding fills the grid columns from left to right and must match the
        // fractions set above.
        gridPanel.add(nameLabel);
        gridPanel.add(firstLabel);
        gridPanel.add(firstNameLabel);
        gridPanel.add(secondLabel);
        gridPanel.add(secondNameLabel);
        gridPanel.add(thirdLabel);
        gridPanel.add(thirdNameLabel);
        gridPanel.add(titleLabel);
        panel.add(gridPanel);
    }

    public void refresh() {
        firstLabel.setText(formatter.format(0D));
        secondLabel.setText(formatter.format(0D));
        thirdLabel.setText(formatter.format(0D));
        drawTicks();
        // The icon is painted straight into the label's Graphics on the calling thread, unlike
        // update, which goes through invokeAndWait.
        icon.paintIcon(iconLabel, iconLabel.getGraphics(), 0, 0);
    }

    public void showValue(int value) {
        String str = String.valueOf(value);
        String s1;
        // The suffix depends only on the last digit of the value.
        char c = str.charAt(str.length() - 1);
        if (c == '1') {
            s1 = xorDecode("");
        } else if (c == '2') {
            s1 = xorDecode("");
        } else if (c == '3') {
            s1 = xorDecode("");
        } else {
            s1 = xorDecode("");
        }
        // Values 4..20 take a fixed suffix whatever their last digit; for example, 11 and 12 use
        // it, while 21 falls back to the '1' suffix.
        if (value >= 4 && value <= 20) {
            s1 = xorDecode("");
        }
        str = str + s1;
        graphics.setColor(tintColor);
        // The text is drawn at the last tick and half the height, over the current image; the next
        // drawTicks clears it.
        graphics.drawString(str, tickPositions[tickPositions.length - 1], bufferHeight / 2);
        icon.paintIcon(iconLabel, iconLabel.getGraphics(), 0, 0);
    }


    /**
     * Each resource is released and set to null, so a second call does nothing; update, refresh
     * and showValue must not run afterwards.
     */
    public void dispose() {
        if (gridPanel != null) {
            gridPanel.removeAll();
            gridPanel = null;
        }
        if (panel != null) {
            panel.removeAll();
            panel = null;
        }
        if (buffer != null) {
            buffer.flush();
            buffer = null;
        }
        if (graphics != null) {
            graphics.dispose();
            graphics = null;
        }
        if (icon != null) {
            icon.getImage().flush();
            icon = null;
        }
    }

    /**
     * Static accessors give other classes in the package the private icon and its label.
     */
    static ImageIcon getIcon(ScaleGauge scalegauge) {
        return scalegauge.icon;
    }

    static JLabel getIconLabel(ScaleGauge scalegauge) {
        return scalegauge.iconLabel;
    }

    /**
     * XORs each character with a mask that cycles through five values by position, so applying it
     * twice returns the input, and an empty input returns an empty string.
     */
    private static String xorDecode(String encoded) {
        char[] chars = encoded.toCharArray();
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0: 
                    mask = 0x1d;
                    break;
                case 1:
                    mask = 0x35;
                    break;
                case 2:
                    mask = 0x62;
                    break;
                case 3:
                    mask = 0x15;
                    break;
                default:
                    mask = 0x5c;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }
}
