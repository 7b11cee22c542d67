/*
 * Text field backed by an UpperCaseLimitDocument built from the column count, to which it
 * registers itself as the action target.
 */
import javax.swing.JTextField;

public class ValidatedTextField extends JTextField
{
    UpperCaseLimitDocument document;
    
    public ValidatedTextField(int columns)
    {
	this(null, columns);
    }
    
    public void setDocumentEnabled(boolean enable)
    {
	document.setSuppressAction(enable);
    }

    public ValidatedTextField(String text, int columns)
    {
	super(new UpperCaseLimitDocument(columns), text, columns);
	document=(UpperCaseLimitDocument)getDocument();
	document.setActionTarget(this);
    }
}
