/*
 * Shows a borderless 640 by 480 window centred on the screen with an image, keeps it up for the
 * delay given to the constructor, then hides and disposes it; the constructor starts the thread
 * itself, so the wait happens off the caller's thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Opens a JWindow that shows a splash image and removes it
 * after the given number of milliseconds.
 */
public class SplashThread extends Thread {
  
  int delay;
  
  public SplashThread(int millis) {
    this.delay = millis;
    start();
  }
  
  public void run() {
  	javax.swing.JWindow jwf=new javax.swing.JWindow();
  	JPanel cp=(JPanel)jwf.getContentPane();
    int w=640;
    int h=480;
    Toolkit tk=Toolkit.getDefaultToolkit();
    Dimension d=tk.getScreenSize();
  	// Centring example: on a 1920 by 1080 screen the origin is (640, 300).
  	jwf.setBounds((d.width-w)/2,(d.height-h)/2,w,h);
  	jwf.setBackground(Color.black);
  	ImageIcon nbutton = null;
    if (UnitMath.UNUSED_FLAG) nbutton = 
	    new ImageIcon(ClassLoader.getSystemResource(xorDecode("")));
    // This second load replaces the first whenever both conditions hold, so the first icon is kept
    // only when UNUSED_FLAG is true and DEBUG_FLAG is false.
    if (!UnitMath.UNUSED_FLAG || UnitMath.DEBUG_FLAG) nbutton = 
	    new ImageIcon(ClassLoader.getSystemResource(xorDecode("")));
  	JLabel jb=new JLabel(nbutton);
		cp.add(jb,BorderLayout.CENTER);
		cp.setBorder(BorderFactory.createLineBorder(Color.black,3));
		jwf.setVisible(true);
		// An interrupt ends the wait early; the window is still hidden and disposed.
		try {
			Thread.sleep(delay);
		} catch (Exception eee) { };
		jwf.setVisible(false);
		cp.remove(jb);
		cp.removeAll();
		nbutton.getImage().flush();
		nbutton=null;
		jwf.removeAll();
		jwf.dispose();
		jwf=null;
	}

	/**
	 * XORs each character with one of five keys chosen by its position modulo five, so applying it
	 * twice restores the input.
	 */
	private static String xorDecode(String ss) {
		char[] aa = ss.toCharArray();
		int bb = aa.length;
		int i = 0;
		while (i<bb) {
			int key;
			switch (i % 5) {
				case 0: key = 42; break;
				case 1: key = 99; break;
				case 2: key = 121; break;
				case 3: key = 112; break;
				default: key = 13; break;
			}
			aa[i]^=key;
			i++;
		}
		return new String(aa);
	}
}
