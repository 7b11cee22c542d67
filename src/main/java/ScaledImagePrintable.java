/*
 * Prints a single page holding the stored image stretched to fill the page's imageable area, with
 * this Canvas serving as the image observer for drawImage.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class ScaledImagePrintable extends Canvas implements Printable {
	
	BufferedImage image;
	
    public ScaledImagePrintable(BufferedImage image) {	
		this.image = image;		
	}
	
	public int print(Graphics g,PageFormat pf,int pageIndex) throws PrinterException {
		
		// Only page 0 exists, so the print system stops after one page.
		if (pageIndex > 0) {
			return Printable.NO_SUCH_PAGE;
		}
		
		int startX = (int)pf.getImageableX();
		int startY = (int)pf.getImageableY();
		
		// After this shift, the origin is the imageable corner, so the image is drawn from (0,0).
		g.translate(startX,startY);
		
		int width = (int)pf.getImageableWidth();
		int height = (int)pf.getImageableHeight();
		
		g.drawImage(image,0,0,width,height,this);
		
		return Printable.PAGE_EXISTS;
	}
}
