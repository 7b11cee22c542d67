/*
 * Shows an internal frame on the desktop with two titled columns of number fields, filled from the
 * code and name strings of app.statsPanel, plus a menu whose three items save, close, or sync
 * values. The constructor sizes the frame from the screen, builds the menu and grid, packs, then
 * places the frame near the bottom right. All labels pass through decodeString. close tears the
 * frame down, clears app.detailFrame and re-enables the app's controls. Because frame ends as
 * null, close acts only once, whether it is reached from the menu or from the frame's own closed
 * event.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class DetailFrame
    implements ActionListener, InternalFrameListener
{

    public DetailFrame(RunWindow app, JDesktopPane desktopPane, ImageIcon icon)
    {
        super();
        background = new Color(188, 255, 208);
        columns = 4;
        frame = new JInternalFrame(decodeString(""), true, true, true, true);
        frame.setBackground(background);
        this.app = app;
        desktop = desktopPane;
        this.icon = icon;
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Screen size minus fixed margins. On a 1280×1024 screen, availWidth = 1280 − 8 = 1272 and
        // availHeight = 1024 − (50 + 4 + 23) = 947.
        availWidth = screenSize.width - (marginLeft + marginRight);
        availHeight = screenSize.height - (marginBottom + marginTop + menuBarHeight);
        frame.setFrameIcon(icon);
        // hPct and vPct place the frame at 75% and 95% of the spare room across and down. wPct and
        // hhPct give a first-guess size.
        double hPct = 75D;
        double vPct = 95D;
        double wPct = 20D;
        double hhPct = 20D;
        // First guess before packing: 20% of 1272 is 254 wide, and 20% of 947 is 189 high.
        frameWidth = (int)(((double)availWidth * wPct) / 100D);
        frameHeight = (int)(((double)availHeight * hhPct) / 100D);
        // With those numbers, x = (1272 − 254) × 0.75 = 763 and y = (947 − 189) × 0.95 = 720.
        int x = (int)(((double)(availWidth - frameWidth) * hPct) / 100D);
        int y = (int)(((double)(availHeight - frameHeight) * vPct) / 100D);
        frame.setBounds(x, y, frameWidth, frameHeight);
        font = new Font(decodeString(""), 1, 10);
        // contentPanel must exist before buildMenu, which adds the menu bar to its north side.
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(background);
        buildMenu();
        // buildGrid creates gridPanel, which the scroll pane below wraps, so it must run first.
        buildGrid();
        frame.addInternalFrameListener(this);
        JScrollPane rootPane = new JScrollPane(gridPanel);
        rootPane.setBackground(background);
        contentPanel.add(rootPane, BorderLayout.CENTER);
        frame.setContentPane(contentPanel);
        frame.setPreferredSize(new Dimension(frame.getPreferredSize().width, frame.getPreferredSize().height));
        // pack replaces the percentage guess with a size fitted to the grid, which is why the
        // position is recomputed afterwards.
        frame.pack();
        Dimension d = frame.getSize();
        frameWidth = d.width;
        frameHeight = d.height;
        // Re-position using the packed size
        x = (int)(((double)(availWidth - frameWidth) * hPct) / 100D);
        y = (int)(((double)(availHeight - frameHeight) * vPct) / 100D);
        frame.setBounds(x, y, frameWidth, frameHeight);
        // The Integer constraint puts the frame on layer 3 of the desktop pane.
        desktopPane.add(frame, new Integer(3));
        frame.show();
        // A vetoed selection is ignored; the frame simply stays unselected.
        try
        {
            frame.setSelected(true);
        }
        catch(PropertyVetoException _ex) { }
    }

    /**
     * Each row is a left label, a cell and a unit label, with slotCountA group rows beside
     * slotCountB detail rows.
     */
    private void buildGrid()
    {
        boolean debug_build_data = UnitMath.DEBUG_FLAG;
        GridLayout outerGrid = new GridLayout(1, 2, 0, 0);
        gridPanel = new JPanel(outerGrid);
        GridLayout groupGrid = new GridLayout(StatsPanel.slotCountA, 3, 0, 0);
        groupPanel = new JPanel(groupGrid);
        GridLayout detailGrid = new GridLayout(StatsPanel.slotCountB, 3, 0, 0);
        detailPanel = new JPanel(detailGrid);
        String groupTitle = null;
        String detailTitle = null;
        // Only mode 1 consults the debug flag. groupTitle heads the group border, while
        // detailTitle becomes the left label of every group row; the detail border gets its own
        // title.
        if(app.mode == 1)
        {
            groupTitle = decodeString("");
            detailTitle = decodeString("");
            if(debug_build_data)
            {
                groupTitle = decodeString("");
                detailTitle = decodeString("");
            }
        } else
        {
            groupTitle = decodeString("");
            detailTitle = decodeString("");
        }
        // TitledBorder justification 2 is CENTER and position 2 is TOP; BevelBorder 0 is RAISED.
        groupPanel.setBorder(new TitledBorder(new BevelBorder(0), groupTitle, 2, 2));
        detailPanel.setBorder(new TitledBorder(new BevelBorder(0), decodeString(""), 2, 2));
        groupPanel.setBackground(background);
        detailPanel.setBackground(background);
        cells = new NumberTextField[(StatsPanel.slotCountA + StatsPanel.slotCountB)];
        for(int i = 0; i < (StatsPanel.slotCountA + StatsPanel.slotCountB); i++)
        {
            // Every cell reports its actions here, but actionPerformed returns at once for cells.
            cells[i] = new NumberTextField("", columns);
            cells[i].markEdited();
            cells[i].setFont(font);
            cells[i].setDocumentEnabled(true);
            cells[i].addActionListener(this);
        }

        for(int i = 0; i < StatsPanel.slotCountA; i++)
        {
            JLabel lb = new JLabel(detailTitle, 4);
            groupPanel.add(lb);
            groupPanel.add(cells[i]);
            // The limit of 3 matches the three characters substring(1, 4) puts in the cell; detail
            // cells use 4 for substring(3, 7).
            cells[i].setDocumentLimit(3);
            // metric picks codesSecond for group rows but namesFirst for detail rows.
            if(app.context.metric)
            {
                // The code string must be at least 9 chars long here, and 8 in the other branch,
                // or substring throws.
                cells[i].setText(app.statsPanel.codesSecond[i].substring(1, 4).trim());
                lb = new JLabel(" " + app.statsPanel.codesSecond[i].substring(5, 9));
                groupPanel.add(lb);
            } else
            {
                cells[i].setText(app.statsPanel.codesFirst[i].substring(1, 4).trim());
                lb = new JLabel(" " + app.statsPanel.codesFirst[i].substring(5, 8));
                groupPanel.add(lb);
            }
        }

        gridPanel.add(groupPanel);
        // Detail cells follow the group cells in the same array
        for(int i = 0; i < StatsPanel.slotCountB; i++)
        {
            JLabel lb = new JLabel(decodeString(""), 4);
            detailPanel.add(lb);
            detailPanel.add(cells[i + StatsPanel.slotCountA]);
            cells[i + StatsPanel.slotCountA].setDocumentLimit(4);
            if(app.context.metric)
            {
                // Name strings need at least 9 chars here and 10 in the other branch.
                cells[i + StatsPanel.slotCountA].setText(app.statsPanel.namesFirst[i].substring(3, 7).trim());
                lb = new JLabel(" " + app.statsPanel.namesFirst[i].substring(8, 9));
                detailPanel.add(lb);
            } else
            {
                cells[i + StatsPanel.slotCountA].setText(app.statsPanel.namesSecond[i].substring(3, 7).trim());
                lb = new JLabel(" " + app.statsPanel.namesSecond[i].substring(8, 10));
                detailPanel.add(lb);
            }
        }

        // Without metric, the last detail cell, cells[slotCountA + slotCountB − 1], is read-only.
        if(!app.context.metric)
            cells[(StatsPanel.slotCountB + StatsPanel.slotCountA) - 1].setEditable(false);
        gridPanel.add(detailPanel);
    }

    /**
     * The first menu holds items 0 and 1 around a separator, and the second holds item 2.
     * menuItems has one slot per label in menuLabels.
     */
    private void buildMenu()
    {
        JMenuBar bar = new JMenuBar();
        bar.setBorder(new BevelBorder(0));
        contentPanel.add(bar, BorderLayout.NORTH);
        menuItems = new JMenuItem[menuLabels.length];
        JMenu menu1 = new JMenu(decodeString(""));
        menuItems[0] = firstMenuItem = menu1.add(new ActionMenuItem(menuLabels[0], menuMnemonics[0], this));
        menu1.addSeparator();
        menuItems[1] = menu1.add(new ActionMenuItem(menuLabels[1], menuMnemonics[1], this));
        bar.add(menu1);
        JMenu menu3 = new JMenu(decodeString(""));
        menuItems[2] = thirdMenuItem = menu3.add(new ActionMenuItem(menuLabels[2], menuMnemonics[2], this));
        bar.add(menu3);
        // The bar height is fixed to menuBarHeight, the same 23 pixels subtracted from
        // availHeight.
        bar.setPreferredSize(new Dimension(bar.getPreferredSize().width, menuBarHeight));
    }

    /**
     * Item 1 is never disabled here, so the close item always stays available.
     */
    public void setControlsEnabled(boolean v)
    {
        firstMenuItem.setEnabled(v);
        thirdMenuItem.setEnabled(v);
    }

    /**
     * Item 0 breaks out of label0 to save, and item 1 breaks out of label1 to close. Item 2 syncs
     * values and returns. Cell actions and any other source return doing nothing.
     */
    public void actionPerformed(ActionEvent event)
    {
label0:
        {
label1:
            {
                if(event.getSource() instanceof NumberTextField)
                    return;
                if(event.getSource() == menuItems[0])
                    break label0;
                if(event.getSource() == menuItems[1])
                    break label1;
                if(event.getSource() == menuItems[2])
                    app.statsPanel.syncValues();
                return;
            }
            close();
            return;
        }
        app.statsPanel.save();
    }

    /**
     * Listeners come off first, so no event from the frame or its items reaches a half-dismantled
     * window.
     */
    public synchronized void close()
    {
        if(frame == null)
            return;
        frame.removeInternalFrameListener(this);
        for(int i = 0; i < menuItems.length; i++)
            menuItems[i].removeActionListener(this);

        for(int i = 0; i < (StatsPanel.slotCountA + StatsPanel.slotCountB); i++)
        {
            if(cells[i] != null)
                cells[i].removeActionListener(this);
        }

        if(groupPanel != null)
        {
            groupPanel.removeAll();
            groupPanel = null;
        }
        if(detailPanel != null)
        {
            detailPanel.removeAll();
            detailPanel = null;
        }
        if(gridPanel != null)
        {
            gridPanel.removeAll();
            gridPanel = null;
        }
        if(contentPanel != null)
        {
            contentPanel.removeAll();
            contentPanel = null;
        }
        frame.setVisible(false);
        frame.removeAll();
        frame.dispose();
        frame = null;
        // Hands control back to the main window by dropping its reference to this frame and
        // re-enabling its controls.
        app.detailFrame = null;
        app.setControlsEnabled(true);
    }

    public void internalFrameActivated(InternalFrameEvent iframeevent)
    {
    }

    /**
     * Closing from the title bar reaches the same teardown as the menu's close item.
     */
    public void internalFrameClosed(InternalFrameEvent iframeevent)
    {
        close();
    }

    public void internalFrameClosing(InternalFrameEvent iframeevent)
    {
    }

    public void internalFrameDeactivated(InternalFrameEvent iframeevent)
    {
    }

    public void internalFrameDeiconified(InternalFrameEvent iframeevent)
    {
    }

    public void internalFrameIconified(InternalFrameEvent iframeevent)
    {
    }

    public void internalFrameOpened(InternalFrameEvent iframeevent)
    {
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(String s)
    {
        // The key repeats every five characters, so character j uses key j % 5. XORing twice with
        // the same key restores the input.
        char values2[] = s.toCharArray();
        int length = values2.length;
        int j = 0;
        while (j < length) {
            char temp = values2[j];
            switch(j % 5)
            {
            case 0:
                values2[j] = (char)(temp ^ 0x67);
                break;

            case 1:
                values2[j] = (char)(temp ^ 0x62);
                break;

            case 2:
                values2[j] = (char)(temp ^ 0x66);
                break;

            case 3:
                values2[j] = (char)(temp ^ 0x1b);
                break;

            default:
                values2[j] = (char)(temp ^ 0x44);
                break;
            }
            j++;
        }
        return new String(values2);
    }

    RunWindow app;
    private JPanel contentPanel;
    private JPanel gridPanel;
    private JPanel groupPanel;
    private JPanel detailPanel;
    JDesktopPane desktop;
    /**
     * Set to null at the end of close, which is how a repeat call is detected.
     */
    JInternalFrame frame;
    private ImageIcon icon;
    private Dimension screenSize;
    private JScrollPane scrollPane;
    private Font font;
    private Color background;
    /**
     * Margins in pixels, subtracted from the screen size before the frame is placed.
     */
    private static int marginBottom = 50;
    private static int marginTop = 4;
    private static int marginLeft = 4;
    private static int marginRight = 4;
    private static int menuBarHeight = 23;
    private int availWidth;
    private int availHeight;
    private int frameWidth;
    private int frameHeight;
    /**
     * Built when the class loads. Its three entries fix the size of menuItems.
     */
    private static String menuLabels[] = {
        decodeString(""), decodeString(""), decodeString("")
    };
    private static char menuMnemonics[] = new char[3];
    private JMenuItem menuItems[];
    private JMenuItem firstMenuItem;
    private JMenuItem thirdMenuItem;
    /**
     * Group cells take indexes 0 to slotCountA − 1, and detail cells the next slotCountB.
     */
    public NumberTextField cells[];
    private int columns;

}
