/*
 * Fills a given JPanel with a titled bevel border, a fixed background colour and one text field,
 * and reports edits to a CarModel. Pressing Enter in the field fires actionPerformed, which marks
 * the owner modified and asks it to redraw. getText trims and caches the field's contents, and
 * paintText draws that cached string, so it shows the constructor's value until getText is next
 * called.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public final class LabeledTextPanel
    implements ActionListener
{
    /**
     * Passed to the ValidatedTextField constructor; the later setColumns call sets the visible
     * width to 30 columns.
     */
    private static int inputColumns = 80;

    CarModel owner;
    public ValidatedTextField input;
    private String text;
    private JPanel container;

    public LabeledTextPanel(JPanel jpanel, String s, CarModel owner)
    {
        this.owner = owner;
        container = jpanel;
        // BevelBorder type 0 is RAISED; title justification 2 is CENTER and title position 2 is
        // TOP.
        jpanel.setBorder(new TitledBorder(new BevelBorder(0), decodeString(""), 2, 2));
        jpanel.setBackground(new Color(255, 228, 196));
        text = s;
        jpanel.setLayout(new FlowLayout());
        input = new ValidatedTextField(inputColumns);
        input.setColumns(30);  // placeholder width: room for a name
        input.setText(decodeString(""));
        // Font style 0 is PLAIN.
        input.setFont(new Font(decodeString(""), 0, 12));
        // Fixes the preferred size at its current value, which comes from the 30 columns and the
        // 12-point font.
        input.setPreferredSize(input.getPreferredSize());
        input.setText(s);
        jpanel.add(input);
        input.addActionListener(this);
    }

    public String getText()
    {
        text = input.getText().trim();
        return text;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.setModified(true);
        owner.setRedraw(true);
    }

    public void paintText(Graphics g, int i, int j, FontMetrics fontmetrics)
    {
        // Centres the text across width i and puts the baseline at the ascent, so the text top
        // meets y = 0; a width of 200 and a 60-pixel string give x = 70.
        int k = (i - fontmetrics.stringWidth(text)) / 2;
        int l = fontmetrics.getAscent();
        g.drawString(text, k, l);
    }

    public void dispose()
    {
        // Afterwards getText and dispose throw NullPointerException, since input and container are
        // null.
        input.removeActionListener(this);
        input = null;
        container.removeAll();
        container = null;
    }

    /**
     * XORs each char with one of five fixed values chosen by its position modulo 5; the length is
     * kept, and applying it twice returns the input.
     */
    private static String decodeString(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int k = 0;
        while (k < i) {
            char c = ac[k];

            switch (k % 5) {
            case 0:
                c = (char) (c ^ 0x10);
                break;
            case 1:
                c = (char) (c ^ 0x29);
                break;
            case 2:
                c = (char) (c ^ 0x7d);
                break;
            case 3:
                c = (char) (c ^ 0x4e);
                break;
            default:
                c = (char) (c ^ 0x71);
                break;
            }
            ac[k] = c;
            k++;
        }

        return new String(ac);
    }
}
