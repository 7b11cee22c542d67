import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/** This is a action class which provides operations on the focus of
* components*/

class FocusedTextAction extends TextAction {
    /** Class constructor with name param for identification */

    public FocusedTextAction(String name) {
        super(name);
    } // end constructor

    /** Returns a focused component */

    public JTextComponent currentTextComponent() {
        return getFocusedComponent();
    } // end currentTextComponent()
    
    public void actionPerformed(ActionEvent ae) {
    } // end actionPerformed method
} // end FocusedTextAction class
