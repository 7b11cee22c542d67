/*
 * Prints one sheet of names for a PageListDialog: setOffset selects the first and last name index,
 * and print draws them in a plain 10-point font, offset 80 and 20 inside the printable area.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class PageListPrinter extends Canvas implements Printable {
    PageListDialog source;
    int xOffset, yOffset;

    public PageListPrinter(PageListDialog i) {
        source = i;
    }

    /**
     * Despite their names, x and y hold the first and last name index, both inclusive, as given by
     * PageListDialog.
     */
    public void setOffset(int x, int y) {
        xOffset = x;
        yOffset = y;
    }

    public int print(Graphics g, PageFormat pf, int pi) throws
            PrinterException {
        // Only page 0 exists, so each job.print call yields one sheet and PageListDialog repeats
        // the call for each block.
        if (pi > 0) {
            return Printable.NO_SUCH_PAGE;
        }

        int sx = 80;
        int sy = 20;

        // The font family name comes from decode, which XORs each character with a key picked by
        // its index modulo five.
        Font bodyFont = new Font(decode(""),
                Font.PLAIN, 10);
        FontMetrics fm = g.getFontMetrics(bodyFont);
        g.setFont(bodyFont);

        // set color
        g.setColor(Color.black);

        // draw inside the printable area
        g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

        // put items
        source.paintNames(g, sx, sy, fm, xOffset, yOffset);

        return Printable.PAGE_EXISTS;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int i0 = 0;
        while (i0 < c.length) {
            c[i0] = (char) (c[i0] ^
                ((i0 % 5 == 0) ? 0x14 :
                    ((i0 % 5 == 1) ? 0x68 :
                    ((i0 % 5 == 2) ? 0x17 :
                    ((i0 % 5 == 3) ? 0x58 :
                    0x08)))));
            i0++;
        }
        return new String(c);
    }
}
