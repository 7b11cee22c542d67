import javax.swing.JTextField;

/**
 * Pre-configures a JTextField with a CompletionDocument.
 */
 
public class CustomTextField extends JTextField {

    public CustomTextField(int columns) {
	this(null, columns);
    }

    public CustomTextField(String text, int columns) {
	super(new CompletionDocument(),text, columns);
    }
}
