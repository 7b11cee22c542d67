/*
 * Listens for property changes on an internal frame and, once the frame reports that it has
 * closed, calls close on its ResultDialog so the dialog can release its frame and option pane.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;

class FrameCloseListener implements PropertyChangeListener {
	private final ResultDialog owner;

	FrameCloseListener( ResultDialog _owner ) {
		owner = _owner;
	}

	/**
	 * Every other property change is ignored; only the closed flag triggers the owner's cleanup.
	 */
	public void propertyChange( PropertyChangeEvent e ) {
		String s = e.getPropertyName();
		if ( s.equals( JInternalFrame.IS_CLOSED_PROPERTY ) ) {
			owner.close();
		}
	}

	private static String decryptString( String str ) {
		char[] b = str.toCharArray();
		for ( int i = 0; i < b.length; i++ ) {
			switch ( i % 5 ) {
				case 0:
					b[i] = (char) ( b[i] ^ '|' );
					break;
				case 1:
					b[i] = (char) ( b[i] ^ 'a' );
					break;
				case 2:
					b[i] = (char) ( b[i] ^ 'p' );
					break;
				case 3:
					b[i] = (char) ( b[i] ^ '#' );
					break;
				default:
					b[i] = (char) ( b[i] ^ '~' );
					break;
			}
		}
		return new String( b );
	}
}
