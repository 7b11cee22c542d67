/*
 * Shows an information message in an internal frame that JOptionPane builds on the given desktop.
 * It then registers a FrameCloseListener, which calls close when the frame reports that it has
 * closed.
 */
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public final class ResultDialog {
	private JInternalFrame frame;
	private PropertyChangeListener closeListener;
	private JOptionPane optionPane;
	private JDesktopPane desktop;

	public ResultDialog( String title, String msg, JDesktopPane _desktop, ImageIcon icon ) {
		desktop = _desktop;
		optionPane = new JOptionPane( msg, JOptionPane.INFORMATION_MESSAGE );
		frame = optionPane.createInternalFrame( _desktop, title );
		frame.setFrameIcon( icon );
		frame.pack();
		frame.show();
		closeListener = new FrameCloseListener( this );
		frame.addPropertyChangeListener( closeListener );
	}

	public void close() {
		optionPane.removeAll();
		optionPane = null;
		// The listener is detached before dispose so that disposing the frame cannot call back
		// into close.
		frame.removePropertyChangeListener( closeListener );
		frame.removeAll();
		frame.dispose();
		frame = null;
	}
}
