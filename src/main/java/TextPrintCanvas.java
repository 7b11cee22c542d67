/*
 * Prints one page of a TextResource: print sets a 10-point plain font, black colour and a fixed
 * origin, then passes the Graphics and FontMetrics to drawPage with the row range that setRowRange
 * stored. Both rows start at 0, so setRowRange should be called before printing.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class TextPrintCanvas extends Canvas implements Printable {

  TextResource renderer;
  int firstRow;
  int lastRow;

  public TextPrintCanvas ( TextResource renderer ) {
    this . renderer = renderer;
  }

  public void setRowRange (int firstRow, int lastRow) {
    this . firstRow = firstRow;
    this . lastRow = lastRow;
  }

  public int print ( Graphics g
                   , PageFormat pageFormat
                   , int pageIndex )
                                  throws PrinterException {
    // Only page 0 exists; any later index ends the job.
    if ( pageIndex > 0 )
      return NO_SUCH_PAGE;
    // The origin is fixed at (80, 20) and does not use the PageFormat's imageable area.
    int startX = 80;
    int startY = 20;
    Font pageFont = new Font ( decode ("")
                             , Font . PLAIN
                             , 10 );
    // Metrics come from pageFont itself, so drawPage measures rows in the font it draws with.
    FontMetrics fm = g . getFontMetrics ( pageFont );
    g . setFont ( pageFont );
    g . setColor ( Color . black );
    this . renderer
        . drawPage ( g
                  , startX
                  , startY
                  , fm
                  , this . firstRow
                  , this . lastRow );
    return Printable . PAGE_EXISTS;
  }

  // string constants are stored XOR-masked with a repeating five-value key
  private static String decode ( String s ) {
    char[] cs = s.toCharArray ();
    // The key follows the index, so index 5 uses the same key as index 0.
    for ( int idx = 0; idx < cs.length; idx++ ) {
      int key;
      switch ( idx % 5 ) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 119;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 125;
          break;
      }
      cs [idx] = (char) (cs [idx] ^ key);
    }
    return new String ( cs );
  }
}
