/*
 * Builds a radio menu item with a label, an initial selected state, a mnemonic and a listener.
 */
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

class GroupRadioMenuItem extends JRadioButtonMenuItem
{
    public GroupRadioMenuItem(String lbl, char mnemonic,
        boolean state, ButtonGroup g, ActionListener al) 
    {
	super(lbl, state);
	setMnemonic(mnemonic);
	addActionListener(al);
	// Joining the group means that selecting this item deselects the group's other items.
	g.add(this);
    }
}
