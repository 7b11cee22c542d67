/*
 * Closes a MessageDialog when the internal frame it listens to reports that it was closed.
 * propertyChange compares the event's property name with JInternalFrame.IS_CLOSED_PROPERTY and, on
 * a match, calls close on the dialog supplied to the constructor.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;

class MessageCloseListener implements PropertyChangeListener {

   private final MessageDialog notifier;
  
    MessageCloseListener(MessageDialog notifier) {
        this.notifier = notifier;
    }
  
  public void propertyChange(PropertyChangeEvent event) {
    
    String eventName =
      event.getPropertyName();
    
    // Every other property change passes without effect; the event's old and new values are not
    // examined, so any event carrying this name triggers close.
    if ( eventName.equals( JInternalFrame.IS_CLOSED_PROPERTY ) )
      notifier.close();
    
  }

   private static String decodeString( String encoded )
   {
      char[] decode = encoded.toCharArray();
      int    i      = 0;

      while ( i < decode.length ) {
           switch ( i % 5 )
            {
               case 0: {
                  decode[i] ^= 46;
                  break;
               }
   
               case 1: {
                  decode[i] ^= 126;
                  break;
               }
   
               case 2: {
                  decode[i] ^= 91;
                  break;
               }
   
               case 3: {
                  decode[i] ^= 47;
                  break;
               }
   
               default: {
                  decode[i] ^= 82;
                  break;
               }
            }

           i++;
         }
   
     return new String( decode );
   }
   
}
