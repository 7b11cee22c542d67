/*
 * Extends JList with mouse and key handlers installed by each constructor, plus one stored action
 * listener.
 */
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A JList that scrolls to the first item at or after a typed character
 * and holds an ActionListener for outside handlers.
 */

public class SearchableList extends JList
{
    ActionListener actionListener;
    JList listView;
    
    public SearchableList(String[] listData)
    {
	super(listData);
	installMouseHandler();
	installKeyHandler();
	listView = this;
    }

    public SearchableList(ListModel dataModel)
    {
        super(dataModel);
	installMouseHandler();
	installKeyHandler();
	listView = this;
    }

    public void installMouseHandler()
    {
	addMouseListener(new MouseHandler(this));
    }

    public void installKeyHandler()
    {
	addKeyListener(new KeyHandler(this));
    }

    /**
     * Scrolls the view without changing the selection, and assumes the entries are sorted. For a
     * match at row 25 with ten visible rows, the target is 25 + 10 - 2 = 33; scrolling to 0 and
     * then to 33 leaves rows 24 to 33 visible, so the match shows second from the top.
     */
    public void selectByKey(KeyEvent event)
    {
	int pageSize = listView.getLastVisibleIndex()
	    - listView.getFirstVisibleIndex()+1 ;
	ListModel dm = listView.getModel();
	int size = dm.getSize();
	String key = String.valueOf(event.getKeyChar()).toUpperCase();
	boolean searchFailed = true;
	int selectedIndex=0;
	char selectedChar;
	for(int ix = 0; ix < size; ix++) {
	    // The appended space keeps charAt(0) valid for empty entries. The comparison finds the
	    // first entry whose uppercase first letter is at or after the key.
	    selectedChar =
		Character.toUpperCase(((String)dm.getElementAt(ix) + " ").charAt(0));
	    if(selectedChar >= key.charAt(0)) {
		selectedIndex = ix+pageSize-2;
		searchFailed = false;
		break;
	    }
	}
	if(searchFailed)
	    return;
	// Matches within the first page leave the view at the top, and targets past the end are
	// clamped to the last row.
	if(selectedIndex <= pageSize)
	    selectedIndex = 0;
	if(selectedIndex >= size)
	    selectedIndex = size-1 ;
	// scroll the found position into view
	listView.ensureIndexIsVisible(0);
	listView.ensureIndexIsVisible(selectedIndex);
    }

    public void setActionListener(java.awt.event.ActionListener al)
    {
        actionListener = al;
    }

    public void clearActionListener(java.awt.event.ActionListener al)
    {
        // The argument is ignored; whichever listener is stored is cleared.
        actionListener = null;
    }

    
}
