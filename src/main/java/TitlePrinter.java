/*
 * Prints a one-page report for a printer job. It draws the document title in a bold 16-point font
 * at a fixed offset, then lets the owning panel draw the report body through paintReport in a
 * plain 10-point font. A print job calls print with rising page indexes until it gets
 * NO_SUCH_PAGE, and any index above 0 returns that.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class TitlePrinter extends Canvas implements Printable {
    StatsPanel owner;
    CarModel document;

    public TitlePrinter(StatsPanel i, CarModel d) {
        owner = i;
        document = d;
    }

    public int print(Graphics g, PageFormat pf, int pi) throws
            PrinterException {
        if (pi > 0) {
            return Printable.NO_SUCH_PAGE;
        }

        int wd = (int) pf.getImageableWidth();
        int ht = (int) pf.getImageableHeight();

        // Fixed origin in graphics coordinates, 100 across and 80 down; the title baseline and the
        // report body both start from it.
        int sx = 100;
        int sy = 80;

        // set color
        g.setColor(Color.black);

        // put header
        Font titleFont = new Font(decode(""),
                Font.BOLD, 16);
        FontMetrics fmt = g.getFontMetrics(titleFont);
        g.setFont(titleFont);
        g.drawString(document.getTitle(), sx, sy);

        // create body font
        Font bodyFont = new Font(decode(""),
                Font.PLAIN, 10);
        // The body font stays set on g when paintReport runs, and paintReport also receives its
        // metrics in fm.
        FontMetrics fm = g.getFontMetrics(bodyFont);
        g.setFont(bodyFont);

        // put items
        owner.paintReport(g, sx, sy, fm);

        return Printable.PAGE_EXISTS;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        // Same XOR scheme as the chart layout's helper, but with its own five-value key cycled by
        // index modulo 5.
        char[] c = s.toCharArray();
        int i0 = 0;
        while (i0 < c.length) {
            c[i0] = (char) (c[i0] ^
                ((i0 % 5 == 0) ? 0x3D :
                    ((i0 % 5 == 1) ? 0x34 :
                    ((i0 % 5 == 2) ? 0x3D :
                    ((i0 % 5 == 3) ? 0x6D :
                    0x70)))));
            i0++;
        }
        return new String(c);
    }
}
