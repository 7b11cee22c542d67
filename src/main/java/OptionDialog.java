/*
 * Shows an OK/Cancel question as an internal frame on a desktop pane, beeps, and reports the
 * user's choice to an OptionListener. A DialogCloseListener attached in the constructor watches
 * the frame close; processValue is the static route into handleValue, which passes the chosen
 * option on and tears the frame down.
 */
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

class OptionDialog
{
	PropertyChangeListener	listener;
	private JInternalFrame	frame;
	private JOptionPane	pane;
	OptionListener	callback;




	public OptionDialog(String s, OptionListener oc, JDesktopPane p, ImageIcon i )
	{
		callback = oc;
		pane  = new JOptionPane( s, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION );
		frame = pane.createInternalFrame( p, decodeString("") );
		frame.setFrameIcon( i );
		frame.pack();
		frame.show();
		listener  =  new DialogCloseListener( this );
		frame.addPropertyChangeListener( listener );
		Toolkit.getDefaultToolkit().beep();
	}



	/**
	 * The null check on frame makes a second call do nothing.
	 */
	private void	closeFrame()
	{
		// already closed
		if  ( frame == null )
			return;

		pane.removeAll();
		pane = null;

		// The listener is detached before the frame is hidden and disposed, so those steps no
		// longer notify it.
		frame.removePropertyChangeListener( listener );
		frame.setVisible( false );
		frame.removeAll();
		frame.dispose();
		frame = null;
	}



	private void	handleValue()
	{
		Object	value;       


		value = pane.getValue();

		// Only an Integer value is reported: pressing OK gives 0, passed on as optionSelected(0),
		// while a null or non-Integer value skips the callback but still closes the frame.
		if  (! (  (value == null) || (!(value instanceof Integer)) ) ) 
		{
			int  index = ((Integer)value).intValue();
			// send back the chosen option
			callback.optionSelected( index );
		}

		closeFrame();
	}

  static void processValue(OptionDialog dialog) {
    dialog.handleValue();
  }

  private static String decodeString(String ost_) {
    char c[] = ost_.toCharArray();
    for (int i = 0, len = c.length; i < len; i++)
      switch (i % 5) {
        case 0:
          c[i] = (char)((int)c[i] ^ 39);
          break;
        case 1:
          c[i] = (char)((int)c[i] ^ 100);
          break;
        case 2:
          c[i] = (char)((int)c[i] ^ 36);
          break;
        case 3:
          c[i] = (char)((int)c[i] ^ 52);
          break;
        default:
          c[i] = (char)((int)c[i] ^ 65);
          break;
      }
    return new String(c);
  }

}
