/*
 * Prints one component as a single page. print shifts the origin to the page's imageable area and
 * paints the wrapped component there. For Swing components, double buffering is switched off
 * during the paint and then set back to its earlier state. disableDoubleBuffer and
 * restoreDoubleBuffer work as a pair: the boolean returned by the first must be passed to the
 * second.
 */
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

/** Prints a component, with double buffering disabled while it is painted. */

class ComponentPrintable extends Canvas implements Printable {
    private Component target;

    public ComponentPrintable(Component component) {
        target = component;
    } // end constructor

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // Only page index 0 exists, so the print job ends after one page.
        if (pageIndex > 0)
            return NO_SUCH_PAGE;

        Graphics2D g2D = (Graphics2D)g;
        g2D.translate( (int) pf.getImageableX(), (int) pf.getImageableY());

        // A component that is not a JComponent gets false here, and both helpers leave it
        // untouched.
        boolean isDoubleBuffered = disableDoubleBuffer(target);
        target.paint(g2D);
        restoreDoubleBuffer(target, isDoubleBuffered);

        return PAGE_EXISTS;
    } // end print


    public void restoreDoubleBuffer(Component component, boolean isDoubleBuffered) {
        if (component instanceof JComponent)
            ( (JComponent) component).setDoubleBuffered(isDoubleBuffered);
    } // end restoreDoubleBuffer


    public boolean disableDoubleBuffer(Component component) {
        boolean wasDoubleBuffered = false;

        if (component instanceof JComponent) {
            JComponent c = (JComponent) component;
            wasDoubleBuffered = c.isDoubleBuffered();
            c.setDoubleBuffered(false);
        } // end if
            return wasDoubleBuffered;
    } // end disableDoubleBuffer
} // end ComponentPrintable
