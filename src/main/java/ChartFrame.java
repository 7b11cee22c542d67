/*
 * Shows x/y data series as a plot image inside a window on a desktop pane, with menus for page
 * setup, printing, closing, background color, zoom, rectangle selection, point markers and a
 * legend window. Each constructor first stores optional fixed axis bounds and per-row point
 * counts, then calls initFrame, which copies the data through applyData, measures the usable
 * screen area, builds the menus and then calls layoutComponents. layoutComponents sizes the window
 * from stored percentages, creates a new FunctionPlot and shows its overlayImage in a label inside
 * a scroll pane. Menu and mouse actions redraw into that plot and repaint the label, while zoom
 * items change the window size and rebuild everything through updateBounds. setData and addPoint
 * append live values, hand them to the plot and block until refreshChart's repaint task has run on
 * the event thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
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

public class ChartFrame implements
    ActionListener, MouseListener, MouseMotionListener, InternalFrameListener {

// Public data fields:

  public FunctionPlot chart;

// Private data fields:

  private JScrollPane scrollPane;
  /**
   * Shows the plot's overlay image and is the only component that receives the mouse listeners
   * used for coordinate readout and rectangle selection.
   */
  private JLabel imageLabel;
  /**
   * One label per legend entry in the detail window; the two background methods recolor these
   * while that window is open.
   */
  private JLabel[] valueLabels;
  private JPanel contentPanel;
  private JPanel canvasPanel;

  /**
   * Wraps chart.overlayImage; mouse handlers paint it straight onto the label's Graphics so
   * rectangle changes appear without waiting for a repaint.
   */
  private ImageIcon imageIcon;
  private ImageIcon frameIcon;

  /**
   * Receives the chart window on layer 3 and the detail window on layer 4, so the legend stacks
   * above the chart.
   */
  private JDesktopPane desktop;
  private JInternalFrame frame;
  private JMenuBar menuBar;
  private JMenu fileMenu;
  private JMenu colorMenu;
  private JMenu zoomMenu;
  private JMenu zoomOutMenu;
  private JMenu zoomInMenu;
  private JMenu selectionMenu;
  private JMenu markerMenu;
  private JMenu detailMenu;

  /**
   * Window geometry in pixels, recomputed by layoutComponents from the percentage fields each time
   * the window is rebuilt.
   */
  private int frameX;
  private int frameY;
  private int frameWidth;
  private int frameHeight;
  /**
   * Plot image size, kept 20 pixels narrower and 84 pixels shorter than the window, with its own
   * minimums.
   */
  private int plotWidth;
  private int plotHeight;

  /**
   * Screen edges kept clear of the window; the top, bottom and menu heights together take 77
   * pixels off the screen height.
   */
  private int topMargin = 50;
  private int bottomMargin = 4;
  private int leftMargin = 4;
  private int rightMargin = 4;
  private int menuHeight = 23;

  /**
   * Screen size minus the margins; every percentage of position and size is taken against these
   * two values.
   */
  private int availWidth;
  private int availHeight;

  private Color background;

  /**
   * Twenty-three labels indexed like menuItems: 0 to 2 file, 3 and 4 color, 5 to 10 zoom out, 11
   * to 16 zoom in, 17 and 18 selection, 19 and 20 markers, 21 and 22 detail.
   */
  private String[] menuLabels = {
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
    decryptString(""),
  };

  /**
   * Parallel to menuLabels; nothing in this class writes it, so every entry keeps the char default
   * of zero.
   */
  private char[] menuMnemonics = new char[23];

  /**
   * actionPerformed finds which item fired by comparing the event source against these references.
   */
  private JMenuItem[] menuItems;
  /**
   * Format returned by the last page dialog; printing and later page dialogs start from a clone of
   * it instead of the default landscape page.
   */
  private PageFormat chosenFormat;

  /**
   * The first five values enlarge the window for zoom-out items 0 to 4; the last five shrink it
   * for zoom-in items 0 to 4.
   */
  private double[] zoomFactors =
    {1.2, 1.4, 1.6, 1.8, 2.0, .8, .6, .5, .4, .2};

  private JMenuItem blackBackgroundItem;
  private JMenuItem whiteBackgroundItem;
  private JMenuItem selectionItem;
  private JMenuItem markerOnItem;
  private JMenuItem markerOffItem;
  private JMenuItem openDetailItem;
  private JMenuItem closeDetailItem;

  private String title;
  private String name;
  private String xLabel;
  private String yLabel;
  private String[] seriesLabels;
  private double widthPercent;
  private double heightPercent;
  private double xPosPercent;
  private double yPosPercent;
  private double[][] xValues;
  private double[][] yValues;

  /**
   * Set only by the two constructors that take axis bounds; any zoom item clears it, so the
   * rebuilt plot is made without those bounds.
   */
  private boolean hasRange = false;
  private double rangeMinX;
  private double rangeMaxX;
  private double rangeMinY;
  private double rangeMaxY;

  private boolean multiSeries = false;

  /**
   * Larger of seriesCount and pointsPerSeries; this is the number of data rows, legend entries and
   * series passed to the plot in multi-series mode.
   */
  private int labelCount;
  private int seriesCount;
  private int pointsPerSeries;
  /**
   * Number of filled slots in each data row; live appends write at this index and then increment
   * it.
   */
  private int[] pointCounts;

  /**
   * Pixel corners of the selection rectangle in image coordinates: press point and current drag
   * point.
   */
  private int pressX;
  private int pressY;
  private int dragX;
  private int dragY;

  /**
   * Data-space bounds of the last applied selection, reapplied after each rebuild while
   * zoomedToSelection is set.
   */
  private double selMinX;
  private double selMaxX;
  private double selMinY;
  private double selMaxY;

  /**
   * zoomedToSelection keeps the clip across rebuilds; selecting means a rectangle is currently
   * drawn on the image.
   */
  private boolean zoomedToSelection = false;
  private boolean selecting = false;

  private JPanel legendPanel;
  /**
   * Exists only while the legend is open; the enabled state of closeDetailItem serves as the open
   * flag throughout the class.
   */
  private JInternalFrame detailFrame;
  private JScrollPane detailScroll;

// Constructors:

  public ChartFrame(JDesktopPane desktop, ImageIcon frameIcon, String title,
                    String name, double widthPercent, double heightPercent,
                    double xPosPercent, double yPosPercent, double[][] xValues,
                    double[][] yValues, String xLabel, String yLabel,
                    String[] seriesLabels, Color background) {
    // Plain single-series chart with no fixed axis bounds.
    initFrame(desktop, frameIcon, title, name, widthPercent, heightPercent,
      xPosPercent, yPosPercent, xValues, yValues, xLabel, yLabel, seriesLabels,
      background);
  } // end ChartFrame constructor

  public ChartFrame(JDesktopPane desktop, ImageIcon frameIcon, String title,
                    String name, double widthPercent, double heightPercent,
                    double xPosPercent, double yPosPercent, double[][] xValues,
                    double[][] yValues, String xLabel, String yLabel,
                    String[] seriesLabels, Color background, double minX,
                    double maxX, double minY, double maxY) {
    // Bounds must be stored before initFrame, because layoutComponents reads hasRange when it
    // picks the FunctionPlot constructor.
    this.hasRange = true;
    this.rangeMinX = minX;
    this.rangeMaxX = maxX;
    this.rangeMinY = minY;
    this.rangeMaxY = maxY;

    initFrame(desktop, frameIcon, title, name, widthPercent, heightPercent,
      xPosPercent, yPosPercent, xValues, yValues, xLabel, yLabel, seriesLabels,
      background);
  } // end ChartFrame constructor

  public ChartFrame(JDesktopPane desktop, ImageIcon frameIcon, String title,
                    String name, double widthPercent, double heightPercent,
                    double xPosPercent, double yPosPercent, double[][] xValues,
                    double[][] yValues, int seriesCount, int pointsPerSeries,
                    int[] pointCounts, String xLabel, String yLabel,
                    String[] seriesLabels, Color background) {
    // Multi-series fields must be set before initFrame, since applyData reads multiSeries,
    // seriesCount and pointsPerSeries when it shapes the data rows.
    this.multiSeries = true;

    this.seriesCount = seriesCount;
    this.pointsPerSeries = pointsPerSeries;

    // Private copy of the counts; setData and addPoint increment this copy as they fill the rows.
    this.pointCounts = new int[pointCounts.length];

    System.arraycopy(pointCounts, 0, this.pointCounts, 0, pointCounts.length);

    initFrame(desktop, frameIcon, title, name, widthPercent, heightPercent,
      xPosPercent, yPosPercent, xValues, yValues, xLabel, yLabel, seriesLabels,
      background);
  } // end ChartFrame constructor

  /**
   * Multi-series chart with fixed axis bounds; sets both groups of fields before the shared
   * initialization.
   */
  public ChartFrame(JDesktopPane desktop, ImageIcon frameIcon, String title,
                    String name, double widthPercent, double heightPercent,
                    double xPosPercent, double yPosPercent, double[][] xValues,
                    double[][] yValues, int seriesCount, int pointsPerSeries,
                    int[] pointCounts, String xLabel, String yLabel,
                    String[] seriesLabels, Color background, double minX,
                    double maxX, double minY, double maxY) {
    this.multiSeries = true;

    this.seriesCount = seriesCount;
    this.pointsPerSeries = pointsPerSeries;

    this.pointCounts = new int[pointCounts.length];

    System.arraycopy(pointCounts, 0, this.pointCounts, 0, pointCounts.length);

    this.hasRange = true;
    this.rangeMinX = minX;
    this.rangeMaxX = maxX;
    this.rangeMinY = minY;
    this.rangeMaxY = maxY;

    initFrame(desktop, frameIcon, title, name, widthPercent, heightPercent,
      xPosPercent, yPosPercent, xValues, yValues, xLabel, yLabel, seriesLabels,
      background);
  } // end ChartFrame constructor

  // Shared initialization used by all constructors:

  private void initFrame(JDesktopPane desktop, ImageIcon frameIcon,
                         String title, String name, double widthPercent,
                         double heightPercent, double xPosPercent,
                         double yPosPercent, double[][] xValues,
                         double[][] yValues, String xLabel, String yLabel,
                         String[] seriesLabels, Color background) {
    // Arguments make the window resizable, closable, maximizable and iconifiable.
    frame = new JInternalFrame(title, true, true, true, true);
    this.desktop = desktop;
    this.frameIcon = frameIcon;

    // Position percentages are clamped to 0 through 100 before being stored, so a value of 150
    // places the window at the right edge.
    if (xPosPercent < 0.) xPosPercent = 0.;

    if (yPosPercent < 0.) yPosPercent = 0.;

    if (xPosPercent > 100.) xPosPercent = 100.;

    if (yPosPercent > 100.) yPosPercent = 100.;

    // Must run before buildMenus, which reads the stored background, and before layoutComponents,
    // which reads the copied data.
    applyData(title, name, widthPercent, heightPercent, xPosPercent,
      yPosPercent, xValues, yValues, xLabel, yLabel, seriesLabels, background);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // With a 1280 by 1024 screen this gives 1272 usable pixels across and 1024 minus 77, or 947,
    // down.
    availWidth = screenSize.width - (leftMargin + rightMargin);
    availHeight =
      screenSize.height - (topMargin + bottomMargin + menuHeight);

    frame.setFrameIcon(frameIcon);
    frame.addInternalFrameListener(this);

    // Menus must exist first: layoutComponents adds the menu bar to its panel and reads the marker
    // item state.
    buildMenus();
    layoutComponents();

    frame.pack();
    // Layer 3 on the desktop; openDetailWindow puts the legend on layer 4 above it.
    desktop.add(frame, new Integer(3));

    frame.show();

    // A vetoed selection is ignored; the window stays shown but not focused.
    try {
      frame.setSelected(true);
    } catch (PropertyVetoException e) {
    }
  } // end initFrame method

  /**
   * Creates all 23 items and stores each in menuItems at the index matching its label; close()
   * later removes this object as a listener from every one of them.
   */
  private void buildMenus() {
    menuBar = new JMenuBar();
    menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));

    menuItems = new JMenuItem[menuLabels.length];

// File menu:

    fileMenu = new JMenu(decryptString(""));
    menuItems[0] = fileMenu.add(new ActionMenuItem(menuLabels[0],
      menuMnemonics[0], this));
    menuItems[1] = fileMenu.add(new ActionMenuItem(menuLabels[1],
      menuMnemonics[1], this));
    fileMenu.addSeparator();
    menuItems[2] = fileMenu.add(new ActionMenuItem(menuLabels[2],
      menuMnemonics[2], this));
    menuBar.add(fileMenu);

// Color menu:

    colorMenu = new JMenu(decryptString(""));
    blackBackgroundItem = colorMenu.add(new ActionMenuItem(menuLabels[3],
      menuMnemonics[3], this));
    whiteBackgroundItem = colorMenu.add(new ActionMenuItem(menuLabels[4],
      menuMnemonics[4], this));
    menuItems[3] = blackBackgroundItem;
    menuItems[4] = whiteBackgroundItem;
    // At this point closeDetailItem is still null, so the background method only sets items and
    // color and returns before touching the legend.
    if (this.background == Color.black) setBlackBackground();
    else setWhiteBackground();
    menuBar.add(colorMenu);

// Zoom menu:

    zoomMenu = new JMenu(decryptString(""));
    zoomOutMenu = new JMenu(decryptString(""));
    zoomInMenu = new JMenu(decryptString(""));
    zoomMenu.add(zoomOutMenu);
    zoomMenu.add(zoomInMenu);

    // Six items in each submenu: indices 5 to 10 for zoom out and 11 to 16 for zoom in.
    for (int i = 0; i < 6; i++) {
      menuItems[i+5] = zoomOutMenu.add(new ActionMenuItem(menuLabels[i+5],
        menuMnemonics[i+5], this));

      menuItems[i+11] = zoomInMenu.add(new ActionMenuItem(menuLabels[i+11],
        menuMnemonics[i+11], this));
    }

    menuBar.add(zoomMenu);

// Selection menu:

    selectionMenu = new JMenu(decryptString(""));
    selectionItem = selectionMenu.add(
                     new ActionMenuItem(menuLabels[17], menuMnemonics[17],
                                        this));
    menuItems[17] = selectionItem;
    menuItems[18] = selectionMenu.add(
                     new ActionMenuItem(menuLabels[18], menuMnemonics[18],
                                        this));
    // Stays disabled until a mouse press starts a rectangle.
    selectionItem.setEnabled(false);
    menuBar.add(selectionMenu);

// Marker menu:

    markerMenu = new JMenu(decryptString(""));
    markerOnItem = markerMenu.add(new ActionMenuItem(menuLabels[19],
      menuMnemonics[19], this));
    markerOffItem = markerMenu.add(new ActionMenuItem(menuLabels[20],
      menuMnemonics[20], this));
    menuItems[19] = markerOnItem;
    menuItems[20] = markerOffItem;
    // Markers start off, so only the turn-on item is enabled; layoutComponents derives the marker
    // setting from this state.
    markerOffItem.setEnabled(false);
    menuBar.add(markerMenu);

// Detail menu:

    detailMenu = new JMenu(decryptString(""));
    openDetailItem = detailMenu.add(new ActionMenuItem(menuLabels[21],
      menuMnemonics[21], this));
    closeDetailItem = detailMenu.add(new ActionMenuItem(menuLabels[22],
      menuMnemonics[22], this));
    menuItems[21] = openDetailItem;
    menuItems[22] = closeDetailItem;
    // Disabled means the legend is closed; several methods test this state instead of a separate
    // flag.
    closeDetailItem.setEnabled(false);
    menuBar.add(detailMenu);
    // Legend menu is disabled entirely when the first series label is an empty string.
    if (seriesLabels[0].equals("")) detailMenu.setEnabled(false);
  } // end buildMenus method

  /**
   * Called from initFrame and again from updateBounds after every zoom, so it first releases the
   * previous image, panels and plot before building new ones.
   */
  private void layoutComponents() {
    // Example: availWidth 1272 at 50 percent gives 636 wide, and 25 percent position gives (1272 -
    // 636) * 0.25 = 159 from the left.
    frameWidth = (int) (availWidth * widthPercent / 100.);
    frameHeight = (int) (availHeight * heightPercent / 100.);
    frameX = (int) ((availWidth - frameWidth) * xPosPercent / 100.);
    frameY = (int) ((availHeight - frameHeight) * yPosPercent / 100.);

    // Lower bounds keep the window at least 126 by 126 pixels whatever percentages are stored.
    int minFrameWidth = 126;
    int minFrameHeight = 126;

    if (frameWidth < minFrameWidth) frameWidth = minFrameWidth;

    if (frameHeight < minFrameHeight) frameHeight = minFrameHeight;

    frame.setBounds(frameX, frameY, frameWidth, frameHeight);

    // A 636 by 473 window yields a 616 by 389 plot; small windows are raised to at least 92 by 50.
    plotWidth = frameWidth - 20;
    plotHeight = frameHeight - 84;

    int minPlotWidth = 92;
    int minPlotHeight = 50;

    if (plotWidth < minPlotWidth) plotWidth = minPlotWidth;

    if (plotHeight < minPlotHeight) plotHeight = minPlotHeight;

    // The old image is flushed before a new plot replaces it, since each rebuild creates a fresh
    // plot and icon.
    if (this.imageIcon != null) {
      this.imageIcon.getImage().flush();
      this.imageIcon = null;
    }

    if (this.contentPanel != null) {
      this.contentPanel.removeAll();
      this.contentPanel = null;
    }

    if (this.canvasPanel != null) {
      this.canvasPanel.removeAll();
      this.canvasPanel = null;
    }

    if (this.scrollPane != null) this.scrollPane = null;

    if (this.imageLabel != null) {
      this.imageLabel.removeAll();
      this.imageLabel = null;
    }

    // Releases the previous plot's resources before the reference is replaced.
    if (this.chart != null) {
      this.chart.releaseResources();
      this.chart = null;
    }

    // The turn-on item is disabled exactly when markers are on, so the menu state carries this
    // setting into the new plot.
    boolean showMarkers = !this.markerOnItem.isEnabled();

    // Four constructor forms cover the combinations of multi-series counts and fixed axis bounds.
    if (this.multiSeries)
      if (this.hasRange) this.chart = new FunctionPlot(name, plotWidth,
          plotHeight, xValues, yValues, this.labelCount, pointCounts,
          xLabel, yLabel, seriesLabels, background, showMarkers, rangeMinX,
          rangeMaxX, rangeMinY, rangeMaxY);
      else this.chart = new FunctionPlot(name, plotWidth, plotHeight, xValues,
          yValues, this.labelCount, pointCounts, xLabel, yLabel, seriesLabels,
          background, showMarkers);
    else if (this.hasRange) this.chart = new FunctionPlot(name, plotWidth,
        plotHeight, xValues, yValues, xLabel, yLabel, seriesLabels, background,
        showMarkers, rangeMinX, rangeMaxX, rangeMinY, rangeMaxY);
    else this.chart = new FunctionPlot(name, plotWidth, plotHeight, xValues,
        yValues, xLabel, yLabel, seriesLabels, background, showMarkers);

    // A fresh plot has no clip, so an applied selection is set again and the data redrawn with it.
    if (this.zoomedToSelection) {
      chart.setClipRange(selMinX, selMinY, selMaxX, selMaxY);
      if (this.multiSeries) chart.setDataWithCounts(name, xValues, yValues,
          this.labelCount, pointCounts, xLabel, yLabel, seriesLabels,
          background);
      else chart.setData(name, xValues, yValues, xLabel, yLabel, seriesLabels,
        background);
    }

    // The label shows the new plot's overlay image and takes the mouse listeners for readout and
    // selection.
    imageIcon = new ImageIcon(chart.overlayImage);
    imageLabel = new JLabel(imageIcon);
    imageLabel.setVerticalAlignment(SwingConstants.TOP);
    imageLabel.setHorizontalAlignment(SwingConstants.LEFT);
    imageLabel.setBounds(0, 0, imageIcon.getIconWidth(),
      imageIcon.getIconHeight());
    imageLabel.addMouseListener(this);
    imageLabel.addMouseMotionListener(this);

    contentPanel = new JPanel(new BorderLayout());
    contentPanel.setBackground(this.background);
    // The menu bar sits in the north of the content panel rather than being set as the window's
    // menu bar, with a preferred width equal to the plot width.
    menuBar.setPreferredSize(new Dimension(plotWidth, menuHeight));
    contentPanel.add(menuBar, BorderLayout.NORTH);
    canvasPanel = new JPanel(new BorderLayout());
    canvasPanel.setBackground(this.background);
    canvasPanel.add(imageLabel, BorderLayout.CENTER);
    scrollPane = new JScrollPane(canvasPanel);
    scrollPane.setBackground(this.background);
    contentPanel.add(scrollPane, BorderLayout.CENTER);
    frame.setContentPane(contentPanel);
  } // end layoutComponents method

  /**
   * Converts the window's current location back into percentages, so a user move is kept, then
   * rebuilds and reshapes at the new size.
   */
  private void updateBounds() {
    Point point = frame.getLocation();

    // Example: x at 159 with 1272 - 636 = 636 pixels of slack gives 25 percent; results above 100
    // are capped.
    xPosPercent = Math.min((point.x * 100.) / (availWidth - frameWidth),
      100.);

    yPosPercent = Math.min((point.y * 100.) / (availHeight - frameHeight),
      100.);

    // Uses the frame size just set by a zoom item, so the rebuild in layoutComponents reproduces
    // that size.
    widthPercent = (frameWidth * 100.) / availWidth;
    heightPercent = (frameHeight * 100.) / availHeight;

    layoutComponents();
    frame.reshape(frameX, frameY, frameWidth, frameHeight);
  } // end updateBounds method

// ActionListener method:

  public void actionPerformed(ActionEvent e) {
    // Each branch handles one item and returns, so at most one branch runs per event.
    Object source = e.getSource();

    // Page setup and print share one default page so both dialogs start from the same format.
    if (source == this.menuItems[0]
     || source == this.menuItems[1]) {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      Paper paper = new Paper();

// Landscape orientation on 8.5 x 11 page:

      paper.setSize(612., 792.);
      // 36 points is half an inch, leaving a 540 by 720 point area, 7.5 by 10 inches, on the 612
      // by 792 point page.
      paper.setImageableArea(36., 36., 540., 720.);
      PageFormat warehouse = new PageFormat();
      warehouse.setPaper(paper);
      warehouse.setOrientation(PageFormat.LANDSCAPE);
      // Cloned so that changes made while printing do not alter the stored chosen format.
      if (this.chosenFormat != null)
        warehouse = (PageFormat) this.chosenFormat.clone();

      printJob.setCopies(1);

      if (source == this.menuItems[0]) {
        // pageDialog hands back the format to remember; when the dialog is cancelled it returns
        // the page passed in.
        this.chosenFormat = printJob.pageDialog(warehouse);
        return;
      }

      if (source == this.menuItems[1]) {
        // Prints the plot's overlay image, titled with the window title.
        printJob.setPrintable(new ImagePrinter(chart.overlayImage, title),
          warehouse);

        boolean confirmed = printJob.printDialog();
        try {
          // Print failures are dropped silently and nothing is shown to the user.
          if (confirmed) printJob.print();
        } catch (PrinterException pe) {
        }

        // The legend is printed as a second job only after a confirmed print and only when the
        // legend window is open.
        if (confirmed && closeDetailItem.isEnabled()) {
          ComponentPrinter detailPrinter = new ComponentPrinter(detailFrame);

          // Zero margins for the legend; setPaper replaces the paper even when the format came
          // from the chosen one.
          paper.setImageableArea(0., 0., 540., 720.);
          warehouse.setPaper(paper);
          printJob.setPrintable(detailPrinter, warehouse);

          try {
            printJob.print();
          } catch (PrinterException pe) {
          }
        }
      }

      return;
    }

    if (source == this.menuItems[2]) {
      close();
      return;
    }

    // Black background: the panels take the new color and the plot is redrawn with it.
    if (source == this.menuItems[3]) {
      setBlackBackground();
      this.contentPanel.setBackground(this.background);
      this.canvasPanel.setBackground(this.background);

      if (this.multiSeries) this.chart.setDataWithCounts(name, xValues, yValues,
          this.labelCount, pointCounts, this.xLabel, this.yLabel,
          this.seriesLabels, this.background);
      else this.chart.setData(name, xValues, yValues, this.xLabel, this.yLabel,
        this.seriesLabels, this.background);

      // Redrawing wipes the rectangle, so an active selection is drawn again on top.
      if (this.selecting) chart.drawSelectionRect(pressX, pressY, dragX, dragY);

      this.imageLabel.repaint();
      return;
    }

    if (source == this.menuItems[4]) {
      setWhiteBackground();
      this.contentPanel.setBackground(this.background);
      this.canvasPanel.setBackground(this.background);

      if (this.multiSeries) this.chart.setDataWithCounts(name, xValues, yValues,
          this.labelCount, pointCounts, this.xLabel, this.yLabel,
          this.seriesLabels, this.background);
      else this.chart.setData(name, xValues, yValues, this.xLabel, this.yLabel,
        this.seriesLabels, this.background);

      if (this.selecting) chart.drawSelectionRect(pressX, pressY, dragX, dragY);

      this.imageLabel.repaint();
      return;
    }

    // Zoom-out items grow the window. Example: 636 * 1.2 = 763 wide, capped at availWidth; the
    // sixth item fills the whole usable area.
    for (int i = 0; i < 6; i++) {
      if (source == this.menuItems[i+5]) {
        if (i < 5) {
          frameWidth = (int) (frameWidth * zoomFactors[i]);
          frameHeight = (int) (frameHeight * zoomFactors[i]);
          frameWidth = (int) Math.min(frameWidth, availWidth);
          frameHeight = (int) Math.min(frameHeight, availHeight);
        } else {
          frameWidth = availWidth;
          frameHeight = availHeight;
        }

        // Clearing these makes the rebuilt plot ignore constructor bounds and drops any unapplied
        // rectangle; zoomedToSelection stays set, so an applied clip survives.
        hasRange = false;
        selecting = false;
        updateBounds();
        return;
      }
    }

    // Zoom-in items shrink the window with a floor of 10 percent of the usable area. Example: 636
    // * 0.2 = 127, against 10 percent of 1272, also 127; layoutComponents then enforces its
    // 126-pixel minimum.
    for (int i = 0; i < 6; i++) {
      if (source == this.menuItems[i+11]) {
        if (i < 5) {
          frameWidth = (int) (frameWidth * zoomFactors[i+5]);
          frameHeight = (int) (frameHeight * zoomFactors[i+5]);
          frameWidth = Math.max(frameWidth, (int) (availWidth * .1));
          frameHeight = Math.max(frameHeight, (int) (availHeight * .1));
        } else {
          frameWidth = (int) (availWidth * .1);
          frameHeight = (int) (availHeight * .1);
        }

        hasRange = false;
        selecting = false;
        updateBounds();
        return;
      }
    }

    // Setting the flag after applying makes every later rebuild restore the clip.
    if (source == this.menuItems[17]) {
      applySelection();
      zoomedToSelection = true;
      return;
    }

    // Removes the clip and redraws the full data; the selection item is disabled until the next
    // press.
    if (source == this.menuItems[18]) {
      chart.clearClipRange();

      if (this.multiSeries) this.chart.setDataWithCounts(name, xValues, yValues,
          this.labelCount, pointCounts, this.xLabel, this.yLabel,
          this.seriesLabels, this.background);
      else this.chart.setData(name, xValues, yValues, this.xLabel, this.yLabel,
        this.seriesLabels, this.background);

      zoomedToSelection = false;
      selecting = false;
      selectionItem.setEnabled(false);
      imageLabel.repaint();
      return;
    }

    // Marker setting changes the plot, then a redraw is needed for it to show.
    if (source == this.menuItems[19]) {
      chart.setShowMarkers(true);
      markerOnItem.setEnabled(false);
      markerOffItem.setEnabled(true);

      if (this.multiSeries) this.chart.setDataWithCounts(name, xValues, yValues,
          this.labelCount, pointCounts, this.xLabel, this.yLabel,
          this.seriesLabels, this.background);
      else this.chart.setData(name, xValues, yValues, this.xLabel, this.yLabel,
        this.seriesLabels, this.background);

      imageLabel.repaint();
      return;
    }

    if (source == this.menuItems[20]) {
      chart.setShowMarkers(false);
      markerOnItem.setEnabled(true);
      markerOffItem.setEnabled(false);

      if (this.multiSeries) this.chart.setDataWithCounts(name, xValues, yValues,
          this.labelCount, pointCounts, this.xLabel, this.yLabel,
          this.seriesLabels, this.background);
      else this.chart.setData(name, xValues, yValues, this.xLabel, this.yLabel,
        this.seriesLabels, this.background);

      imageLabel.repaint();
      return;
    }

    if (source == this.menuItems[21]) {
      openDetailWindow();
      return;
    }

    if (source == this.menuItems[22]) {
      closeDetailWindow();
      return;
    }
  } // end actionPerformed method

// Class method to open detail window:

  private void openDetailWindow() {
    // Arguments make the legend resizable, maximizable and iconifiable but not closable, so it is
    // closed only through the menu or when the chart closes.
    this.detailFrame = new JInternalFrame(decryptString("")
       + this.title + decryptString("") + this.name, true, false, true,
                                          true);
    this.detailFrame.setFrameIcon(this.frameIcon);

    int legendItems;

    // Outside multi-series mode the row count comes from the x data, which applyData has already
    // expanded to match the y rows when only one x row was given.
    if (this.multiSeries) legendItems = this.labelCount;
    else legendItems = xValues.length;

    this.legendPanel = new JPanel(new GridLayout(legendItems, 1));
    this.legendPanel.setBackground(this.background);

    int maxLabelWidth = 0;

    this.valueLabels = new JLabel[legendItems];

    for (int i = 0; i < legendItems; i++) {
      // Width is estimated at 9 pixels per character, and the widest label sets the initial window
      // width.
      int labelWidth = this.seriesLabels[i].length() * 9;

      if (labelWidth > maxLabelWidth) maxLabelWidth = labelWidth;

      this.valueLabels[i] = new JLabel(this.seriesLabels[i]);
      this.valueLabels[i].setFont(this.chart.labelFont);

      // Palette index wraps around, so with a palette of 8 colors the ninth label reuses the first
      // color.
      int i2 = i % this.chart.redPaletteDark.length;
      Color textColor;

      // Black backgrounds use the dark palette; otherwise the plain palette is scaled by
      // colorScale.
      if (this.background == Color.black)
        textColor =
          new Color(this.chart.redPaletteDark[i2],
                    this.chart.greenPaletteDark[i2],
                    this.chart.bluePaletteDark[i2]);
      else
        textColor =
          new Color((int) (this.chart.redPalette[i2] * this.chart.colorScale),
                    (int) (this.chart.greenPalette[i2]
                           * this.chart.colorScale),
                    (int) (this.chart.bluePalette[i2]
                           * this.chart.colorScale));

      this.valueLabels[i].setForeground(textColor);
      this.valueLabels[i].setHorizontalAlignment(SwingConstants.LEFT);
      this.legendPanel.add(this.valueLabels[i]);
    }

    this.detailFrame.addInternalFrameListener(this);
    this.detailScroll = new JScrollPane(this.legendPanel);
    this.detailFrame.setContentPane(this.detailScroll);
    Rectangle bounds = this.frame.getBounds();

    // Center the detail window over the chart frame.
    for (int i = 0; i < 2; i++) {
      Dimension extents = this.detailFrame.getSize();

      int frameX1 = bounds.x + (bounds.width - extents.width) / 2;
      int frameY1 = bounds.y + (bounds.height - extents.height) / 2;

      this.detailFrame.setBounds(frameX1, frameY1, maxLabelWidth,
        extents.height);
    }

    this.detailFrame.pack();
    // Layer 4 keeps the legend above the chart window on layer 3.
    this.desktop.add(this.detailFrame, new Integer(4));
    this.detailFrame.show();

    try {
      this.detailFrame.setSelected(true);
    } catch (PropertyVetoException e) {
    }

    this.openDetailItem.setEnabled(false);
    this.closeDetailItem.setEnabled(true);
  } // end openDetailWindow method

// Class method to close detail window:

  private void closeDetailWindow() {
    // Removed first because dispose fires an internal-frame-closed event, and this object's
    // handler would otherwise close the chart window as well.
    this.detailFrame.removeInternalFrameListener(this);

    if (this.legendPanel != null) {
      this.legendPanel.removeAll();
      this.legendPanel = null;
    }

    this.detailFrame.setVisible(false);
    this.detailFrame.removeAll();
    this.detailFrame.dispose();
    this.detailFrame = null;
    this.openDetailItem.setEnabled(true);
    this.closeDetailItem.setEnabled(false);
  } // end closeDetailWindow method

// Class method to apply a selection to the chart:

  private void applySelection() {
    // Converts both rectangle corners to data coordinates and sorts them, so drag direction does
    // not matter. Example: press maps to (5, 2) and drag to (1, 8), giving x 1 to 5 and y 2 to 8.
    double[] value = new double[2];
    Point point = new Point(pressX, pressY);

    value = chart.pixelToData(point);

    double[] value1 = new double[2];
    Point point1 = new Point(dragX, dragY);

    value1 = chart.pixelToData(point1);
    this.selMinX = Math.min(value[0], value1[0]);
    this.selMaxX = Math.max(value[0], value1[0]);
    this.selMinY = Math.min(value[1], value1[1]);
    this.selMaxY = Math.max(value[1], value1[1]);

    // The clip takes effect only after the data is redrawn below.
    chart.setClipRange(selMinX, selMinY, selMaxX, selMaxY);

    if (this.multiSeries) this.chart.setDataWithCounts(name, xValues, yValues,
        this.labelCount, pointCounts, this.xLabel, this.yLabel,
        this.seriesLabels, this.background);
    else this.chart.setData(name, xValues, yValues, this.xLabel, this.yLabel,
      this.seriesLabels, this.background);

    // The rectangle is consumed; a new press is needed before the item is enabled again.
    selecting = false;
    this.selectionItem.setEnabled(false);
    imageLabel.repaint();
  } // end applySelection method

// Public class method for updating live chart data:

  public synchronized void setData(double[] xDatum, double[] yDatum) {
    // Once close() has cleared the plot, calls are ignored.
    if (this.chart == null);
    else if (this.multiSeries) {
      // Writes value i into the next free slot of row i. Rows already at capacity, such as a
      // 100-slot row with a count of 100, keep their data unchanged.
      for (int i = 0; i < labelCount; i++)
        if (xValues[i].length > pointCounts[i])
          xValues[i][pointCounts[i]] = xDatum[i];

      for (int i = 0; i < labelCount; i++)
        if (yValues[i].length > pointCounts[i])
          yValues[i][pointCounts[i]] = yDatum[i];

      // Counts grow only for rows that had room, after both x and y were written, so each count
      // keeps matching the filled slots.
      for (int i = 0; i < labelCount; i++)
        if (xValues[i].length > pointCounts[i]) pointCounts[i]++;

      chart.updateDataWithCounts(name, xValues, yValues, this.labelCount, pointCounts,
        this.xLabel, this.yLabel, this.seriesLabels);
      refreshChart();
    } else {
      // Single-series mode grows every row by one. Example: a 3-point row becomes 4 points with
      // the new value at index 3.
      if (this.xValues != null && this.yValues != null) {
        double[][] newXValues = new double[this.xValues.length][];

        for (int i = 0; i < this.xValues.length; i++) {
          newXValues[i] = new double[this.xValues[i].length + 1];
          System.arraycopy(this.xValues[i], 0, newXValues[i], 0,
            this.xValues[i].length);
          newXValues[i][this.xValues[i].length] = xDatum[i];
        }

        double[][] newYValues = new double[this.yValues.length][];

        for (int i = 0; i < this.yValues.length; i++) {
          newYValues[i] = new double[this.yValues[i].length + 1];
          System.arraycopy(this.yValues[i], 0, newYValues[i], 0,
            this.yValues[i].length);
          newYValues[i][yValues[i].length] = yDatum[i];
        }

        // The grown rows are copied again into fresh arrays before being stored.
        this.xValues = new double[newXValues.length][];

        for (int i = 0; i < newXValues.length; i++) {
          this.xValues[i] = new double[newXValues[i].length];
          System.arraycopy(newXValues[i], 0, this.xValues[i], 0,
            newXValues[i].length);
        }

        this.yValues = new double[newYValues.length][];

        for (int i = 0; i < newYValues.length; i++) {
          this.yValues[i] = new double[newYValues[i].length];
          System.arraycopy(newYValues[i], 0, this.yValues[i], 0,
            newYValues[i].length);
        }

        chart.updateData(name, xValues, yValues, this.xLabel, this.yLabel,
          this.seriesLabels);
        refreshChart();
      } else {
        // With no data yet, each datum starts its own one-point row.
        this.xValues = new double[xDatum.length][1];

        for (int i = 0; i < xDatum.length; i++)
          this.xValues[i][0] = xDatum[i];

        this.yValues = new double[yDatum.length][1];

        for (int i = 0; i < yDatum.length; i++)
          this.yValues[i][0] = yDatum[i];

        chart.updateData(name, xValues, yValues, this.xLabel, this.yLabel,
          this.seriesLabels);
        refreshChart();
      }
    }
  } // end setData method

// Public class method for adding a single point to a live chart series:

  public synchronized void addPoint(double xValue, double yValue,
                                    int seriesIndex) {
    if (this.chart == null);
    else if (this.multiSeries) {
      if (this.xValues[seriesIndex].length > pointCounts[seriesIndex])
        this.xValues[seriesIndex][pointCounts[seriesIndex]] = xValue;

      if (this.yValues[seriesIndex].length > pointCounts[seriesIndex])
        this.yValues[seriesIndex][pointCounts[seriesIndex]] = yValue;

      if (this.xValues[seriesIndex].length > pointCounts[seriesIndex])
        pointCounts[seriesIndex]++;

      chart.updateDataWithCounts(name, xValues, yValues, this.labelCount, pointCounts,
        this.xLabel, this.yLabel, this.seriesLabels);
      refreshChart();
    } else {
      // With no data yet this creates a single one-point row, whatever seriesIndex is.
      if (this.xValues == null || this.yValues == null) {
        this.xValues = new double[1][1];
        this.xValues[0][0] = xValue;
        this.yValues = new double[1][1];
        this.yValues[0][0] = yValue;
        chart.updateData(name, xValues, yValues, this.xLabel, this.yLabel,
          this.seriesLabels);
        refreshChart();
      } else {
        // Grows only the target row by one; other rows keep their length.
        double[] newXValues =
          new double[this.xValues[seriesIndex].length + 1];

        System.arraycopy(this.xValues[seriesIndex], 0, newXValues, 0,
          this.xValues[seriesIndex].length);

        newXValues[this.xValues[seriesIndex].length] = xValue;

        double[] newYValues =
          new double[this.yValues[seriesIndex].length + 1];

        System.arraycopy(this.yValues[seriesIndex], 0, newYValues, 0,
          this.yValues[seriesIndex].length);

        newYValues[this.yValues[seriesIndex].length] = yValue;

        this.xValues[seriesIndex] = new double[newXValues.length];
        System.arraycopy(newXValues, 0, this.xValues[seriesIndex], 0,
          newXValues.length);
        this.yValues[seriesIndex] = new double[newYValues.length];
        System.arraycopy(newYValues, 0, this.yValues[seriesIndex], 0,
          newYValues.length);

        chart.updateData(name, xValues, yValues, this.xLabel, this.yLabel,
          this.seriesLabels);
        refreshChart();
      }
    }
  } // end addPoint method

  /**
   * Runs a repaint task on the event dispatch thread and waits for it; interruptions and failures
   * inside the task are swallowed.
   */
  public void refreshChart() {
    try {
      SwingUtilities.invokeAndWait(new PreviewCanvasRepaintTask(this));
    } catch (Exception e) {
    }
  } // end refreshChart method

// Public class method for closing chart frame:

  public void close() {
    // A null frame means close already ran, so repeated calls, including the one from
    // internalFrameClosed, do nothing.
    if (this.frame == null);
    else {
      if (this.chart != null) {
        this.chart.releaseResources();
        this.chart = null;
      }

      if (this.contentPanel != null) {
        this.contentPanel.removeAll();
        this.contentPanel = null;
      }

      if (this.canvasPanel != null) {
        this.canvasPanel.removeAll();
        this.canvasPanel = null;
      }

      if (this.imageIcon != null) {
        this.imageIcon.getImage().flush();
        this.imageIcon = null;
      }

      if (this.imageLabel != null) {
        this.imageLabel.removeAll();
        this.imageLabel = null;
      }

      // Removed before dispose so the closed event it fires does not call back into this method.
      this.frame.removeInternalFrameListener(this);

      for (int i = 0; i < menuItems.length; i++)
        this.menuItems[i].removeActionListener(this);

      if (this.scrollPane != null) this.scrollPane = null;

      this.frame.setVisible(false);
      this.frame.removeAll();
      this.frame.dispose();
      this.frame = null;

      // The legend window is closed last when it is open, detected by its close item being
      // enabled.
      if (this.closeDetailItem.isEnabled()) closeDetailWindow();
    }
  } // end close method

// Utility method used during initialization:

  private void applyData(String title, String name, double widthPercent,
                         double heightPercent, double xPosPercent,
                         double yPosPercent, double[][] xValues,
                         double[][] yValues, String xLabel, String yLabel,
                         String[] seriesLabels, Color background) {
    this.title = title;
    this.name = name;
    this.xLabel = xLabel;
    this.yLabel = yLabel;
    this.background = background;
    this.widthPercent = widthPercent;
    this.heightPercent = heightPercent;
    this.xPosPercent = xPosPercent;
    this.yPosPercent = yPosPercent;

    if (this.multiSeries) {
      // Example: 1 x row and 4 y rows gives labelCount 4; the supplied seriesLabels array must
      // hold at least that many entries.
      this.labelCount = Math.max(this.seriesCount, this.pointsPerSeries);
      this.seriesLabels = new String[this.labelCount];
      System.arraycopy(seriesLabels, 0, this.seriesLabels, 0, this.labelCount);
    } else {
      this.seriesLabels = new String[seriesLabels.length];

      System.arraycopy(seriesLabels, 0, this.seriesLabels, 0,
        seriesLabels.length);
    }

    // Missing data leaves both fields null; setData and addPoint then create the first rows.
    if (xValues == null || yValues == null) return;

    if (this.multiSeries) {
      // One shared x row with several y rows: the x row is copied into each of the pointsPerSeries
      // rows. Only pointCounts[0] values are copied, but each row keeps its full capacity for
      // later appends.
      if (this.seriesCount == 1 && this.pointsPerSeries > 1) {
        this.xValues = new double[pointsPerSeries][xValues[0].length];

        for (int i = 0; i < pointsPerSeries; i++)
          System.arraycopy(xValues[0], 0, this.xValues[i], 0,
            pointCounts[0]);
      } else {
        this.xValues = new double[seriesCount][];

        for (int i = 0; i < seriesCount; i++) {
          this.xValues[i] = new double[xValues[i].length];
          System.arraycopy(xValues[i], 0, this.xValues[i], 0, pointCounts[i]);
        }
      }
    } else if (xValues.length == 1 && yValues.length > 1) {
      this.xValues = new double[yValues.length][];

      for (int i = 0; i < yValues.length; i++) {
        this.xValues[i] = new double[xValues[0].length];
        System.arraycopy(xValues[0], 0, this.xValues[i], 0, xValues[0].length);
      }
    } else {
      this.xValues = new double[xValues.length][];

      for (int i = 0; i < xValues.length; i++) {
        this.xValues[i] = new double[xValues[i].length];
        System.arraycopy(xValues[i], 0, this.xValues[i], 0, xValues[i].length);
      }
    }

    if (this.multiSeries) {
      // Mirror case: one y row with several x series is copied into seriesCount rows, so both
      // arrays end with labelCount rows.
      if (this.pointsPerSeries == 1 && this.seriesCount > 1) {
        this.yValues = new double[this.seriesCount][yValues[0].length];

        for (int i = 0; i < this.seriesCount; i++)
          System.arraycopy(yValues[0], 0, this.yValues[i], 0, pointCounts[0]);
      } else {
        this.yValues = new double[this.pointsPerSeries][];

        for (int i = 0; i < this.pointsPerSeries; i++) {
          this.yValues[i] = new double[yValues[i].length];
          System.arraycopy(yValues[i], 0, this.yValues[i], 0, pointCounts[i]);
        }
      }
    } else if (yValues.length == 1 && xValues.length > 1) {
      this.yValues = new double[xValues.length][];

      for (int i = 0; i < xValues.length; i++) {
        this.yValues[i] = new double[yValues[0].length];
        System.arraycopy(yValues[0], 0, this.yValues[i], 0, yValues[0].length);
      }
    } else {
      this.yValues = new double[yValues.length][];

      for (int i = 0; i < yValues.length; i++) {
        this.yValues[i] = new double[yValues[i].length];
        System.arraycopy(yValues[i], 0, this.yValues[i], 0, yValues[i].length);
      }
    }
  } // end applyData method

// Utility class method to set the frame and chart to black backgrounds:

  private void setBlackBackground() {
    this.blackBackgroundItem.setEnabled(false);
    this.whiteBackgroundItem.setEnabled(true);
    this.background = Color.black;
    frame.setBackground(this.background);

    if (this.closeDetailItem == null) return;

    // Legend colors are updated only while the legend window is open.
    if (!this.closeDetailItem.isEnabled()) return;

    this.legendPanel.setBackground(this.background);
    int legendItems;

    if (this.multiSeries) legendItems = this.labelCount;
    else legendItems = xValues.length;

    for (int i = 0; i < legendItems; i++) {
      Color textColor;
      int i2 = i % this.chart.redPaletteDark.length;

      // The background was just set to black, so the dark palette branch is the one taken here.
      if (this.background == Color.black)
        textColor =
          new Color(this.chart.redPaletteDark[i2],
                    this.chart.greenPaletteDark[i2],
                    this.chart.bluePaletteDark[i2]);
      else
        textColor =
          new Color((int) (this.chart.redPalette[i2] * this.chart.colorScale),
                    (int) (this.chart.greenPalette[i2]
                           * this.chart.colorScale),
                    (int) (this.chart.bluePalette[i2]
                           * this.chart.colorScale));

      this.valueLabels[i].setForeground(textColor);
    }
  } // end setBlackBackground method

// Utility class method to set the frame and chart to white backgrounds:

  private void setWhiteBackground() {
    this.blackBackgroundItem.setEnabled(true);
    this.whiteBackgroundItem.setEnabled(false);
    this.background = java.awt.Color.white;
    frame.setBackground(this.background);

    if (this.closeDetailItem == null) return;

    if (!this.closeDetailItem.isEnabled()) return;

    this.legendPanel.setBackground(this.background);
    int legendItems;

    if (this.multiSeries) legendItems = this.labelCount;
    else legendItems = xValues.length;

    for (int i = 0; i < legendItems; i++) {
      Color textColor;
      int i2 = i % this.chart.redPaletteDark.length;

      // The background was just set to white, so the scaled palette branch is the one taken here.
      if (this.background == Color.black)
        textColor =
          new Color(this.chart.redPaletteDark[i2],
                    this.chart.greenPaletteDark[i2],
                    this.chart.bluePaletteDark[i2]);
      else
        textColor =
          new Color((int) (this.chart.redPalette[i2] * this.chart.colorScale),
                    (int) (this.chart.greenPalette[i2]
                           * this.chart.colorScale),
                    (int) (this.chart.bluePalette[i2]
                           * this.chart.colorScale));

      this.valueLabels[i].setForeground(textColor);
    }
  } // end setWhiteBackground method

// MouseListener methods:

  public void mouseClicked(MouseEvent e) {
  } // end mouseClicked method

  public void mouseEntered(MouseEvent e) {
  } // end mouseEntered method

  public void mouseExited(MouseEvent e) {
  } // end mouseExited method

  /**
   * A second drawSelectionRect call with the same corners removes a rectangle drawn earlier, so an
   * existing one is erased before a new zero-size rectangle starts at the press point.
   */
  public void mousePressed(MouseEvent e) {
    if (selecting) {
      chart.drawSelectionRect(pressX, pressY, dragX, dragY);
      imageIcon.paintIcon(imageLabel, imageLabel.getGraphics(), 0, 0);
    }

    Point point = e.getPoint();
    pressX = (int) point.x;
    pressY = (int) point.y;
    dragX = (int) point.x;
    dragY = (int) point.y;

    chart.drawSelectionRect(pressX, pressY, dragX, dragY);
    selecting = true;
    selectionItem.setEnabled(true);
    imageIcon.paintIcon(imageLabel, imageLabel.getGraphics(), 0, 0);
  } // end mousePressed method

  /**
   * Only a popup-trigger release cancels the rectangle; any other release leaves it drawn so the
   * selection item can apply it.
   */
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      chart.drawSelectionRect(pressX, pressY, dragX, dragY);
      selecting = false;
      selectionItem.setEnabled(false);
      imageIcon.paintIcon(imageLabel, imageLabel.getGraphics(), 0, 0);
    }
  } // end mouseReleased method

// MouseMotionListener methods:

  public void mouseMoved(MouseEvent e) {
    // Shows the data coordinates under the pointer in the window title, cast to float to print
    // fewer digits.
    double[] value = new double[2];

    value = chart.pixelToData(e.getPoint());

    this.frame.setTitle(this.title + decryptString("")
      + (float) value[0] + decryptString("") + (float) value[1]);
  } // end mouseMoved method

  /**
   * Erases the rectangle at the old corner, moves the drag corner, draws it again, then paints the
   * icon at once.
   */
  public void mouseDragged(MouseEvent e) {
    this.mouseMoved(e);
    chart.drawSelectionRect(pressX, pressY, dragX, dragY);
    Point point = e.getPoint();
    dragX = (int) point.x;
    dragY = (int) point.y;
    chart.drawSelectionRect(pressX, pressY, dragX, dragY);
    imageIcon.paintIcon(imageLabel, imageLabel.getGraphics(), 0, 0);
  } // end mouseDragged method

// InternalFrameListener methods:

  public void internalFrameIconified(InternalFrameEvent e) {
  } // end internalFrameIconified method

  public void internalFrameActivated(InternalFrameEvent e) {
  } // end internalFrameActivated method

  /**
   * Closing the chart window releases everything through close().
   */
  public void internalFrameClosed(InternalFrameEvent e) {
    this.close();
  } // end internalFrameClosed method

  public void internalFrameDeiconified(InternalFrameEvent e) {
  } // end internalFrameDeiconified method

  public void internalFrameClosing(InternalFrameEvent e) {
  } // end internalFrameClosing method

  public void internalFrameOpened(InternalFrameEvent e) {
  } // end internalFrameOpened method

  public void internalFrameDeactivated(InternalFrameEvent e) {
  } // end internalFrameDeactivated method

  /**
   * Static accessors give other classes in the package the current icon and label; both change on
   * every rebuild.
   */
  static ImageIcon getImageIcon(ChartFrame cf) {
    return cf.imageIcon;
  } // end getImageIcon accessor method

  static JLabel getImageLabel(ChartFrame cf) {
    return cf.imageLabel;
  } // end getImageLabel accessor method

  // XORs each character with a repeating five-value key; the first
  // character is always processed.
  private static String decryptString(String in) {
    char key;
    int keySize = 5;
    // Works on a char copy, so the input string itself is left unchanged.
    char[] tempArray = in.toCharArray();
    int tempSize = tempArray.length;
    int i = 0;

    while (i < tempSize) {
      // The key is chosen by position modulo 5, so index 7 uses the same key as index 2.
      switch (i % keySize) {
        case 0:
          key = 'u';
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 127;
          break;
        case 3:
          key = '`';
          break;
        default:
          key = 'm';
          break;
      }

      // XOR with the same key undoes itself, so running the routine twice on a string returns the
      // original characters.
      tempArray[i] ^= key;
      i++;
    }

    return new String(tempArray);
  } // end decryptString method

} // end ChartFrame class
