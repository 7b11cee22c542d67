import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/** This is a action class which provides operations on the focused text field component */

class TextFieldAction extends TextAction {
    /** Class constructor with name param for identification */

    public TextFieldAction(String name) {
        super(name);
    } // end TextFieldAction Konstruktor

    /** Returns the focused component */

    public JTextComponent currentTextComponent() {
        return getFocusedComponent();
    } // end currentTextComponent()
    
    public void actionPerformed(ActionEvent ae) {
    } // end actionPerformed
    
} // end TextFieldAction
