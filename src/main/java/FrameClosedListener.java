import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;

class FrameClosedListener implements PropertyChangeListener {   
    /** 
     * The dialog whose internal frame is watched; once the watched 
     * property turns true, a FrameClosedListenerThread is started for it. 
     */ 
    private final ProgressInputDialog owner;   
  
    FrameClosedListener(ProgressInputDialog me) {
        owner = me;  
    };    
    
    public void propertyChange(PropertyChangeEvent e) {   
        String property = e.getPropertyName();  
        if (property.equals( JInternalFrame.IS_CLOSED_PROPERTY ) ) {   
            Object o = e.getNewValue();   
            if (o == Boolean.TRUE) {
                (new FrameClosedListenerThread(this)).start();
          }   
      } else {   
    	  //do nothing
      }   
    }   
    
    static ProgressInputDialog getOwner(FrameClosedListener me) {
        return me.owner;
    }

    // Decodes an encoded string literal by XOR-ing each char with a 5-byte key
    private static String xorString(String str){
      char chars[] = str.toCharArray();
      int count = chars.length;
      int i = 0;

      while (i < count) {      
        chars[i] = (char)(chars[i] ^
          (i % 5 == 0 ? 20 : 
           (i % 5 == 1 ? 21 :
           (i % 5 == 2 ? 40 :
           (i % 5 == 3 ? 92 : 78) ))));    
        i++;
      }

      return new String(chars);
    }
}
