import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Prints an image scaled to the imageable area of the page, with a caption
 * drawn over it.
 */
class ImagePrinter extends Canvas implements Printable {

    BufferedImage image;

    String caption;

    public ImagePrinter( BufferedImage image, String caption ) {
        this.image   = image;
        this.caption = caption;
    }

    public int print( Graphics g, PageFormat pf, int pageIndex ) throws PrinterException {
        int width, height, textX, textY;
        Font font;
        FontMetrics fm;

        // only print a single page
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }

        //  Use a small font to draw the string label.
        font = new Font( decryptString(""),Font.PLAIN,8  );

        fm = g.getFontMetrics( font );
        g.setFont( font );

        width = fm.stringWidth( decryptString("") );
        height = fm.getAscent();

        g.translate( (int)pf.getImageableX(), (int)pf.getImageableY() );
        textX = (int)pf.getImageableWidth();
        textY = (int)pf.getImageableHeight();

        g.drawImage( image, 0, 0, textX, textY, this );

        g.drawString( caption, width, height );

        return Printable.PAGE_EXISTS;
    }

    /**
     * Turns an encrypted string back into plain text.
     *
     * @param text A string of characters that's been encrypted.
     *
     * @return The decrypted version of the text.
     */
    private static String decryptString( String text ) {

        char value[];
        int key, x, length;

        value = text.toCharArray();
        length = value.length;

        //  XOR every character, the first one included, with a key
        //  that cycles every five characters.
        x = 0;
        while ( x < length ) {
            switch( x % 5 ) {
                case 0:
                    key = 0x3e;
                    break;
                case 1:
                    key = 0x1a;
                    break;
                case 2:
                    key = 0x12;
                    break;
                case 3:
                    key = 0x14;
                    break;
                default:
                    key = 0x1e;
                    break;
            }

            value[x] = (char)(value[x] ^ key);
            x++;

        }

        return new String( value );

    }
}
