/*
 * Text field backed by a NumberDocument, to which it registers itself as the action target. When
 * the field is blank, getText returns a fallback instead: "0" once markEdited has been called, and
 * before that a fixed decoded string.
 */
import javax.swing.JTextField;

public class NumberTextField extends JTextField
{
    NumberDocument document;
    /**
     * This is 0 until markEdited sets it to 1, and it is never reset.
     */
    int textEdited=0;

    public NumberTextField(int columns)
    {
	this(null, columns);
    }
    
    public NumberTextField(String text, int columns)
    {
	super(new NumberDocument(), text, columns);
	document=(NumberDocument)getDocument();
	document.setActionTarget(this);
    }

    public void markEdited()
    {
        textEdited=1;
        // Marking the field as edited also switches its document into match mode.
        document.enableMatchMode();
    }

    public void setDocumentLimit(int len)
    {
	document.setMaxLength(len);
    }

    public void setDocumentEnabled(boolean enable) {
	// The flag is passed unchanged to setSuppressAction.
	document.setSuppressAction(enable);
    }

    public String getText() {
	String textString=super.getText();
	if(textString.length() == 0) {
	    if(textEdited == 0) {
		textString=decodeString("");
	    }
	    else textString="0";
	}
	return textString;
    }

    /**
     * Uses the same position-modulo-5 XOR scheme as ItemListFrame, with a different key.
     */
    private static String decodeString(String line)
    {
        char coded[] = line.toCharArray();
        int limit = coded.length;
        int ix = 0;

        while (ix < limit) {
            int mask;   // XOR key for this position
            
            switch(ix%5) {
            case 0:
                mask = '5';
                break;
            case 1:
                mask = 'O';
                break;
            case 2:
                mask = 0x8;
                break;
            case 3:
                mask = '6';
                break;
            default:
                mask = '[';
                break;
            }

            coded[ix] ^= mask;
            ix++;
        }

        return new String(coded);
    }
 
}
