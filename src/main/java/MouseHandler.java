/*
 * A double click with exactly one item selected sends that item's text as an action command to the
 * list's listener; other clicks are left unconsumed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter
{
	private final SearchableList list;

	MouseHandler(SearchableList sl)
	{
		list = sl;
	}

	public void mouseClicked(MouseEvent event)
	{
		if (list.actionListener == null)
			return;

		Object[] selectedValues = list.getSelectedValues();
		if (selectedValues.length != 1)
		{
			return;
		}
		if (event.getClickCount() == 2)
		{
			String cmd = selectedValues[0].toString();
			list.actionListener.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, cmd ) );
			event.consume();
		}
	}
}
