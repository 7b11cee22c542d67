import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/** This is a action class which provides operations on the focused text component */

class TextComponentAction extends TextAction {
    /** Class constructor * param name to identification */

    public TextComponentAction(String name) {
        super(name);
    } // end TextComponentAction constructor

    /** Returns the focused text component */

    public JTextComponent currentTextComponent() {
        return getFocusedComponent();
    } // end currentTextComponent
    
    public void actionPerformed(ActionEvent evt) {
    }
} // end TextComponentAction
