import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model that tells its options apart by position rather than by text, so that options
 * with equal texts, such as the program's blank option texts, can each be chosen.
 */
class OptionModel extends DefaultComboBoxModel {
    OptionModel(Object[] options) {
        for (Object option : options)
            addElement(option);
    }

    public void addElement(Object option) {
        super.addElement(new Object() {
            public String toString() {
                return String.valueOf(option);
            }
        });
    }
}
