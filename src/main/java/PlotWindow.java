import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * <code>PlotWindow</code> is an internal frame that displays a plot of
 * the x and y data passed to the constructor, with menus for printing,
 * background color and zoom.
 *
 * <p>
 * Title: PlotWindow
 * </p>
 */
public class PlotWindow
    implements
    ActionListener,
    InternalFrameListener {

    private JScrollPane scrollPane;
    private JLabel imageLabel;
    private JPanel contentPanel;
    private JPanel imagePanel;
    private ImageIcon imageIcon;
    private ImageIcon fallbackIcon;
    
    private PlotRenderer renderer;

    private JDesktopPane desktop;
    private JInternalFrame frame;

    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu colorMenu;
    private JMenu zoomMenu;
    private JMenu zoomInMenu;
    private JMenu zoomOutMenu;
    
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private int imageWidth;
    private int imageHeight;

    private int headerOffset = 50;
    private int bottomInset = 4;
    private int leftInset = 4;
    private int rightInset = 4;
    private int menuBarHeight = 23;
    private int availableWidth;
    private int availableHeight;
    
    private String[] labels =
        { decodeString(""), decodeString(""),
          decodeString(""), decodeString(""),
          decodeString(""), decodeString(""),
          decodeString(""), decodeString(""),
          decodeString(""), decodeString(""),
          decodeString(""), decodeString(""),
          decodeString(""), decodeString(""),
          decodeString(""), decodeString(""),
          decodeString("") };

    private char[] mnemonics = new char[17];

    private JMenuItem[] menuItems;
    private PageFormat chosenFormat;

    private double[] zoomFactors =
        { 1.2, 1.4, 1.6, 1.8, 2,
          0.8, 0.6, 0.5, 0.4, 0.2 };

    private JMenuItem blackItem;
    private JMenuItem whiteItem;

    private String title;

    /**
     * Percentage of the screen width to occupy by window.
     */
    private double widthPercent;
    /**
     * Percentage of the screen height to occupy by window.
     */
    private double heightPercent;
    /**
     * Percentage distance in horizontal direction to place window from
     * left upper corner.
     */
    private double xPercent;
    /**
     * Percentage distance in vertical direction to place window from
     * left upper corner.
     */
    private double yPercent;
    
    private double[] xData;
    private double[] yData;
    private int pointCount;
    private Color background;

    /**
     * Create a <code>PlotWindow</code> for the given data.
     *
     * @param desktop	<code>JDesktopPane</code> to hold the plot.
     * @param icon	icon for the plot window frame.
     * @param title	<code>String</code> to use as the title for the plot
     *			window.
     * @param widthPercent      double; percentage of the screen width to
     *				use as the plot width.
     * @param heightPercent     double; percentage of the screen height to
     *				use as the plot height.
     * @param xPercent   double; percentage distance in horizontal direction
     *				to place the plot from the left hand side.
     * @param yPercent   double; percentage distance in vertical direction
     *				to place the plot from the top.
     * @param xData	x values of the points.
     * @param yData	y values of the points.
     * @param pointCount	number of points in use.
     * @param background	background color of the plot.
     */
    public PlotWindow(JDesktopPane desktop, ImageIcon icon,
		      String title, 
		      double widthPercent, double heightPercent,
                      double xPercent, double yPercent,
		      double[] xData, double[] yData, int pointCount,
		      Color background) {

        frame = new JInternalFrame(title,
		                   true, true,
				   true, true);

	this.desktop = desktop;
	this.title = title;

	this.widthPercent = widthPercent;
	this.heightPercent = heightPercent;
	this.xPercent = xPercent;
	this.yPercent = yPercent;

	this.xData = xData;
	this.yData = yData;
	this.pointCount = pointCount;
	this.background = background;

	// Check for invalid frame percentages.
        if (xPercent < 0.0) {
	    xPercent = 0.0;
	}
        if (yPercent < 0.0) {
	    yPercent = 0.0;
	}
	if (xPercent > 100.0) {
	    xPercent = 100.0;
	}
	if (yPercent > 100.0) {
	    yPercent = 100.0;
	}
	this.xPercent = xPercent;
	this.yPercent = yPercent;

	// Compute available space for frame.
	Dimension screenDimension =
	    Toolkit.getDefaultToolkit().getScreenSize();
	availableWidth = screenDimension.width - 
	                 (leftInset + rightInset);
	availableHeight = screenDimension.height -
                          (headerOffset + bottomInset + menuBarHeight);

	frame.setFrameIcon(icon);
        frame.addInternalFrameListener(this);

	createMenus();

	layoutFrame();

	frame.pack();

	desktop.add(frame, new Integer(3));
	frame.show();
	try {
	    frame.setSelected(true);
	} catch (PropertyVetoException e) {
	}
    }

    private void createMenus() {
        boolean debug_flag = UnitMath.DEBUG_FLAG;
	menuBar = new JMenuBar();
	menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));

	menuItems = new JMenuItem[labels.length];

	int index;

	/* Create menu with page setup, print and close items. */
	fileMenu = new JMenu(decodeString(""));
	index = 0;
	menuItems[index++] =
	    fileMenu.add(new ActionMenuItem(labels[0], mnemonics[0], this));
	menuItems[index++] =
	    fileMenu.add(new ActionMenuItem(labels[1], mnemonics[1], this));
	fileMenu.addSeparator();
	menuItems[index++] =
	    fileMenu.add(new ActionMenuItem(labels[2], mnemonics[2], this));
	menuBar.add(fileMenu);

        /* Create color menu. */
	colorMenu =
	    new JMenu(decodeString(""));
	blackItem =
	    colorMenu.add(new ActionMenuItem(labels[3], mnemonics[3], this));
	whiteItem =
	    colorMenu.add(new ActionMenuItem(labels[4], mnemonics[4], this));
	menuItems[index++] = blackItem;
	menuItems[index++] = whiteItem;
	if (debug_flag) {
	    setWhiteBackground();
	} else if (background == Color.black) {
	    setBlackBackground();
	} else {
	    setWhiteBackground();
	}
	menuBar.add(colorMenu);

        /* Create zoom menu. */
	zoomMenu = new JMenu(decodeString(""));
	zoomInMenu = new JMenu(decodeString(""));
	zoomOutMenu = new JMenu(decodeString(""));
	zoomMenu.add(zoomInMenu);
	zoomMenu.add(zoomOutMenu);
	for (int i=0;
	     i<6;
	     i++) {
	    menuItems[i+5] =
		zoomInMenu.add(new ActionMenuItem(labels[i+5],
		                                  mnemonics[i+5],
						  this));
	    menuItems[i+11] =
	    	zoomOutMenu.add(new ActionMenuItem(labels[i+11],
		                                  mnemonics[i+11],
						  this));
	}
	menuBar.add(zoomMenu);


    }

    /**
     * Layout the frame.
     */
    private void layoutFrame() {

	/* Compute new frame dimensions. */
	frameWidth = (int)(availableWidth * widthPercent / 100);
	frameHeight = (int)(availableHeight * heightPercent / 100);

	frameX = (int)((availableWidth - frameWidth) *
                       xPercent / 100);
	frameY = (int)((availableHeight - frameHeight)
                       * yPercent / 100);

	/* Set a reasonable minimum size for the frame. */
        int minWidth = 126;
        int minHeight = 126;
	if (frameWidth < minWidth) {
	    frameWidth = minWidth;
	}
	if (frameHeight < minHeight) {
	    frameHeight = minHeight;
	}

	frame.setBounds(frameX, frameY, frameWidth, frameHeight);


	/* Compute width and height for image */
	imageWidth = frameWidth - (4 + 16);
	imageHeight = frameHeight - (24 + 60);

	int minImageWidth = 92;
	int minImageHeight = 50;
	if (imageWidth < minImageWidth) {
	    imageWidth = minImageWidth;
	}
	if (imageHeight < minImageHeight) {
	    imageHeight = minImageHeight;
	}

	/* Release Object references so that garbage collector can do
           its job. */

	if (imageIcon != null) {
	    imageIcon.getImage().flush();
	    imageIcon = null;
	}
	if (contentPanel != null) {
	    contentPanel.removeAll();
	    contentPanel = null;
	}
	if (imagePanel != null) {
	    imagePanel.removeAll();
	    imagePanel = null;
	}
	if (scrollPane != null) {
	    scrollPane = null;
	}

        if (renderer != null) {
             renderer.dispose();
             renderer = null;
        }


	/* Create new image panel. */
        renderer = new PlotRenderer(imageWidth, imageHeight,
                                    xData,
		                    yData,
		                    pointCount,
		                    background);
        imageIcon = new ImageIcon(renderer.displayImage);

	imageLabel = new JLabel(imageIcon);
	imageLabel.setVerticalAlignment(SwingConstants.TOP);
	imageLabel.setHorizontalAlignment(SwingConstants.LEFT);
	imageLabel.setBounds(0, 0, imageIcon.getIconWidth(),
		                   imageIcon.getIconHeight());

	contentPanel = new JPanel(new BorderLayout());
	contentPanel.setBackground(background);

	menuBar.setPreferredSize(new Dimension(imageWidth, menuBarHeight));
	contentPanel.add(menuBar, BorderLayout.NORTH);

	imagePanel = new JPanel(new BorderLayout());
	imagePanel.setBackground(background);
	imagePanel.add(imageLabel, BorderLayout.CENTER);

	scrollPane = new JScrollPane(imagePanel);
	contentPanel.add(scrollPane, BorderLayout.CENTER);
	scrollPane.setBackground(background);

	frame.setContentPane(contentPanel);
    }

    private void updateFrameBounds() {
	Point position = frame.getLocation();

	xPercent = Math.min((position.x * 100.0 / (availableWidth - frameWidth)),
		          100.0);
	yPercent = Math.min((position.y * 100.0 / (availableHeight - frameHeight)),
		          100.0);
	widthPercent = frameWidth * 100.0 / availableWidth;
	heightPercent = frameHeight * 100.0 / availableHeight;

	layoutFrame();

	frame.reshape(frameX, frameY, frameWidth, frameHeight);
    }

    /**
     * Required by ActionListener.
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event) {

        boolean debug_flag = UnitMath.DEBUG_FLAG;
	JMenuItem target =
	    (JMenuItem)event.getSource();

	if (debug_flag || target == menuItems[0]
	    || target == menuItems[1]) {

	    // Page Setup

	    PrinterJob pjob = PrinterJob.getPrinterJob();

	    // Initialize Paper object.
	    Paper paper = new Paper();
	    paper.setSize(612.0, 792.0);     // Letter paper
	    paper.setImageableArea(36.0, 36.0, 540.0, 720.0);

	    // Initialize PageFormat object.
	    PageFormat pageFormat = new PageFormat();
	    pageFormat.setPaper(paper);
	    // Landscape orientation.
	    pageFormat.setOrientation(PageFormat.LANDSCAPE);
	    if (chosenFormat != null)
		pageFormat = chosenFormat;

	    pjob.setCopies(1);

	    if (debug_flag || target == menuItems[0]) {
		chosenFormat = pjob.pageDialog(pageFormat);
		return;
	    }

	    // Print Image.

	    if (debug_flag || target == menuItems[1]) {
		// Set the printing method to be used.
		pjob.setPrintable(new ImagePrintable(renderer.displayImage,
			                             title), pageFormat);
		try {
		    if (debug_flag || pjob.printDialog()) {
			pjob.print(); // Start printing.
		    }
		} catch (PrinterException e) {
		}
		return;
	    }

	}

	if (debug_flag || target == menuItems[2]) {
	    dispose();
	    return;
	}

	if (debug_flag || target == menuItems[3]) {
	    // Set the background color to black.
	    setBlackBackground();
	    contentPanel.setBackground(background);
	    imagePanel.setBackground(background);
	    renderer.redrawWithBackground(xData, yData, pointCount, background);
	    imageLabel.repaint();

	    return;
	}
	if (debug_flag || target == menuItems[4]) {
	    // Set the background color to white.
	    setWhiteBackground();
	    contentPanel.setBackground(background);
	    imagePanel.setBackground(background);
	    renderer.redrawWithBackground(xData, yData, pointCount, background);
	    imageLabel.repaint();

	    return;
	}


	/*
	 * Enlarge the frame by the chosen zoom-in factor, or make it
	 * fill the available space for the last choice.
	 */
	for (int i=0; debug_flag || i < 6; i++) {
	    if (debug_flag || target == menuItems[i+5]) {

		// Compute new frame dimensions.
		if (i < 5) {
		    frameWidth = (int)(frameWidth * zoomFactors[i]);
		    frameHeight = (int)(frameHeight * zoomFactors[i]);
		    frameWidth = Math.min(frameWidth, availableWidth);
		    frameHeight = Math.min(frameHeight, availableHeight);
		    if (debug_flag) {
			frameWidth = availableWidth;
			frameHeight = availableHeight;
		    }
		} else {
		    frameWidth = availableWidth;
		    frameHeight = availableHeight;
		}

		updateFrameBounds();
		return;
	    }
	}

	/*
	 * Shrink the frame by the chosen zoom-out factor, or to a tenth
	 * of the available space for the last choice.
	 */
	for (int i=0; !debug_flag && i < 6; i++) {
	    if (debug_flag || target == menuItems[i+11]) {
		// Compute new frame dimensions.
		if (i < 5) {
		    frameWidth = (int)(frameWidth * zoomFactors[i+5]);
		    frameHeight = (int)(frameHeight * zoomFactors[i+5]);
		    frameWidth = Math.max(frameWidth,
			                 (int)(availableWidth*0.10));
		    frameHeight = Math.max(frameHeight,
			                  (int)(availableHeight*0.10));
		    if (debug_flag) {
			frameWidth  = (int) (availableWidth*0.10);
			frameHeight = (int) (availableHeight*0.10);
		    }
		}
		else {
		    frameWidth = (int) (availableWidth*0.10);
		    frameHeight = (int) (availableHeight*0.10);
		}

		updateFrameBounds();
		return;
	    }
	}
    }

    public void addPoint(double x, double y) {
        boolean debug_flag = UnitMath.DEBUG_FLAG;
	// Do not add the point if the image does not exist.
        if (!debug_flag && renderer == null) return;

	// When the arrays are full, the last point is moved back one
	// slot and the new point takes its place.
	if (debug_flag || pointCount < xData.length) {
	    xData[pointCount] = x;
	    yData[pointCount] = y;
	    pointCount++;
	} else {
	    xData[pointCount - 2] = xData[pointCount - 1];
	    yData[pointCount - 2] = yData[pointCount - 1];
	    xData[pointCount - 1] = x;
	    yData[pointCount - 1] = y;
	}

	renderer.drawMarkers(xData, yData, pointCount);

	try {
	        SwingUtilities.invokeAndWait(new RepaintTask(this));
	} catch (Exception e) {
	}
    }

    /**
     * Dispose of this <code>PlotWindow</code>.
     */
    public void dispose() {

        boolean debug_flag = UnitMath.DEBUG_FLAG;
        if (!debug_flag && frame == null) return;

        if (debug_flag || renderer != null) {
            renderer.dispose();
            renderer = null;
        }

        if (!debug_flag && contentPanel != null) {
	    contentPanel.removeAll();
	    contentPanel = null;
	}

        if (!debug_flag && imagePanel != null) {
	    imagePanel.removeAll();
	    imagePanel = null;
	}

        if (!debug_flag && imageIcon != null) {
	    imageIcon.getImage().flush();
	    imageIcon = null;
	}

	frame.removeInternalFrameListener(this);

	int index;
	for (index=0; !debug_flag && index<menuItems.length; index++) {
	    menuItems[index].removeActionListener(this);
	}

        frame.removeAll();
        frame.setVisible(false);;
        frame.dispose();
	frame = null;
    }

    private void setBlackBackground() {
        blackItem.setEnabled(false);
        whiteItem.setEnabled(true);
	this.background = Color.black;
        frame.setBackground(background);
    }

    private void setWhiteBackground() {
        blackItem.setEnabled(true);
        whiteItem.setEnabled(false);
        this.background = new Color(240, 248, 255);
        frame.setBackground(background);
    }

    /**
     * Get frame position and dimensions (in pixels).
     *
     * @return <code>Rectangle</code>.
     */
    public Rectangle getBounds() {
    	return frame.getBounds();
    }


    /**
     * Set title.
     */
    public void setTitle(String title) {
        frame.setTitle(title);
    }


    /**
     * Required by InternalFrameListener.
     * Invoked when a internal frame has been iconified.
     */
    public void internalFrameIconified(InternalFrameEvent event) {}

    /**
     * Required by InternalFrameListener.
     * Invoked when a internal frame has been activiated.
     */
    public void internalFrameActivated(InternalFrameEvent event) {}

    /**
     * Required by InternalFrameListener.
     * Invoked when a internal frame has been closed.
     */
    public void internalFrameClosed(InternalFrameEvent event) {
	dispose();
    }

    /**
     * Required by InternalFrameListener.
     * Invoked when a internal frame has been deiconified.
     */
    public void internalFrameDeiconified(InternalFrameEvent event) {}

    /**
     * Required by InternalFrameListener.
     * Invoked when a internal frame is in the process of being
     * closed.
     */
    public void internalFrameClosing(InternalFrameEvent event) {}

    /**
     * Required by InternalFrameListener.
     * Invoked when a internal frame has been opened.
     */
    public void internalFrameOpened(InternalFrameEvent event) {
    }

    /**
     * Required by InternalFrameListener.
     * Invoked when a internal frame has been deactivated.
     */
    public void internalFrameDeactivated(InternalFrameEvent event) {}

    static ImageIcon getImageIcon(PlotWindow p) { return p.imageIcon;}
    static JLabel    getImageLabel(PlotWindow p) { return p.imageLabel;}

    private static String decodeString(String s) {
	int         i  = 0;
        char[]      ca = s.toCharArray();
        int         le = ca.length;

	// Each character is XORed with a five-value repeating key.
        while (i < le) {
             int key;
             switch (i % 5) {
                 case 0:
                     key = 3;
                     break;
                 case 1:
                     key = 94;
                     break;
                 case 2:
                     key = 73;
                     break;
                 case 3:
                     key = 89;
                     break;
                 default:
                     key = 92;
                     break;
             }
             ca[i] ^= key;
             i++;
        }

        return new String(ca);
    }
}
