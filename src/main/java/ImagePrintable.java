/*
 * Prints a captioned image as a single page: the image is stretched to fill the page's printable
 * area and the caption is written over it near the top edge. The object is also a Canvas, which
 * lets it serve as the image observer passed to drawImage.
 */
import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class ImagePrintable extends Canvas implements Printable
{
	BufferedImage  image;
	String caption;



	public ImagePrintable( BufferedImage img, String tag )
	{
		image = img;
		caption = tag;
	}



	public int print( Graphics g, PageFormat pf, int pageIndex )
	throws PrinterException
	{

		// Any page past the first reports NO_SUCH_PAGE, so the print job has exactly one page.
		if  ( pageIndex > 0 )
		{
			return NO_SUCH_PAGE;
		}
		else
		{
			Font		f = new Font( decodeString(""), Font.PLAIN, 8 );
			FontMetrics	fm = g.getFontMetrics(f);
			g.setFont( f );
			int    pictureWiddth = fm.stringWidth( decodeString("") );
			int     ascent = fm.getAscent();

			// Shifting the origin makes 0,0 the printable corner, so the image and caption
			// coordinates below are relative to it.
			g.translate( (int)( pf.getImageableX() ),(int)( pf.getImageableY() ));
			int	width   = (int)pf.getImageableWidth();
			int	height  = (int)pf.getImageableHeight();
			g.drawImage( image , 0, 0, width, height, this );
			// The caption's x offset is the measured width of a string in the 8-point font, and
			// its y is the font ascent, so the text's top sits at the printable edge.
			g.drawString( caption, pictureWiddth, ascent );

			return PAGE_EXISTS;
		}

	}

  private static String decodeString(String ost_) {
    char c[] = ost_.toCharArray();
    for (int i = 0, len = c.length; i < len; i++)
      switch (i % 5) {
        case 0:
          c[i] = (char)((int)c[i] ^ 71);
          break;
        case 1:
          c[i] = (char)((int)c[i] ^ 105);
          break;
        case 2:
          c[i] = (char)((int)c[i] ^ 32);
          break;
        case 3:
          c[i] = (char)((int)c[i] ^ 118);
          break;
        default:
          c[i] = (char)((int)c[i] ^ 72);
          break;
      }
    return new String(c);
  }


}
