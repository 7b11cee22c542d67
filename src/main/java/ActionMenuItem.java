/*
 * Builds a menu item with a label and mnemonic key, and attaches one action listener to it.
 */
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class ActionMenuItem extends JMenuItem
{
    public ActionMenuItem(String lbl, char mnemonic, ActionListener al)
    {
	super(lbl, mnemonic);
	addActionListener(al);
    }
}
