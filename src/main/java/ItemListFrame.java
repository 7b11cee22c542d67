/*
 * Shows an internal window that lists record names read from a paged data file, beside two columns
 * of buttons that open other windows and dialogs on the selected names. The constructor sizes and
 * places the frame as percentages of the screen, loads the names and builds the buttons.
 * actionPerformed then chooses its work by which button fired. Removal is a two-step exchange: a
 * button saves the selected row indices and opens an option dialog, and the answer returns through
 * optionSelected to removeSelectedItems. New names go in at their sorted position, and the title
 * shows a fixed prefix followed by the current item count.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Random;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemListFrame extends JInternalFrame implements ActionListener, ListSelectionListener, OptionListener
{
    SearchableList list;
    PagedLog dataFile;
    /**
     * This model is shared by the list view and the insert and remove methods, so any change to it
     * appears in the list at once.
     */
    DefaultListModel items;
    GridBagConstraints gridConstraints;

    JDesktopPane desktop;
    Dimension screenSize;
    ImageIcon frameIcon;

    /**
     * actionPerformed reads indices 0 to 4 of the buttons built from these labels, so the array
     * must keep exactly five entries.
     */
    private String topLabels[] = {decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString("")};
    private JButton topButtons[];
    /**
     * actionPerformed and the two enable setters read indices 0 to 3 of the buttons built from
     * these labels, so the array must keep exactly four entries.
     */
    private String bottomLabels[] = {decodeString(""), decodeString(""), decodeString(""),
        decodeString("")};
    private JButton bottomButtons[];

    /**
     * These values are passed to each child window when it is created, so changing them affects
     * only windows opened later.
     */
    boolean metric, sound;

    /**
     * These are pixel values, set only in the constructor; moving the frame does not update them,
     * so dialogs are placed relative to where it first appeared.
     */
    int frameX, frameY, frameWidth, frameHeight;

    /**
     * The remove button fills this, and removeSelectedItems reads it later, so the button must be
     * pressed before an answer arrives.
     */
    private int selectedRows[];
    
    public ItemListFrame(JDesktopPane desktop, ImageIcon icon, PagedLog dataFile,
	    double widthPct, double heightPct, double leftPct, double topPct)
    {
        // The JInternalFrame arguments are title, resizable, closable, maximizable and
        // iconifiable, so the user can resize, maximize and iconify the frame but not close it.
        super(null, true, false, true, true);   // create window with maximized feature

	this.desktop = desktop;
	this.dataFile = dataFile;
	frameIcon = icon;
	screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setFrameIcon(frameIcon);

        // The size is a percentage of the screen; for example, widthPct 50 on a 1600-pixel screen
        // gives 800 pixels.
        frameWidth = (int)(widthPct*screenSize.width/100.0);
        frameHeight = (int)(heightPct*screenSize.height/100.0);

        // The position is a percentage of the leftover space, so 0 touches the left edge, 100 the
        // right edge, and 50 centres the frame: (1600 - 800) * 50 / 100 = 400.
        frameX = (int)((screenSize.width - frameWidth)*leftPct/100.0);
        frameY = (int)((screenSize.height - frameHeight)*topPct/100.0);

        setBounds(frameX, frameY, frameWidth, frameHeight);

	items = new DefaultListModel();
        DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
        // Several separate runs of rows can be selected, and the buttons then act on all of them.
        selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        selectionModel.setLeadAnchorNotificationEnabled(false);
	list = new SearchableList(items);
        list.setSelectionModel(selectionModel);
	list.addListSelectionListener(this);
	// An action whose source is none of the buttons and whose command is non-null falls to the
	// last branch of actionPerformed, which opens a CarModel named by that command.
	list.setActionListener(this);
	JScrollPane listScroller = new JScrollPane(list);

        list.setBackground(new Color(255, 248, 220));
        list.setFont(new Font(decodeString(""), Font.PLAIN, 14));

        try {   // get file record items
            
            // The read state is reset so that the nextRecord loop walks the file from its first
            // record.
            dataFile.resetState();
            
            // Each record's text must be at least 81 characters long, because position 80 is read.
            // A shorter text throws StringIndexOutOfBoundsException, which the IOException handler
            // does not catch.
            while(dataFile.nextRecord()) {
                // records marked with code 80 in the last position are skipped
                if(dataFile.currentBlock.text.charAt(80) == 80)
                    continue;
                // A mutable copy lets the marker position be blanked without touching the block's
                // text.
                StringBuffer sb = new StringBuffer(81);
                sb.append(dataFile.currentBlock.text);
                sb.setCharAt(80, ' ');  // blank out the marker position
                String name = sb.toString();
                // Names are added in file order, and insertSorted later assumes that this order is
                // ascending.
                items.addElement(name.trim());  // strip whitespace
                // When this flag is set, loading stops after ten names.
                if(UnitMath.UNUSED_FLAG)
                    if(items.getSize() >= 10) break;
            }
	} catch (IOException exception) {
	    // Names read before the failure stay in the list.
	    new MessageDialog(decodeString("")+exception.getMessage(), desktop, icon);
	}

	JPanel menu = new JPanel();
	menu.setLayout(new BorderLayout());
        
        /*
         * Create and place the first column of buttons.
         */
    
        JPanel topColumn = new JPanel();
        // One column with one row per label gives all the buttons the same height.
        topColumn.setLayout(new GridLayout(topLabels.length, 1));

        JPanel bottomColumn = new JPanel();
        bottomColumn.setLayout(new GridLayout(bottomLabels.length, 1));
        
        topButtons = new JButton[topLabels.length];
        
        for(int i = 0; i < topLabels.length; i++) {
            topButtons[i] = new JButton(topLabels[i]);
            topColumn.add(topButtons[i]);
            // actionPerformed tells the buttons apart by object identity, not by label text, so
            // two buttons can share a label.
            topButtons[i].addActionListener(this);
        }

	menu.add(topColumn, BorderLayout.NORTH);
        
        /*
         * Create and place the second column of buttons.
         */

        bottomButtons = new JButton[bottomLabels.length];
        
        for(int i = 0; i < bottomLabels.length; i++) {
            bottomButtons[i] = new JButton(bottomLabels[i]);
            bottomColumn.add(bottomButtons[i]);
            bottomButtons[i].addActionListener(this);
        }

	menu.add(bottomColumn, BorderLayout.SOUTH);

        if(UnitMath.UNUSED_FLAG)
            bottomButtons[1].setEnabled(false);
        
        // The list sits in the centre, so it takes whatever height the two button columns leave.
        menu.add(listScroller, BorderLayout.CENTER);

        // The title is set after loading so that it shows the count of names just read.
        updateTitle();
        setContentPane(menu);
        show();
    }

    /**
     * Window positions passed to children are percentages of the screen, matching the convention
     * used by the constructor.
     */
    public void actionPerformed(ActionEvent e)
    {
        double x, y;
        String s = e.getActionCommand();
        Object source = e.getSource();

	if(source == topButtons[0] || source == topButtons[1] || source == topButtons[2]) {
            x = 30.0;
            y = 30.0;

            int selected[] = list.getSelectedIndices();
            String cardNames[] = new String[selected.length];

            boolean showNameAsInitialText;
            double stepX, stepY;
            
            // Several selected rows are cascaded diagonally from (90, 10): for three rows, step =
            // (100 - 20) / 2 = 40, giving x = 90, 50, 10 and y = 10, 50, 90. One row, or none, is
            // centred at (50, 50) and shows its name as the initial text.
            if(selected.length > 1) {
                x = 90.0;
                y = 10.0;
                stepX = (100.0 - 2.0*y)/(selected.length - 1);
                stepY = stepX;
                showNameAsInitialText = false;
            }
            else {
                x = 50.0;
                y = 50.0;
                stepX = 0.0;
                stepY = 0.0;
                showNameAsInitialText = true;
            }
            
            // open a single new window at a random offset

	    if(source == topButtons[0] || source == topButtons[1]) {
                Random randNum = new Random();
                // Each offset is uniform in [-30, 30); for example, nextDouble 0.75 gives 30 * 0.5
                // = 15.
                double xOffset = 30.0*(2.0*randNum.nextDouble() - 1.0);
                double yOffset = 30.0*(2.0*randNum.nextDouble() - 1.0);

                if(source == topButtons[0]) {
                    new AddItemFrame(desktop, frameIcon, this, x + xOffset,
                        y + yOffset, metric);
                    return;
                }
                else
                    new CarModel(desktop, frameIcon, this, "", x + xOffset,
                        y + yOffset, metric, sound, true, showNameAsInitialText);
                
                return;
            }

            // This loop serves only topButtons[2]; with no rows selected it opens nothing.
            for(int i = 0; i < selected.length; i++) {
                cardNames[i] = new String((String)items.getElementAt(selected[i]));
                new CarModel(desktop, frameIcon, this, cardNames[i], x, y,
                    metric, sound, false, showNameAsInitialText);
                x -= stepX;
                y += stepY;
            }
        }

        else if(source == topButtons[3])
        {
            int n = list.getSelectedIndices().length;

            // Both this button and the next do nothing without a selection.
            if(n <= 0)
                return;

            // This anchors the dialog at the frame's right edge and top, as screen percentages; a
            // frame at 400 with width 800 on a 1600-pixel screen gives x = 100 * 1199 / 1600 =
            // 74.94.
            x = 100.0*(frameX + frameWidth - 1)/screenSize.width;
            y = 100.0*frameY/screenSize.height;

            new RaceDialog(desktop, frameIcon, list, dataFile, x, y, metric);
        }

        else if(source == topButtons[4])
        {
            int n = list.getSelectedIndices().length;

            if(n <= 0)
                return;

            x = 100.0*(frameX + frameWidth - 1)/screenSize.width;
            y = 100.0*frameY/screenSize.height;

            new ControlState(desktop, frameIcon, list, dataFile, x, y, metric);
        }

        else if(source == bottomButtons[0])
            list.clearSelection();
        
        else if(source == bottomButtons[1])
        {
            // Only the indices are saved here; names and deletions are handled when the dialog's
            // answer arrives.
            selectedRows = list.getSelectedIndices();

	    StringBuffer msg = new StringBuffer(decodeString(""));
            msg.append(selectedRows.length);
            msg.append(decodeString(""));

	    new OptionDialog(msg.toString(), this, desktop, frameIcon);
        }
        
        else if(source == bottomButtons[2])
        {
            int n = list.getSelectedIndices().length;

            if(n <= 0)
                return;

            x = 100.0*(frameX + frameWidth - 1)/screenSize.width;
            y = 100.0*frameY/screenSize.height;

	    new BatchOptimizeDialog(desktop, frameIcon, this, list, dataFile, x, y, metric);

            // disable this button while the dialog works on the selected items

            setBatchButtonEnabled(false);
        }
        
        else if(source == bottomButtons[3])
        {
            // Unlike the neighbouring branches, this one opens its dialog even when no rows are
            // selected.
            x = 100.0*(frameX + frameWidth - 1)/screenSize.width;
            y = 100.0*frameY/screenSize.height;

	    new PageListDialog(desktop, frameIcon, this, list, dataFile, x, y);

            // disable this button while the dialog is open

            setPageListButtonEnabled(false);
        }

        else if(s != null)
            new CarModel(desktop, frameIcon, this, s, 50.0, 50.0,
                metric, sound, false, true);
    }

    // the answer arrives on the dialog's thread; the list is changed on the event thread
    public void optionSelected(final int index)
    {
        // The removal runs later on the event thread, so it uses whatever selectedRows holds at
        // that moment.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeSelectedItems(index);
            }
        });
    }

    public void removeSelectedItems(int numToMove)
    {
        if(numToMove != 0)   // only 0 removes the selected items
            return;
        numToMove = selectedRows.length;
        
        String removeStringItems[] = new String[numToMove];

        // All names are copied before any removal, because each removal shifts the indices of the
        // rows after it, and reading by index afterwards would reach the wrong rows.
        for(int i = 0; i < selectedRows.length; i++)
            removeStringItems[i] = new String((String)items.getElementAt(selectedRows[i]));
        
        for(int i = 0; i < selectedRows.length; i++) {   // remove list items
            try {
                // Each data-file step is tried separately and its IOException is ignored, so the
                // name leaves the list even if the file was not updated.
                dataFile.removeCommit(removeStringItems[i]);
            } catch (IOException exception) {}
            try {
                dataFile.removePage(removeStringItems[i]);
            } catch (IOException exception) {}
            removeItem(removeStringItems[i]);
	}    
    }
    
    public void addItem(String newItem)
    {
        // insertSorted stores the trimmed name, so the lookup by trimmed name finds it, and the
        // single selection replaces any earlier multi-row selection.
        insertSorted(newItem);  // assume newItem does not exist
        selectItem(newItem.trim());
        updateTitle();
    }

    // called from an import's thread; the list is changed on the event thread
    public void addItemQuietly(final String newItem)
    {
        // Unlike addItem, this changes neither the selection nor the scroll position.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                insertSorted(newItem);  // assume newItem does not exist
                updateTitle();
            }
        });
    }
    
 
    /**
     * The binary search leaves lo equal to the count of elements that compare less than newItem.
     * For example, inserting "E" into [B, D, F]: with lo 0 and hi 4, mid 2 compares against D and
     * sets lo to 2; mid 3 compares against F and sets hi to 3; E is inserted at 2. An equal
     * element is not greater, so a duplicate goes before it, and the comparison is case-sensitive
     * on the untrimmed string.
     */
    private void insertSorted(String newItem)
    {
        int lo = 0;
        int hi = items.getSize() + 1;
        
        while(hi - lo > 1) {
            int mid = (lo + hi)/2;

            if(newItem.compareTo((String)items.getElementAt(mid - 1)) > 0)
                lo = mid;
            else
                hi = mid;
        }

        int ordNum = lo;
        
        // An empty list gives hi 1, the loop never runs, and lo 0 equals the size, so the name is
        // appended.
        if(ordNum >= items.getSize())
            items.addElement(newItem.trim());
        else
            items.insertElementAt(newItem.trim(), ordNum);
    }
    
    
    public void selectItem(String item)
    {
        // indexOf matches by equals, so the argument must match the stored trimmed text exactly.
        int ordNum = items.indexOf(item);

        list.setSelectedIndex(ordNum);
    }

    /**
     * Detaching the listeners first stops the buttons and the list from calling back into this
     * frame after it is disposed.
     */
    public void closeWindow()
    {
        for(int i = 0; i < topButtons.length; i++)  // remove action listeners
	    topButtons[i].removeActionListener(this);

        for(int i = 0; i < bottomButtons.length; i++)
	    bottomButtons[i].removeActionListener(this);

        list.removeListSelectionListener(this);
        setVisible(false);
        dispose();
    }
    
    public void removeItem(String item)
    {
        // Only the first equal element is removed; if none matches, the list is unchanged, but the
        // title is still refreshed.
        items.removeElement(item.trim());
        updateTitle();
    }
    
    private void updateTitle()
    {
	StringBuffer msg = new StringBuffer(decodeString(""));
        msg.append(String.valueOf(items.getSize()));
        
	setTitle(msg.toString());
        repaint();
    }

    public void setMetric(boolean metric)
    {
        this.metric = metric;
    }

    public void setSound(boolean sound)
    {
        this.sound = sound;
    }

    /**
     * Selection changes need no handling here, because each button reads the current selection
     * when it is pressed.
     */
    public void valueChanged(ListSelectionEvent e)
    {
    }

    public void setBatchButtonEnabled(boolean status)
    {
        bottomButtons[2].setEnabled(status);
    }

    public void setPageListButtonEnabled(boolean status)
    {
        bottomButtons[3].setEnabled(status);
    }

    /**
     * Each character is XORed with a five-character key chosen by position modulo 5; for example,
     * position 7 uses key index 2. Applying the method twice returns the input, and an empty input
     * gives an empty result.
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
                mask = 'A';
                break;
            case 1:
                mask = 'g';
                break;
            case 2:
                mask = 'v';
                break;
            case 3:
                mask = '7';
                break;
            default:
                mask = 'f';
                break;
            }

            coded[ix] ^= mask;
            ix++;
        }
        
        return new String(coded);
    }


}
