/*
 * Shows a scrolling single-selection list in an internal frame on a JDesktopPane and maps the
 * chosen row to a name. The constructor sizes the frame from the screen, builds the list from
 * LookupTables2.stringTableA, adds the frame to the desktop and shows it. getSelectedIndex reads
 * the selection and copies the matching entry of stringTableB into selectedName, so both tables
 * are indexed the same way. close tears everything down once and is also called when the frame's
 * closed event fires.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.beans.PropertyVetoException;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  The ViewManager class shows a single-selection list in an internal frame.
 */

public class ViewManager implements ListSelectionListener, InternalFrameListener
{
    JDesktopPane desktop;
    JInternalFrame frame = new JInternalFrame(decodeString(""),
                                                true, true, true, true);
    public SearchableList list;
    private JPanel contentPanel;

    private Dimension screenSize;
    private int availableWidth, availableHeight, frameWidth, frameHeight;
    private int spacerA, spacerB;
    /**
     * The insets take 8 pixels off the screen width and 77 off its height.
     */
    private static int bottomInset = 50;
    private static int topInset = 4;
    private static int leftInset = 4;
    private static int rightInset = 4;
    private static int titleBarHeight = 23;

    /**
     * Set only by getSelectedIndex; it keeps its old value while nothing is selected.
     */
    public String selectedName;

    /**
     * Create the list frame at the given position.
     * @param desktop the JDesktopPane
     * @param icon the frame icon
     * @param xFrame the frame's x position
     * @param yFrame the frame's y position
     */
    public ViewManager(JDesktopPane desktop, ImageIcon icon, int xFrame, int yFrame) {
        this.desktop = desktop;

        //calculate size of frame internally
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        availableWidth = screenSize.width - (leftInset + rightInset);
        availableHeight = screenSize.height - (bottomInset + topInset + titleBarHeight);
        double frameWidthPercent = 40.0;
        double frameHeightPercent = 35.0D;
        // Example on a 1920x1080 screen: availableWidth 1912 gives a width of 764 (764.8
        // truncated); availableHeight 1003 gives a height of 351.
        frameWidth = (int)((availableWidth * frameWidthPercent) / 100D);
        frameHeight = (int)((availableHeight * frameHeightPercent) / 100D);

        frame.setFrameIcon(icon);
        frame.setBounds(xFrame,yFrame, frameWidth, frameHeight);
        frame.setBackground(Color.gray);

        contentPanel = new JPanel(new BorderLayout());

        initList();

        frame.addInternalFrameListener(this);
        frame.setContentPane(contentPanel);
        // The frame goes on desktop layer 3.
        desktop.add(frame, new Integer(3));

        frame.show();

        try {
            // A vetoed selection is ignored; the frame stays shown but unselected.
            frame.setSelected(true);
        } catch (PropertyVetoException e) {}

    }

    private void initList() {

        // create the list selection model
        DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Lead and anchor changes do not fire selection events.
        selectionModel.setLeadAnchorNotificationEnabled(false);
        list = new SearchableList(LookupTables2.stringTableA);
        list.setSelectionModel(selectionModel);
        list.addListSelectionListener(this);
        // Row 0 starts selected, so getSelectedIndex returns 0 until the user picks another row.
        list.setSelectedIndex(0);
        list.setBackground(new Color(188,255,208));
        list.setFont(new Font(decodeString(""), Font.PLAIN, 14));
        // Make the list scroll
        JScrollPane listPane = new JScrollPane(list);
        contentPanel.add(listPane, BorderLayout.CENTER);
    }

    public int getSelectedIndex() {
        int selectedIndex = list.getSelectedIndex();
        if (selectedIndex >= 0) {
            // stringTableB is read at the same index as the list's row, so it needs at least as
            // many entries as stringTableA.
            selectedName = new String(LookupTables2.stringTableB[selectedIndex]);
        }
        return selectedIndex;
    }

    /**
    * Close the frame
    */
    public void close() {
        //if frame has already been closed alternately, just return.
        if (frame == null) {return;}
        // The listener is removed before dispose, because dispose fires a closed event whose
        // handler calls close again while frame is still set.
        frame.removeInternalFrameListener(this);

        list.removeListSelectionListener(this);
        list = null;

        frame.setVisible(false);
        frame.removeAll();
        frame.dispose(); //JInternalFrame's method

        // Clearing frame makes later calls return early at the null check.
        frame = null;
    }

    public void valueChanged(ListSelectionEvent event) {

    }

    /**
     * InternalFrameListener implementation.
     */

    public void internalFrameIconified(InternalFrameEvent event) {
    }

    public void internalFrameActivated(InternalFrameEvent event) {
    }

    public void internalFrameClosed(InternalFrameEvent event) {
        close();
    }

    public void internalFrameDeiconified(InternalFrameEvent event) {
    }

    public void internalFrameClosing(InternalFrameEvent event) {
    }


    public void internalFrameOpened(InternalFrameEvent event) {
    }

    public void internalFrameDeactivated(InternalFrameEvent event) {
    }


    //-----------------------------------------------------------------
    private static String decodeString(String s) {
        char[] str = s.toCharArray();
        int n = 0;
        while (n < str.length) {
            int mask;
            switch (n % 5) {
                case 0:  mask = 112; break;
                case 1:  mask = 25;  break;
                case 2:  mask = 1;   break;
                case 3:  mask = 122; break;
                default: mask = 92;  break;
            }
            str[n] ^= mask;
            n++;
        }
        return new String(str);
    }
    //-----------------------------------------------------------------

} //end ViewManager
