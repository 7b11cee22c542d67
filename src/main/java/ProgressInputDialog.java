/*
 * Asks, in an internal frame on the desktop, for a page number and then compacts the PagedLog to
 * it while a ProgressMonitor shows progress. The constructor disables the file menu, prefills the
 * input with the store's maxPage and attaches a FrameClosedListener, which starts a
 * FrameClosedListenerThread once the frame reports it is closed. getInputText turns a cancel or
 * close choice into cancelText, and submit either skips, beeps on unparsable input, or compacts,
 * re-enabling the file menu before it returns.
 */
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

public class ProgressInputDialog {  
    JInternalFrame frame;    
    JDesktopPane desktop;    
    private JOptionPane optionPane;     
    PropertyChangeListener listener;    
    CarTest carTest;
    PagedLog store;
    String cancelText = xorString("");
    String skipText = xorString("");
    String title;
  
    /**
     * The file menu stays disabled until submit runs, so no other file action can run while the
     * dialog is open.
     */
    public ProgressInputDialog(CarTest carTest, JDesktopPane desktop, ImageIcon icon, PagedLog store, String title) {   
    	this.carTest = carTest;
		carTest.setFileMenuEnabled(false);    

		this.desktop = desktop;   
		this.title = title;
		this.store = store;
		
	    optionPane=new JOptionPane(   
	    		xorString(""),
	        JOptionPane.QUESTION_MESSAGE,   
	        JOptionPane.OK_CANCEL_OPTION   
	    );   
	    optionPane.setInitialSelectionValue( initialValue() );
	    optionPane.setWantsInput(true);   
	      
	    frame=optionPane.createInternalFrame(desktop, title );  
	    frame.setFrameIcon(icon);   
	    frame.pack();   
	    frame.show();  
  	    // The listener is kept in a field so closeFrame can detach exactly this instance.
  	    frame.addPropertyChangeListener( listener = new FrameClosedListener(this) );     
    } 
  
    // the value the input field starts with: the store's present table size
    String initialValue() {
        return String.valueOf(store.maxPage);
    }

    protected String getInputText() {   
      String selectedValue = null;   
      Object inputValue = optionPane.getInputValue();   
      if (inputValue != null) {   
    	  selectedValue = (String)inputValue;   
      } else {   
    	  selectedValue = xorString("");  
      }   
        
      Object selectedOption = optionPane.getValue();   
      // The instanceof test guards the cast, because getValue can return a non-Integer object or
      // null.
      if (selectedOption != null && selectedOption instanceof Integer){   
        int intVal = ((Integer)selectedOption).intValue();   
        if (intVal == JOptionPane.CANCEL_OPTION || intVal == JOptionPane.CLOSED_OPTION){   
        	selectedValue = cancelText;   
        }   
      }   
      
      return selectedValue;   
    } 

    /**
     * selectedValue must not be null, since equals is called on it.
     */
    protected void submit(String selectedValue) {    
        if (selectedValue.equals(cancelText) || selectedValue.equals(skipText)) {   
        	//cancelled or nothing entered
   
        } else {   
            int toPage=1;
              
            try {   
            	// trim lets input such as " 12 " parse as 12.
            	toPage = Integer.parseInt(selectedValue.trim());    
            } catch (NumberFormatException ne1){  
            	//failed to parse input
            	
                Toolkit toolkit = Toolkit.getDefaultToolkit();   
                toolkit.beep();   

                carTest.setFileMenuEnabled(true); 

                // This early return skips closeFrame, so the frame stays open.
                return;
            }   

            ProgressMonitor progressMonitor = new ProgressMonitor(desktop, title, xorString(""), 0,100);  
            // With both delays at zero, the monitor pops up at once.
            progressMonitor.setMillisToDecideToPopup(0);
            progressMonitor.setMillisToPopup(0);
            
            try {
            	store.compactTo(toPage, progressMonitor);
            } catch (IOException ie){
                // After the error message is shown, control falls through, so the menu is
                // re-enabled and the frame closed.
                progressMonitor.close();
                new MessageDialog(ie.getMessage(), desktop, (ImageIcon) frame.getFrameIcon());
            }
        } 
        
        carTest.setFileMenuEnabled(true); 
        
        closeFrame();
    } 
    
    void closeFrame() { 
	    optionPane.removeAll();
	    optionPane = null; 
	    // The listener is removed before dispose, because disposing marks the frame closed, and
	    // the listener would otherwise start another thread.
	    frame.removePropertyChangeListener(listener);   
	    frame.setVisible(false);  
	    frame.removeAll();  
	    frame.dispose();  
	    // The fields are nulled, so calling closeFrame or getInputText again would throw.
	    frame = null;  
    }
  
    // Decodes an encoded string literal by XOR-ing each char with a 5-byte key
    private static String xorString(String str){
      char chars[] = str.toCharArray();
      int count = chars.length;
      int i = 0;

      while (i < count) {      
        // The key value is chosen by i % 5, so index 7 uses 36.
        chars[i] = (char)(chars[i] ^
          (i % 5 == 0 ? 55 : 
           (i % 5 == 1 ? 72 :
           (i % 5 == 2 ? 36 :
           (i % 5 == 3 ? 112 : 15) ))));    
        i++;
      }    
  
      return new String(chars);
    }
}
