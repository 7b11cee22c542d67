import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The notes printed on the second sheet of a car's form. Their text is hidden, so the lines print blank.
 */
class NoteSection {
    String[] lines = { "" };

    void paintSection(Graphics g, int width, int height, FontMetrics fm) {
        int y = 3 * fm.getAscent();
        for (int i = 0; i < lines.length; i++, y += fm.getHeight())
            g.drawString(lines[i], 0, y);
    }
}
