import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
 * The ResourceListFrame class shows a list of text entries; the selected
 * entry can be opened in its own window.
 */
public class ResourceListFrame implements ActionListener, ListSelectionListener, InternalFrameListener
{
    // EVENT HANDLING

    /**
     * An internal reference to the event-handler
     */
    CarTest test = null;

    // LAYOUT

    /**
     * Pane for the list interface elements
     */
    private JPanel listPanel = null;

    /**
     * Panel for the command buttons
     */
    private JPanel buttonPanel = null;

    // GEOMETRY

    /**
     * The desktop pane on which our internal frame will be drawn
     */
    JDesktopPane desktop = null;

    /**
     * The icon for this frame (if any)
     */
    ImageIcon frameIcon = null;

    /**
     * Instance reference to this internal frame
     */
    JInternalFrame frame  = null;

    /**
     * Instance reference to a custom scrollable list
     */
    SearchableList  list = null;

    /**
     * Instance button reference
     */
    JButton button = null;

    // Labels

    String  buttonLabel       = xorDecode("");

    // ** ** ** ** ** ** ** ** ** ** ** **
    // DYNAMIC WINDOW SIZING
    // ** ** ** ** ** ** ** ** ** ** ** **

    /**
     * The size of the maximum useable screen area
     */
    private Dimension screenSize = null;

    /**
     * The maximum usable area width
     */
    private int usableWidth = 0;

    /**
     * The maximum usable area height
     */
    private int usableHeight = 0;

    /**
     * The width of the internal frame
     */
    private int frameWidth = 0;

    /**
     * The height of the internal frame
     */
    private int frameHeight = 0;

    /**
     * Margin values for dynamic sizing
     */
    private int columnGap = 0;
    private int rowGap    = 0;

    /**
     * Margins for main screen and taskbar
     */
    private static int topMargin    = 50;
    private static int bottomMargin = 4;
    private static int marginLeft   = 4;
    private static int marginRight  = 4;
    private static int taskbarHeight = 23;

    // SELECTION

    /**
     * Name of selected item
     */
    String selectedName = null;

    /**
     * Default constructor.
     *
     * @param test Requires callback to main entry point.
     * @param desktop  The desktop pane for frame rendering
     * @param ico  An icon for this window (if desired)
     */
    public ResourceListFrame(CarTest test, JDesktopPane desktop, ImageIcon ico)
    {
        // Intialize data
        frame      = new JInternalFrame(xorDecode(""), true, true, true, true);
        this.test  = test;
        this.desktop = desktop;

        frameIcon  = ico;

        // ** ** ** ** ** ** ** ** ** ** ** **
        // DYNAMIC WINDOW SIZING
        // ** ** ** ** ** ** ** ** ** ** ** **

        // Get the computer screen size
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Offset size to account for custom sizing (taskbar, etc)
        usableWidth  = screenSize.width - (marginLeft + marginRight);
        usableHeight = screenSize.height - (topMargin + bottomMargin + taskbarHeight);

        // Render the frame icon
        frame.setFrameIcon(frameIcon);

        // Compute the frame dimensions based on current settings (calculated only once)

        double winposx = 30.0;
        double winposy = 50.0;

        double winwidth  =  50.0;
        double winheight =  50.0;

        frameWidth = (int)(usableWidth * winwidth / 100.0);

        frameHeight = (int)(usableHeight * winheight / 100.0);

        // Calculate the ideal position offset

        int left = (int)((usableWidth - frameWidth) * winposx / 100.0);
        int top  = (int)((usableHeight - frameHeight) * winposy / 100.0);

        // Set initial size, location and background color
        frame.setBounds(left, top, frameWidth, frameHeight);
        frame.setBackground(Color.gray);

        // Create layout for this panel

        listPanel = new JPanel(new BorderLayout());
        {
            // Build and add the results panel
            buildListPane();

            // Build the control buttons
            buildButtonPane();
        }

        // ** **
        // Add event handler
        // ** **

        frame.addInternalFrameListener(this);

        // Set content pane
        frame.setContentPane(listPanel);

        // Build the frame
        frame.pack();

        // Add to desktop pane and show.
        desktop.add(frame, new Integer(3));
        frame.show();

        try
        {
            frame.setSelected(true);
        }
        catch (PropertyVetoException pve)
        {
            // Ignored
        }
    }

    /**
     * Builds the interface elements for the list display.
     */
    private void buildListPane()
    {
        // Load the entries from configuration

        TextResource result = new TextResource(-3, test.config);

        // Split the text into rows
        result.splitLines();

        // Single selection without lead/anchor notification
        DefaultListSelectionModel model = new DefaultListSelectionModel();

        model.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        model.setLeadAnchorNotificationEnabled(false);

        // Create scrollable lists
        list = new SearchableList(result.lines);
        list.setSelectionModel(model);

        list.addListSelectionListener(this);
        list.setActionListener(this);

        list.setBackground(Color.white);

        // Set list font
        list.setFont(new Font(xorDecode(""), Font.PLAIN, 14));

        // Make list scrollable

        JScrollPane pane = new JScrollPane(list);

        listPanel.add(pane,BorderLayout.CENTER);
    }

    /**
     * Builds the panel for command button elements on the dialog
     */
    private void buildButtonPane()
    {
        // Create layout for this panel

        buttonPanel = new JPanel(new BorderLayout());

        // Create launch
        button = new JButton(buttonLabel);
        buttonPanel.add(button, BorderLayout.CENTER);

        button.addActionListener(this);

        // Add to the control panel
        listPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    // ------------------------
    // EVENT HANDLING FUNCTIONS
    // ------------------------

    /**
     * Required function for ActionListener
     */
    public void actionPerformed(ActionEvent e) {

        int index = -1;

        // Get selected item index
        index = captureSelection();

        if (index < 0)
        {
            return;
        }

        // Call text sheet window from application
        new TextResource(selectedName, desktop, frameIcon, index, test.config);
    }

    /**
     * Captures the current selection from the set of lists
     */
    public int captureSelection()
    {
        int index = -1;

        // Get selected item index
        index = list.getSelectedIndex();

        if (index >= 0)
        {
            selectedName = new String((String)list.getModel().getElementAt(index));
        }

        return index;
    }

    /**
     * Called when window is closing to remove all buttons, menus
     * and listeners from frame.
     */
    public void disposeFrame()
    {
        // Remove listeners

        frame.removeInternalFrameListener(this);
        list.removeListSelectionListener(this);
        list.clearActionListener(this);

        // Free interface data

        list = null;

        if (listPanel != null)
        {
            listPanel.removeAll();
            listPanel = null;
        }

        if (buttonPanel != null)
        {
            buttonPanel.removeAll();
            buttonPanel = null;
        }

        // Remove frame

        frame.setVisible(false);
        frame.removeAll();
        frame.dispose();
        frame = null;

        // Enable code for new session (one per)
        test.setOpenTextListEnabled(true);
    }

    /**
     * Required function for ListSelectionListener
     */
    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * Window-listener event section
     */

    /**
     * Required function for InternalFrameListener
     */

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    /**
     * Required function for InternalFrameListener
     */
    public void internalFrameActivated(InternalFrameEvent e) {
    }

    /**
     * Required function for InternalFrameListener
     */
    public void internalFrameClosed(InternalFrameEvent e) {

        disposeFrame();
    }

    /**
     * Required function for InternalFrameListener
     */
    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    /**
     * Required function for InternalFrameListener
     */
    public void internalFrameClosing(InternalFrameEvent e) {
    }

    /**
     * Required function for InternalFrameListener
     */
    public void internalFrameOpened(InternalFrameEvent e) {
    }

    /**
     * Required function for InternalFrameListener
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    // ------------------------
    // * STRING DECODER FUNCTION
    // ------------------------

    /**
     * Decodes scrambled strings (Xor with variable key)
     */
    private static String xorDecode(String operand)
    {
        // Xor-key value
        int key = 0;

        // Single array, complex encoding
        char[] text = operand.toCharArray();

        // Data length
        final int SIZE = text.length;

        // Decode and return
        for (int i = 0;i < SIZE;i++)
        {
            switch (i % 5)
            {
                case 0: key = 0x51;break;
                case 1: key = 0x19;break;
                case 2: key = 0x07;break;
                case 3: key = 0x03;break;
                default: key = 0x50;break;
            }
            text[i] ^= key;
        }
        return new String(text);
    }
}
