/*
 * Same close-watching pattern as the dialog listener, but when the closed property turns true it
 * starts an OwnerCloseThread around this listener; the static ownerOf returns the OptionDialog
 * this listener was made for.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;

class OwnerCloseListener implements PropertyChangeListener
{
	private final OptionDialog	owner;



	OwnerCloseListener( OptionDialog  newOwner )
	{
		owner = newOwner;
	}



	public void	propertyChange( PropertyChangeEvent pce )
	{
		// Any other property change, or closed turning false, starts nothing.
		if  ( (pce.getPropertyName().equals( JInternalFrame.IS_CLOSED_PROPERTY ))  &&  (pce.getNewValue() == Boolean.TRUE ))
		{
			OwnerCloseThread	thread = new OwnerCloseThread( this );
			thread.start();
		}
	}



	static OptionDialog	ownerOf( OwnerCloseListener listener )
	{
		return  listener.owner;
	}

  private static String decodeString(String ost_) {
    char c[] = ost_.toCharArray();
    for (int i = 0, len = c.length; i < len; i++)
      switch (i % 5) {
        case 0:
          c[i] = (char)((int)c[i] ^ 93);
          break;
        case 1:
          c[i] = (char)((int)c[i] ^ 22);
          break;
        case 2:
          c[i] = (char)((int)c[i] ^ 80);
          break;
        case 3:
          c[i] = (char)((int)c[i] ^ 120);
          break;
        default:
          c[i] = (char)((int)c[i] ^ 11);
          break;
      }
    return new String(c);
  }


}
