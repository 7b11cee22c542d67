import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** This class provides validation for ValidatedTextField */

public class UpperCaseLimitDocument extends PlainDocument {
    ValidatedTextField actionTarget;
    private int maxLength;
    boolean suppressAction;

    /** Klasszis konstruktora */

    public UpperCaseLimitDocument(int maxLengthSetting) {
        suppressAction = false;
        maxLength = maxLengthSetting;
    } // end constructor

    /**Actiontarget beállítása */

    public void setActionTarget(ValidatedTextField newActionTarget) {
        actionTarget = newActionTarget;
    } // end setActionTarget


    /** A SuppressAction értékének beállítást végzi */

    public void setSuppressAction(boolean suppressActionSetting) {
        suppressAction = suppressActionSetting;
    } // end setSuppressAction


     public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

        if ((super.getLength() + str.length()) > maxLength) {
            Toolkit.getDefaultToolkit().beep();

        } else {
            super.insertString(offs, str.toUpperCase(), a);

            if (!suppressAction) {
                String tmp = str;

                // only single typed characters notify the action target
                if ((tmp.length() - 1) == 0) {
                    if (actionTarget != null) {
                        actionTarget.postActionEvent();
                    } // end if
                } // end if
            } // end if
        } // end else
     } // end insertString


     /* szöveg törlése a beadott paraméterek alapján */

     public void remove(int offs, int len) throws BadLocationException {
        if (super.getLength() > 0) {
            super.remove(offs, len);

            if (!suppressAction) {
                if (actionTarget == null) {

                }  else {
                    actionTarget.postActionEvent();
                } // end else
            } // end if
        } // end if
     } // end remove
} // end UpperCaseLimitDocument
