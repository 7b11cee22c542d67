/*
 * Shows an error message in an internal frame on a desktop pane, beeps, and registers a
 * MessageCloseListener that gets a reference back to this dialog. close() undoes this: it drops
 * the option pane, detaches the listener, and then disposes of the frame.
 */
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public final class MessageDialog {
  
  private JOptionPane optionPane;
  private JInternalFrame frame;
  private JDesktopPane desktop;
  private PropertyChangeListener listener;
  
  public MessageDialog(String message, JDesktopPane desk, ImageIcon ico) {
    
    desktop = desk;
    
    optionPane = 
      new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
    
    // The frame title comes from decodeString; createInternalFrame places the frame inside the
    // given desktop.
    frame = optionPane.createInternalFrame(desktop, decodeString( "" ) );
    frame.setFrameIcon(ico);
    frame.pack();
    
		frame.show();
    
    Toolkit.getDefaultToolkit().beep();
    
    // The listener is kept in a field so that close() can remove the same instance it added.
    MessageCloseListener rlis = new MessageCloseListener(this);
    
    listener = rlis;
    
    frame.addPropertyChangeListener(listener);
    
  }
  
  
  public void close() {
    
    optionPane.removeAll();
    optionPane = null;
    // The listener is detached before dispose, so the frame's closing property changes are not
    // reported to it. Both fields are set to null, so a second call would fail.
    frame.removePropertyChangeListener(listener);
    
    frame.removeAll();
    frame.dispose();
    frame = null;
    
  }

   /**
    * XORs each char with one of five fixed keys, picked by the char's index modulo 5, and returns
    * the result as a new string.
    */
   private static String decodeString( String encoded )
   {
      char[] decode = encoded.toCharArray();
      int    i      = 0;

      while ( i < decode.length ) {
           switch ( i % 5 )
            {
               case 0: {
                  decode[i] ^= 73;
                  break;
               }
   
               case 1: {
                  decode[i] ^= 6;
                  break;
               }
   
               case 2: {
                  decode[i] ^= 57;
                  break;
               }
   
               case 3: {
                  decode[i] ^= 31;
                  break;
               }
   
               default: {
                  decode[i] ^= 18;
                  break;
               }
            }

           i++;
         }
   
     return new String( decode );
   }
   
}
