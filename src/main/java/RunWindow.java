/*
 * Builds one internal frame on a desktop pane for a car document and wires the menu bar, stats
 * panel, charts and run controls to it. The constructor sizes the frame from the screen, then
 * builds the menus and controllers. It needs contentPanel and gridPanel to exist before
 * createMenus and createControllers fill them. actionPerformed sends each menu item, found by its
 * index in menuItems, to page setup, printing, closing or opening a detail frame. releaseResources
 * tears everything down and runs either from the close item or from the frame's closed event.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;


public final class RunWindow
    implements ActionListener, 
               InternalFrameListener
{

    public RunWindow(CarModel car, JDesktopPane desktopPane, ImageIcon frameIcon, CurveModel model, int viewMode)
    {
        // Set before createMenus, which reads it for the menu bar's preferred height.
        menuBarHeight = 23;
        background = new Color(240, 248, 255);
        frame = new JInternalFrame(null, true, true, true, true);
        document = car;
        context = model;
        desktop = desktopPane;
        icon = frameIcon;
        mode = viewMode;
        frame.setFrameIcon(frameIcon);
        if(viewMode == 1)
        {
            frame.setTitle((new StringBuffer()).append(RunWindow.decode("")).append(car.getTitle()).toString());
        } else
        {
            frame.setTitle((new StringBuffer()).append(RunWindow.decode("")).append(car.getTitle()).toString());
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double xperc = 20D, yperc = 75D;
        double widperc = 57D, heightperc = 42D;
        // The frame takes 57% by 42% of the screen, placed at 20% and 75% of the leftover space;
        // on 1920x1080 that gives 1094x453 at (165, 470).
        frameWidth = (int)((double)screenSize.width * widperc / 100D);
        frameHeight = (int)((double)screenSize.height * heightperc / 100D);
        frameX = (int)((double)(screenSize.width - frameWidth) * xperc / 100D);
        frameY = (int)((double)(screenSize.height - frameHeight) * yperc / 100D);
        frame.setBounds(frameX, frameY, frameWidth, frameHeight);
        frame.setBackground(background);
        // Must exist before createMenus runs, because the menu bar is added to its north edge.
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(background);
        VariableGridLayout gridLayout = new VariableGridLayout(2, 1, 0, 0);
        // Splits the grid height 3:1; the first panel added in createControllers takes the larger
        // row.
        gridLayout.setRowFraction(0, 0.75D);
        gridLayout.setRowFraction(1, 0.25D);
        gridPanel = new JPanel(gridLayout);
        gridPanel.setBackground(background);
        // Registered so that internalFrameClosed can release resources when the user closes the
        // frame.
        frame.addInternalFrameListener(this);
        createMenus();
        createControllers();
        // The grid prefers 88% by 83.5% of the frame size, e.g. 1094 wide gives 962; the scroll
        // pane adds bars when the frame is smaller.
        gridPanel.setPreferredSize(new Dimension((int)((double)frameWidth * 0.880000000000000004D), (int)((double)frameHeight * 0.83499999999999996D)));
        JScrollPane scroll_pane = new JScrollPane(gridPanel);
        contentPanel.add(scroll_pane, BorderLayout.CENTER);
        frame.setContentPane(contentPanel);
        frame.pack();
        // Placed on desktop layer 3.
        desktopPane.add(frame, new Integer(3));
        frame.show();
        try
        {
            // Selection can be vetoed; the exception is ignored and the frame stays shown but
            // unselected.
            frame.setSelected(true);
        }
        catch(PropertyVetoException propertyvetoexception) { }
    }

    public void actionPerformed(ActionEvent ae)
    {
        // The cast expects every event source to be a menu item.
        JMenuItem source = (JMenuItem)ae.getSource();
        if(source == menuItems[0] || source == menuItems[1])
        {
            PrinterJob pj = PrinterJob.getPrinterJob();
            // Default page is 612x792 points with 36-point margins on all sides (36+540+36=612,
            // 36+720+36=792); orientation 1 is portrait.
            Paper paper = new Paper();
            paper.setSize(612D, 792D);
            paper.setImageableArea(36D, 36D, 540D, 720D);
            PageFormat pf = new PageFormat();
            pf.setPaper(paper);
            pf.setOrientation(1);
            // A format saved from an earlier page setup replaces the default for both setup and
            // printing.
            if(chosenFormat != null)
                pf = chosenFormat;
            pj.setCopies(1);
            if(source == menuItems[0])
            {
                // Saves the dialog result so later print jobs use it; a cancelled dialog returns
                // the format passed in.
                chosenFormat = pj.pageDialog(pf);
                return;
            }
            if(source == menuItems[1])
            {
                // The printed page is drawn by TitlePrinter from the stats panel and the car
                // document.
                pj.setPrintable(new TitlePrinter(statsPanel, document), pf);
                try
                {
                    // Prints only if the user confirms the dialog; printer errors are swallowed
                    // without feedback.
                    if(pj.printDialog())
                        pj.print();
                }
                catch(PrinterException printerexception) { }
                return;
            }
        }
        if(source == menuItems[2])
        {
            releaseResources();
            return;
        }
        // The two radio items need no action here; their button group keeps exactly one selected.
        if(source == menuItems[3])
            return;
        if(source == menuItems[4])
            return;
        if(source == menuItems[5])
        {
            // The item stays disabled while the detail frame is open, so only one detail frame is
            // opened from this menu.
            setPanelItemEnabled(false);
            detailFrame = new DetailFrame(this, desktop, icon);
        }
    }

    private void createControllers()
    {
        // Every controller gets this window as a back reference; controlPanel receives the others
        // so the run controls can drive them.
        scoreTracker = new ScoreTracker(document, desktop, icon, context, this);
        chartController = new ChartViewController(document, desktop, icon, context, this);
        toolPanel = new JPanel();
        statsPanel = new StatsPanel(toolPanel, context, this);
        pointListener = new PointListener(document, desktop, icon, context, this);
        chartLayout = new ChartWindowLayout(document, desktop, icon, this);
        rightPanel = new JPanel();
        controlPanel = new RunControlPanel(rightPanel, this, context, scoreTracker, chartController, statsPanel, pointListener, chartLayout, mode);
        // Add order sets the rows: toolPanel gets the 0.75 row, rightPanel the 0.25 row.
        gridPanel.add(toolPanel);
        gridPanel.add(rightPanel);
    }

    public void releaseResources()
    {
        // Removing the listener first keeps frame.dispose from calling back into
        // internalFrameClosed and releasing a second time.
        frame.removeInternalFrameListener(this);
        for(int i = 0; i < menuItems.length; i++)
            menuItems[i].removeActionListener(this);

        // Each null check lets cleanup proceed when only some parts were created.
        if(controlPanel != null)
        {
            if(controlPanel.simulation != null)
            {
                // The running simulation's worker is cancelled before its reference is dropped.
                controlPanel.simulation.worker.cancel();
                controlPanel.simulation = null;
            }
            controlPanel.removeButtons();
            controlPanel = null;
        }
        if(statsPanel != null)
        {
            statsPanel.dispose();
            statsPanel = null;
        }
        if(scoreTracker != null)
        {
            scoreTracker.release();
            scoreTracker = null;
        }
        if(chartController != null)
        {
            chartController.clearChart();
            chartController = null;
        }
        if(pointListener != null)
        {
            pointListener.clearChart();
            pointListener = null;
        }
        if(chartLayout != null)
        {
            chartLayout.pause();
            chartLayout = null;
        }
        if(detailFrame != null)
        {
            detailFrame.close();
            detailFrame = null;
        }
        if(contentPanel != null)
        {
            contentPanel.removeAll();
            contentPanel = null;
        }
        if(gridPanel != null)
        {
            gridPanel.removeAll();
            gridPanel = null;
        }
        if(toolPanel != null)
        {
            toolPanel.removeAll();
            toolPanel = null;
        }
        if(rightPanel != null)
        {
            rightPanel.removeAll();
            rightPanel = null;
        }
        // The frame is hidden, emptied and disposed last, then nulled, so this method must run at
        // most once per window.
        frame.setVisible(false);
        frame.removeAll();
        frame.dispose();
        frame = null;
    }

    private void createMenus()
    {
        menuBar = new JMenuBar();
        menuBar.setBorder(new BevelBorder(0));
        contentPanel.add(menuBar, BorderLayout.NORTH);
        // Item indices: 0 opens page setup, 1 prints, 2 closes, 3 and 4 are the view radios, 5
        // opens the detail frame.
        menuItems = new JMenuItem[menuLabels.length];
        JMenu file_menu = new JMenu(RunWindow.decode(""));
        menuItems[0] = file_menu.add(new ActionMenuItem(menuLabels[0], menuKeys[0], this));
        menuItems[1] = file_menu.add(new ActionMenuItem(menuLabels[1], menuKeys[1], this));
        file_menu.addSeparator();
        menuItems[2] = file_menu.add(new ActionMenuItem(menuLabels[2], menuKeys[2], this));
        menuBar.add(file_menu);
        JMenu view_menu = new JMenu(RunWindow.decode(""));
        ButtonGroup button_group = new ButtonGroup();
        // Both radios share one group; the second starts selected.
        menuItems[3] = firstRadioItem = new GroupRadioMenuItem(menuLabels[3], menuKeys[3], false, button_group, this);
        menuItems[4] = secondRadioItem = new GroupRadioMenuItem(menuLabels[4], menuKeys[4], true, button_group, this);
        view_menu.add(firstRadioItem);
        view_menu.add(secondRadioItem);
        menuBar.add(view_menu);
        JMenu game_menu = new JMenu(RunWindow.decode(""));
        menuItems[5] = panelItem = game_menu.add(new ActionMenuItem(menuLabels[5], menuKeys[5], this));
        menuBar.add(game_menu);
        // The bar is 16 pixels narrower than the frame.
        menuBar.setPreferredSize(new Dimension(frameWidth - 16, menuBarHeight));
    }

    public Dimension getFrameSize()
    {
        return new Dimension(frameWidth, frameHeight);
    }

    public Dimension getFrameLocation()
    {
        return new Dimension(frameX, frameY);
    }

    public void setPanelItemEnabled(boolean onoff)
    {
        panelItem.setEnabled(onoff);
    }

    /**
     * With a detail frame open, disabling turns off the menu item and forwards to the detail
     * frame, but enabling only forwards, so the item stays off; with no detail frame the item
     * follows onoff directly.
     */
    public void setControlsEnabled(boolean onoff)
    {
        if(detailFrame != null && !onoff)
            setPanelItemEnabled(onoff);
        if(detailFrame == null)
            setPanelItemEnabled(onoff);
        if(detailFrame != null)
            detailFrame.setControlsEnabled(onoff);
    }

    public void internalFrameIconified(InternalFrameEvent internalframeevent)
    {
    }

    public void internalFrameActivated(InternalFrameEvent internalframeevent)
    {
    }

    /**
     * Cleanup runs on the closed event, after the frame has finished closing, not on closing.
     */
    public void internalFrameClosed(InternalFrameEvent internalframeevent)
    {
        releaseResources();
    }

    public void internalFrameDeiconified(InternalFrameEvent internalframeevent)
    {
    }

    public void internalFrameClosing(InternalFrameEvent internalframeevent)
    {
    }

    public void internalFrameOpened(InternalFrameEvent internalframeevent)
    {
    }

    public void internalFrameDeactivated(InternalFrameEvent internalframeevent)
    {
    }

    JDesktopPane desktop;
    JInternalFrame frame;
    ImageIcon icon;
    CarModel document;
    CurveModel context;
    ScoreTracker scoreTracker;
    ChartViewController chartController;
    StatsPanel statsPanel;
    PointListener pointListener;
    ChartWindowLayout chartLayout;
    RunControlPanel controlPanel;
    DetailFrame detailFrame;
    /**
     * Null until the user first confirms a page setup dialog.
     */
    PageFormat chosenFormat;
    public int mode;
    int frameWidth;
    int frameHeight;
    int frameX;
    int frameY;
    private JPanel contentPanel;
    private JPanel gridPanel;
    private JPanel toolPanel;
    private JPanel rightPanel;
    private static String menuLabels[] = {
        RunWindow.decode(""), RunWindow.decode(""), RunWindow.decode(""), RunWindow.decode(""), RunWindow.decode(""), RunWindow.decode("")
    };
    /**
     * Parallel to menuLabels: one key per menu item, six in all.
     */
    private static char menuKeys[] = new char[6];
    private JMenuBar menuBar;
    private JMenuItem menuItems[];
    public JMenuItem firstRadioItem;
    public JMenuItem secondRadioItem;
    public JMenuItem panelItem;
    private int menuBarHeight;
    private Color background;

    // Decodes an XOR-obfuscated string literal with a repeating five-character key.
    private static String decode(String s) {char[] ac = s.toCharArray();
        // Each character is XORed with the key character at position i mod 5, so decoding a result
        // again returns the input.
        for(int i = 0, j = ac.length; i < j; i++)
        ac[i] = (char)(ac[i] ^ "9\033\nC\025".charAt(i % 5));
        return new String(ac);}
}
