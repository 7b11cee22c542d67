import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Document that accepts only characters contained in its pattern */

public class NumberDocument extends PlainDocument {
    int matchMode;
    NumberTextField actionTarget;
    int maxLength;
    boolean suppressAction;
    boolean maxLengthSet;

    /** Class constructor */

    public NumberDocument() {
        matchMode = 0;
        suppressAction = false;
        maxLengthSet = false;
    } // end con

    /** Set the actiontarget  */

     public void setActionTarget(NumberTextField newActionTarget) {
        actionTarget = newActionTarget;
    } // end setActionTarget


     /** Enables the match mode */

     public void enableMatchMode() {
        matchMode = 1;
    } // end enableMatchMode


    /** Set the maximum length */

    public void setMaxLength(int maxLengthSetting) {
        maxLengthSet = true;
        maxLength = maxLengthSetting;
    } // end setMaxLength


    /** Set the suppress action flag */

    public void setSuppressAction(boolean suppressActionSetting) {
        suppressAction = suppressActionSetting;
    } // end setSuppressAction


    /** insert text into textbox */

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        boolean invalidInput = false;
        char lastPatternChar;
        char firstPatternChar;
        char newChar;
        int currentPatternOrd;
        int patternStart = 0;
        int patternEnd = pattern.length();
        String existing_text;

        int existing_LENGTH = super.getLength();

        if (maxLengthSet) {
            if ((existing_LENGTH + str.length()) > maxLength) {
                Toolkit.getDefaultToolkit().beep();
                return;
            } // end if
        } // end if

        // a blank pattern takes the characters of a number (placeholder for the pattern)
        if (patternEnd == 0) {
            for (int k = 0; k < str.length(); k++) {
                if ("0123456789+-.eE".indexOf(str.charAt(k)) < 0) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                } // end if
            } // end for
            super.insertString(offs, str, a);
            if (!suppressAction && str.length() == 1 && actionTarget != null) {
                actionTarget.postActionEvent();
            } // end if
            return;
        } // end if


        if (matchMode != 0) {
            // the last pattern character is never accepted in match mode
            patternEnd--;
        } else {
            existing_text = getText(0, existing_LENGTH);

            lastPatternChar = pattern.charAt(patternEnd - 1);

            // otherwise the last pattern character may occur only once
            for (int match_pattern = 0; match_pattern < existing_LENGTH; match_pattern++) {
                newChar = existing_text.charAt(match_pattern);

                if (newChar == lastPatternChar) {
                    patternEnd--;
                    break;
                } // end if
            } // end for
        } // end else


        firstPatternChar = pattern.charAt(0);

        // the first pattern character is accepted only once and only at the start
        if (existing_LENGTH > 0) {
            newChar = getText(0, 1).charAt(0);

            if (newChar == firstPatternChar) {
                patternStart = 1;
            } // end if
        } // end if

        if (patternStart == 0 && str.length() > 0) {
            newChar = str.charAt(0);

            if (newChar == firstPatternChar) {
                if (offs != 0) {
                    invalidInput = true;
                } // end if
            } // end if
        } // end if

        int i = 0;

        while (i < str.length()) {
            newChar = str.charAt(i);
            currentPatternOrd = patternStart;

            while (currentPatternOrd < patternEnd && newChar != pattern.charAt(currentPatternOrd)) {
                currentPatternOrd++;
            } // end while


            if (currentPatternOrd == patternEnd) {
                invalidInput = true;
                break;
            } // end if

            i++;
        } // end while

        if (!invalidInput) {
            super.insertString(offs, str, a);

            if (!suppressAction) {
                if (str.length() == 1) {
                    if (actionTarget != null) {
                        actionTarget.postActionEvent();
                    } // end if
                } // end if
            } // end if
        } else {
            Toolkit.getDefaultToolkit().beep();
        } // end else
    } // end insertString


    /** remove text from textbox */

    public void remove(int offs, int len) throws BadLocationException {
        if (super.getLength() > 0) {
            super.remove(offs, len);

            if (!suppressAction && actionTarget != null) {
                actionTarget.postActionEvent();
            } // end if
        } // end if
    } // end remove


    /** decoder function */
    
    private static String decode(String input) {
        char[] decoded_string = input.toCharArray();
        int i = 0;
        int limit = decoded_string.length;

        while (i < limit) {
            char xor_key;

            switch (i % 5) {
                case 0: xor_key = 127;
                    break;
                case 1: xor_key = 32;
                    break;
                case 2: xor_key = 110;
                    break;
                case 3: xor_key = 70;
                    break;
                default: xor_key = 25;
            }

            //Xor with encoded char
            decoded_string[i] = (char)(decoded_string[i] ^ xor_key);
            i++;
        }

        return new String(decoded_string);
    }
    
    /** allowed characters */
    
    private static String pattern = decode("");

} // end NumberDocument class
