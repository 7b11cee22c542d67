/*
 * Reacts when an internal frame reports it has closed by starting a new DialogCloseThread around
 * this listener, instead of doing the work inside the notification itself; the dialog it was built
 * for is reached back through the static getDialog.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;

class DialogCloseListener implements PropertyChangeListener
{
	private final OptionDialog	dialog;



	DialogCloseListener( OptionDialog  newDialog )
	{
		dialog = newDialog;
	}



	public void	propertyChange( PropertyChangeEvent pce )
	{
		// Only the closed property turning true starts a thread; every other property change is
		// ignored.
		if  ( (pce.getPropertyName().equals( JInternalFrame.IS_CLOSED_PROPERTY ))  &&  (pce.getNewValue() == Boolean.TRUE ))
		{
			DialogCloseThread	thread = new DialogCloseThread( this );
			thread.start();
		}
	}



	static OptionDialog	getDialog( DialogCloseListener listener )
	{
		return  listener.dialog;
	}

  private static String decodeString(String ost_) {
    char c[] = ost_.toCharArray();
    for (int i = 0, len = c.length; i < len; i++)
      switch (i % 5) {
        case 0:
          c[i] = (char)((int)c[i] ^ 61);
          break;
        case 1:
          c[i] = (char)((int)c[i] ^ 6);
          break;
        case 2:
          c[i] = (char)((int)c[i] ^ 37);
          break;
        case 3:
          c[i] = (char)((int)c[i] ^ 107);
          break;
        default:
          c[i] = (char)((int)c[i] ^ 18);
          break;
      }
    return new String(c);
  }


}
