/*
 * On key release, Enter with exactly one item selected sends that item's text as an action command
 * to the list's listener; any other key goes to selectByKey.
 */
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyHandler extends KeyAdapter
{
	private final SearchableList list;

	KeyHandler(SearchableList sl)
	{
		list = sl;
	}

	public void keyReleased(KeyEvent event)
	{
		if (list.actionListener == null)
		{
			return;
		}
		Object[] selectedValues = list.getSelectedValues();
		if (selectedValues.length == 1)
		{
			if (event.getKeyCode() == KeyEvent.VK_ENTER)
			{
				String cmd = selectedValues[0].toString();
				list.actionListener.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, cmd ) );
			}
			else
			{
				list.selectByKey( event );
			}
		}
		else
		{
			list.selectByKey( event );
		}
		// Consumed on every path except the early return when no listener is set.
		event.consume();
	}
}
