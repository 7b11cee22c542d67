/*
 * Prints a report as a single page. It hands the printer graphics, the metrics of a 10-point plain
 * font and fixed layout numbers to the report's drawPage. The offsets set through setOffset are
 * stored and passed on unchanged at each print call, and they stay 0 until set.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/** * Class provides the print interface through the Printable class */

class SummaryPrintable extends Canvas implements Printable {
    ReportPainter report;
    int offsetX;
    int offsetY;

    /** Class constructor * @param rpt the report painter */

    public SummaryPrintable(ReportPainter rpt) {
        report = rpt;
    } // end constructor

    /** Sets the paint offsets */

     public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    } // end setOffset

    /** Print interface implementation*/

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // The margin of 80 and line spacing of 20 go to drawPage as they are. The graphics is not
        // translated to the imageable area here, so placement on the page rests on these values
        // and the offsets.
        int margin = 80;
        int verticalSpacing = 20;

        if (pageIndex > 0)
            return NO_SUCH_PAGE;

        Font f = new Font(decode(""), Font.PLAIN, 10);


        FontMetrics fm = g.getFontMetrics(f);
        g.setFont(f);

        g.setColor(Color.black);
        report.drawPage(g, margin, verticalSpacing, fm, offsetX, offsetY);
        return PAGE_EXISTS;
    } // end print

    /**
     * Each character is XORed with a key chosen by its position modulo 5. In a six-character
     * input, positions 0 to 4 each use a different key, and position 5 reuses the key of position
     * 0.
     */
    private static String decode(String input) {
        char[] decoded_string = input.toCharArray();
        int i = 0;
        int limit = decoded_string.length;

        while (i < limit) {
            char xor_key;

            switch (i % 5) {
                case 0: xor_key = 83;
                    break;
                case 1: xor_key = 35;
                    break;
                case 2: xor_key = 86;
                    break;
                case 3: xor_key = 67;
                    break;
                default: xor_key = 87;
            }

            //Xor with encoded char
            decoded_string[i] = (char)(decoded_string[i] ^ xor_key);
            i++;
        }

        return new String(decoded_string);
    }
} // end SummaryPrintable
