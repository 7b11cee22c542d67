import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class PrintCanvas extends Canvas implements Printable {
	PrintSheet sheet;
	int mode, offsetX, offsetY;
	
	public PrintCanvas(PrintSheet pds) {
		sheet=pds;
	}
	
	public void setMode(int mo) {
		mode=mo;
	}
	
	public void setOffset(int x, int y) {
		offsetX=x;
		offsetY=y;
	}
	
	public int print(Graphics g, PageFormat pf, int na) throws PrinterException {
		if (na>0) return Printable.NO_SUCH_PAGE;
		int iw=(int)pf.getImageableWidth();
		int ih=(int)pf.getImageableHeight();
		int xstart=50;
		int ystart=20;
  	Font nf=new Font(xorDecode(""),Font.PLAIN,8);
  	FontMetrics ny=g.getFontMetrics(nf);
		g.setFont(nf);
		g.setColor(Color.black);
		if (mode==0) {
			sheet.printFirstView(g,xstart,ystart,ny,offsetX,offsetY);
		}
		if (mode==1) {
			sheet.printSecondView(g,xstart,ystart,ny,offsetX,offsetY);
		}
		if (mode==2) {
			sheet.printThirdView(g,xstart,ystart,ny,offsetX,offsetY);
		}
		return Printable.PAGE_EXISTS;
	}

	private static String xorDecode(String ss) {
		char[] aa = ss.toCharArray();
		int bb = aa.length;
		int i = 0;
		while (i<bb) {
			int key;
			switch (i % 5) {
				case 0: key = 63; break;
				case 1: key = 53; break;
				case 2: key = 35; break;
				case 3: key = 74; break;
				default: key = 79; break;
			}
			aa[i]^=key;
			i++;
		}
		return new String(aa);
	}
}
