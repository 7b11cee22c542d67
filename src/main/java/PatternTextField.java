import javax.swing.JTextField;

/**
 * Pre-configures a JTextField with a PatternDocument.
 */
 
public class PatternTextField extends JTextField {

    public PatternTextField(int columns) {
	this(null, columns);
    }

    public PatternTextField(String text, int columns) {
	super(new PatternDocument(),text, columns);
    }
}
