/*
 * Builds and shows an internal frame for one car model on the desktop, sized and placed from the
 * screen size, with a result area above a control area. The constructor computes the bounds, then
 * buildPanels picks the panel size and axis titles by the model's metric flag and creates
 * ResultPanel and ControlPanel to fill those areas. The frame listens to its own events, and
 * closing it runs close, which clears both panels and releases the Swing parts.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public final class SolverFrame
    implements InternalFrameListener
{
    JPanel             mainPanel;
    JPanel             plotArea, controlArea;
    JDesktopPane       desktop;
    JInternalFrame     frame;
    ImageIcon          icon;
    CurveModel         model;
    CarModel           carModel;
    ResultPanel        resultPanel;
    ControlPanel       controlPanel;

    /**
     * Space kept free at each screen edge; the taskbar height is also taken from the height before
     * the frame is sized.
     */
    private static int topMargin    = 50;
    private static int bottomMargin = 4;
    private static int leftMargin   = 4;
    private static int rightMargin  = 4;
    private static int taskbarHeight = 23;

    private int frameWidth, frameHeight;

    // Data panel size and titles for unscaled models
    private int defaultHeight = 60;
    private int defaultWidth  = 500;

    private String defaultXTitle = xorString("");
    private String defaultYTitle = xorString("");

    // Data panel size and titles for scaled models
    private int alternateHeight = 100;
    private int alternateWidth  = 400;

    private String alternateXTitle = xorString("");
    private String alternateYTitle = xorString("");

    private int panelHeight, panelWidth;
    private String xTitle, yTitle;


    public SolverFrame(CarModel carModel, JDesktopPane desktop, ImageIcon icon, CurveModel model)
    {
        frame = new JInternalFrame(carModel.getTitle(), true, true, true, true);
        this.desktop = desktop;
        this.icon = icon;
        this.model = model;
        this.carModel = carModel;

        // Determine free space
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int freeWidth = screenSize.width - (rightMargin + leftMargin);
        int freeHeight = screenSize.height - (topMargin + bottomMargin + taskbarHeight);

        frame.setFrameIcon(icon);

        // Percentages of the free space: a 1280 by 1024 screen leaves 1272 by 947, giving a frame
        // of 1081 by 284 after truncation.
        double widthFactor = 85.0;    // 85% of available X
        double heightFactor = 30.0;   // 30% of available Y
        double xOffsetFactor = 50.0;  // Center horizontally
        double yOffsetFactor = 80.0;

        // Compute the frame's width and height
        frameWidth = (int)(freeWidth * widthFactor / 100.0);
        frameHeight = (int)(freeHeight * heightFactor / 100.0);

        // Place the frame within the space left over
        int x = (int)((freeWidth - frameWidth) * xOffsetFactor / 100.0);
        // Half the spare width goes to the left and 80% of the spare height above, so the example
        // frame lands at (95, 530).
        int y = (int)((freeHeight - frameHeight) * yOffsetFactor / 100.0);
        frame.setBounds(x, y, frameWidth, frameHeight);

        // This registration is what lets internalFrameClosed run close when the user closes the
        // frame.
        frame.addInternalFrameListener(this);

        mainPanel = new JPanel(new BorderLayout());

        // buildPanels adds plotArea and controlArea into mainPanel, so mainPanel must exist first.
        buildPanels();

        JScrollPane mainScrollPane = new JScrollPane(mainPanel);
        frame.setContentPane(mainScrollPane);

        // pack resizes the frame to its content's preferred size, replacing the size set above,
        // although frameWidth and frameHeight have already reached ResultPanel.
        frame.pack();

        desktop.add(frame, new Integer(3));
        frame.show();

        try
        {
            frame.setSelected(true);
        }
        catch(PropertyVetoException e)
        {

        }
    }

    private void buildPanels()
    {
        plotArea = new JPanel(new BorderLayout());

        // A metric model gets the 100 by 400 panel and alternate titles; otherwise the panel is 60
        // by 500 with the default titles.
        if (model.metric)
        {
            panelHeight = alternateHeight;
            panelWidth  = alternateWidth;
            xTitle      = alternateXTitle;
            yTitle      = alternateYTitle;

        }
        else
        {
            panelHeight = defaultHeight;
            panelWidth  = defaultWidth;
            xTitle      = defaultXTitle;
            yTitle      = defaultYTitle;
        }

        // ResultPanel fills plotArea; ControlPanel then receives that resultPanel and fills
        // controlArea, so the two must be built in this order.
        resultPanel = new ResultPanel(
            plotArea,
            frameWidth,
            frameHeight,
            model,
            panelHeight,
            panelWidth,
            xTitle,
            yTitle);

        controlArea = new JPanel();
        controlPanel = new ControlPanel(this, resultPanel, desktop, icon, controlArea, model);

        mainPanel.setBackground(new Color(240, 248, 255));

        mainPanel.add(plotArea, BorderLayout.CENTER);
        mainPanel.add(controlArea, BorderLayout.SOUTH);
    }

    /**
     * Panels are cleared or reset before their references are dropped, and the listener is removed
     * before dispose, so no event from disposing reaches this object again.
     */
    public void close()
    {
        if (resultPanel != null)
        {
            resultPanel.clearPanels();
            resultPanel = null;
        }

        if (controlPanel != null)
        {
            controlPanel.reset();
            controlPanel = null;
        }

        frame.removeInternalFrameListener(this);

        if (mainPanel != null)
        {
            mainPanel.removeAll();
            mainPanel = null;
        }

        if (plotArea != null)
        {
            plotArea.removeAll();
            plotArea = null;
        }

        if (controlArea != null)
        {
            controlArea.removeAll();
            controlArea = null;
        }

        frame.setVisible(false);
        frame.removeAll();
        frame.dispose();
        frame = null;
    }


    //InternalFrameListener methods
    public void	internalFrameIconified(InternalFrameEvent e)
    {
    }

    public void	internalFrameActivated(InternalFrameEvent e)
    {
    }

    /**
     * The only listener method here that acts; the others do nothing.
     */
    public void internalFrameClosed(InternalFrameEvent e)
    {
        close();
    }

    public void internalFrameDeiconified(InternalFrameEvent e)
    {
    }

    public void	internalFrameClosing(InternalFrameEvent e)
    {
    }

    public void	internalFrameOpened(InternalFrameEvent e)
    {
    }

    public void	internalFrameDeactivated(InternalFrameEvent e)
    {
    }

    /**
     * Returns a copy with each character XORed against one of five fixed keys chosen by position
     * modulo 5, so indexes 0 and 5 share a key and applying it twice gives back the input.
     */
    private static String xorString(String s)
    {
        char[] source = s.toCharArray();
        int limit = source.length;
        int k = 0;

        while (k < limit) {
            int key;
            switch (k % 5)
            {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 19;
            }
            source[k] = (char)(source[k] ^ key);
            k++;
        }

        return new String(source);
    }
}
