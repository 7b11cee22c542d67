import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Exits the program when the main window is closed, as the exit menu item does.
 */
class WindowCloser extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
