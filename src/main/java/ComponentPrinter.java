import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

class ComponentPrinter
        extends Canvas
        implements Printable {

    /// Component that is painted onto the printed page.
    private Component component;

    /// Keep a reference to the visual component so what we print is exactly
    /// what is on screen.
    public ComponentPrinter(Component component) {
        this.component = component;
    }

    /// Draw a single page: the component is painted translated to the
    /// printable area.
    public int print(
            Graphics graphics,
            PageFormat pageFormat,
            int pageIndex)
            throws PrinterException {
        /// Only page 0 exists.
        if (0 < pageIndex) {
            return Printable.NO_SUCH_PAGE;
        } else {
            Graphics2D g2d = (Graphics2D) graphics;
            g2d.translate(
                    (int) pageFormat.getImageableX(),
                    (int) pageFormat.getImageableY());

            /* Paint without double buffering, then restore the setting. */
            boolean orig = disableDoubleBuffer(component);
            component.paint(g2d);
            restoreDoubleBuffer(component, orig);

            return Printable.PAGE_EXISTS;
        }
    }

    /// Temporarily turn double buffering off while printing so the
    /// component does not render into an offscreen image and is forced to
    /// render directly into the printer graphics.
    public boolean disableDoubleBuffer(Component c) {
        if (!(c instanceof JComponent)) {
            return false;
        } else {
            JComponent jc = (JComponent) c;

            /// Disable double-buffering for the component being printed
            /// so the offscreen image used by Swing does not interfere with
            /// the page graphics context. Buffering is turned off only during
            /// this print pass and then restored by `restoreDoubleBuffer`.
            boolean wasBuffered = jc.isDoubleBuffered();
            jc.setDoubleBuffered(false);
            return wasBuffered;
        }
    }

    /// Restore the original double-buffer setting after printing finishes.
    public void restoreDoubleBuffer(
            Component c,
            boolean wasBuffered) {
        /// Re-enable buffering when possible; avoids permanently disabling the
        /// on-screen buffer after the print pass.
        if (c instanceof JComponent) {
            ((JComponent) c).setDoubleBuffered(wasBuffered);
        }
    }

}
