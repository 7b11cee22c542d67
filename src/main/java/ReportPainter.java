/*
 * Shows a list of named entries with a value column in an internal frame on a desktop, kept sorted
 * as entries arrive, with a menu to set up pages, print, or close. The constructor sizes the frame
 * from screen percentages, builds two side-by-side lists sharing one scroll pane, and installs the
 * menu. The insert methods keep the two list models in step by inserting each name and value at
 * the same index. Printing splits the rows into chunks of 55, drawn by drawPage through a
 * SummaryPrintable. close tears everything down once and can be reached from the menu or the
 * frame's closed event.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.text.DecimalFormat;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class ReportPainter implements ActionListener, InternalFrameListener {
  
  JInternalFrame frame;
  JList nameList;
  JList timeList;
  DefaultListModel nameModel;
  DefaultListModel timeModel;
  JDesktopPane desktop;
  private JPanel contentPanel;
  private JPanel listPanel;
  private Dimension screenSize;
  private DecimalFormat integerFormat, tenthsFormat;
  /**
   * The menu bar height here is both subtracted from the usable height and forced onto the bar in
   * buildMenu, so the two stay consistent.
   */
  private static int bottomReserve = 50, borderHeight = 4,
                     leftMargin = 4, rightMargin = 4, menuBarHeight = 23;
  private int usableWidth, usableHeight;

  private static String[] menuLabels = {
        decode ("")
      , decode ("")
      , decode ("")};
  private static char[] menuKeys = new char[3];
  private JMenuItem[] menuItems;
  /**
   * Remembered result of the page dialog; once set it replaces the default letter-size format for
   * every later print.
   */
  private PageFormat chosenFormat;
  /**
   * Background for every panel: the first colour when sortMode is 0, the second for either
   * time-sorted mode.
   */
  private Color[] stripeColors = { new Color(240, 248, 255)
                                 , new Color(255, 228, 225) };
  /**
   * 0 keeps rows ascending by name, 1 ascending by value, 2 descending by value; any other value
   * leaves the binary search choosing index 0.
   */
  private int sortMode;

  public ReportPainter (final JDesktopPane desktop, ImageIcon icon,
      int sortMode, String title, double widthPercent, double heightPercent,
      double xPercent, double yPercent) {
    this . frame = new JInternalFrame ( null, true, true, true, true );
    this . desktop = desktop;
    this . sortMode = sortMode;
    this . tenthsFormat = new DecimalFormat ();
		this . tenthsFormat . setMaximumFractionDigits ( 1 );
		this . tenthsFormat . setMinimumFractionDigits ( 1 );

    screenSize = Toolkit . getDefaultToolkit () . getScreenSize ();
    // Width and height percentages are taken of the usable area, but the position percentages of
    // the space left on the full screen; e.g. on a 1280x1024 screen usableWidth is 1272,
    // widthPercent 50 gives width 636, and xPercent 50 gives x = (1280-636)/2 = 322.
    usableWidth = screenSize . width - (leftMargin + rightMargin);
    usableHeight = screenSize . height - (bottomReserve
                       + borderHeight + menuBarHeight);
    frame . setFrameIcon ( icon );
    int width = ( int ) (usableWidth * widthPercent/100.0);
    int height = ( int ) (usableHeight * heightPercent/100.0);
    int x = ( int ) ((screenSize.width - width) * xPercent/100.0);
    int y = ( int ) ((screenSize.height - height) * yPercent/100.0);
    frame . setBounds (x, y, width, height);
    nameModel = new DefaultListModel ();
    // Each list gets its own single-selection model, so selecting a row in one list does not
    // select it in the other.
    DefaultListSelectionModel selectionModel =
          new DefaultListSelectionModel ();
    selectionModel . setSelectionMode (
          ListSelectionModel . SINGLE_SELECTION);
    selectionModel . setLeadAnchorNotificationEnabled (false);
    nameList = new JList (nameModel);
    nameList . setSelectionModel (selectionModel);
    timeModel = new DefaultListModel ();
    selectionModel =
          new DefaultListSelectionModel ();
    selectionModel . setSelectionMode (
          ListSelectionModel . SINGLE_SELECTION);
    selectionModel . setLeadAnchorNotificationEnabled (false);
    timeList = new JList (timeModel);
    timeList . setSelectionModel (selectionModel);
    updateTitle ( title );

    int stripeIdx = (sortMode == 0)
                     ? 0
                     : 1;
    this.nameList.setBackground ( this.stripeColors [stripeIdx] );
    this.timeList.setBackground ( this.stripeColors [stripeIdx] );
    this.nameList . setFont ( new Font ( decode (""), Font.PLAIN, 14 ) );
    this.timeList . setFont ( new Font ( decode (""), Font.PLAIN, 14 ) );

    contentPanel = new JPanel ( new BorderLayout () );
    contentPanel . setBackground ( this.stripeColors [stripeIdx] );
    listPanel = new JPanel ( new BorderLayout () );
    listPanel . setBackground ( this.stripeColors [stripeIdx] );
    // Must run after contentPanel exists, since buildMenu adds the menu bar to its north edge.
    buildMenu ();
    listPanel . add ( nameList, BorderLayout.CENTER );
    // Names fill the centre and values sit at the east edge of one panel, so both columns scroll
    // together in the single scroll pane below.
    listPanel . add ( timeList, BorderLayout.EAST );
    frame . addInternalFrameListener ( this );
    JScrollPane scrollPane = new JScrollPane ( listPanel );
    contentPanel . add ( scrollPane, BorderLayout.CENTER);
    
    
    frame . setContentPane ( contentPanel );
    // Layer 3 of the desktop; a veto on selection below is ignored and the frame just stays
    // unselected.
    desktop . add ( frame, new Integer (3) );
    frame . show ();
    try {
      frame . setSelected (true);
    }
    catch ( PropertyVetoException pve ) {
    }
    return;
  }

  private void buildMenu () {
    
    JMenuBar mb = new JMenuBar ();
    mb . setBorder ( new BevelBorder ( 0 ) );
    this . contentPanel . add ( mb, BorderLayout.NORTH);

    this.menuItems = new JMenuItem [this.menuLabels.length];
    JMenu mu = new JMenu (decode (""));
    ActionListener al = this;
    
  	// Item 0 opens the page dialog, item 1 prints and item 2 closes, as dispatched in
  	// actionPerformed by identity.
  	this . menuItems [0] = mu . add (
        new ActionMenuItem ( this.menuLabels[0], this.menuKeys[0], al));
    this . menuItems [1] = mu . add (
        new ActionMenuItem ( this.menuLabels[1], this.menuKeys[1], al));
  	mu . addSeparator ();
    this . menuItems [2] = mu . add (
        new ActionMenuItem ( this.menuLabels[2], this.menuKeys[2], al));
    mb . add ( mu );
    
    mb . setPreferredSize ( new Dimension (mb.getPreferredSize().width,
                                            this.menuBarHeight) );
    return;
  }

  public void actionPerformed ( ActionEvent e ) {

    Object source = e.getSource();
    if ( source == this.menuItems[0]
        || source == this.menuItems[1] ) {
      // Default page is 612x792 points (8.5 by 11 inches at 72 per inch) with 36-point, half-inch,
      // margins on every side.
      PrinterJob printJob = PrinterJob . getPrinterJob ();
      Paper paper = new Paper ();
      paper . setSize (612, 792);
      paper . setImageableArea (36, 36, 540, 720);
      PageFormat pf = new PageFormat();
      pf . setPaper ( paper );
      pf . setOrientation ( PageFormat . PORTRAIT );
      if ( this.chosenFormat != null )
        pf = this.chosenFormat;
      printJob . setCopies ( 1 );

      if ( source == this.menuItems[0] ) {
        // A cancelled dialog returns the format it was given, so chosenFormat is then simply the
        // default.
        this.chosenFormat = printJob . pageDialog ( pf );
        return;
      }
      SummaryPrintable printable = new SummaryPrintable (
          this );
      printJob . setPrintable ( printable, pf );
      try {
        if ( printJob . printDialog () ) {
          int pageSize = 0;
          // print in chunks of 55 rows until the last row has been sent
          do {
            // Each pass covers rows pageSize..pageSize+54 clamped to the last row; e.g. 120 rows
            // print as 0-54, 55-109 and 110-119, each as a separate print call.
            int nextPage = pageSize + 55 - 1;
            if ( nextPage > this.nameModel . getSize () - 1 ) {
              nextPage = this.nameModel . getSize () - 1;
              printable . setOffset ( pageSize, nextPage );
              printJob . print ();
            }
            else {
              printable . setOffset ( pageSize, nextPage );
              printJob . print ();
            }
            if ( nextPage == (this.nameModel . getSize () - 1) ) {
              return;
            }
            pageSize = nextPage + 1;
          }
          while ( true );
        }
      }
      catch ( PrinterException pe ) {
      }
      return;
    }
    if ( source == this.menuItems[2] ) {
      this . close ();
    }
  }
  
  /**
   * Returns at once if already closed. The listener is removed before dispose so the closed event
   * does not call back into close.
   */
  public synchronized void close () {
    if ( this.frame == null ) {
      return;
    }
    this.frame.removeInternalFrameListener ( this );
    for (int idx = 0; idx < this.menuItems.length; idx++) {
      this.menuItems[idx].removeActionListener ( this );
    }
    if ( this.contentPanel != null ) {
      this.contentPanel.removeAll ();
      this.contentPanel = null;
    }
    if ( this.listPanel != null ) {
      this.listPanel.removeAll ();
      this.listPanel = null;
    }
    this.frame.setVisible ( false );
    this.frame.removeAll ();
    this.frame.dispose ();
    this.frame = null;
  }
  
  public synchronized void insertTimedEntry ( String title
                                            , String insertItem
                                            , double insertValue
                                            , DecimalFormat fmt ) {
    // binary search for the insertion point according to sortMode
    int min = 0, max = this.nameModel . getSize () + 1;
    for (int px = (max - min)/2 ; max - min > 1; px = min + (max - min)/2) {
      switch ( this.sortMode ) {
        case 0:
          // Trace with names b, d, f and new e: px 2 compares d, e is greater so min is 2; px 3
          // compares f, e is smaller so max is 3; e is inserted at index 2. Equal keys fall to the
          // else branch, so a new entry goes before its equals.
          if ( insertItem.compareTo ( 
              (String) this.nameModel . getElementAt (px - 1) ) > 0 ) {
            min = px;
          }
          else {
            max = px;
          }
          break;
        case 1:
          // The stored value text is parsed back with Double.valueOf, so fmt must produce text
          // that parses as a plain double.
          double compareVal = Double . valueOf (
              (String) this.timeModel . getElementAt (px - 1) ) . doubleValue ();
          if ( insertValue > compareVal ) {
            min = px;
          }
          else {
            max = px;
          }
          break;
        case 2:
          compareVal = Double . valueOf (
              (String) this.timeModel . getElementAt (px - 1) ) . doubleValue ();
          if ( insertValue < compareVal ) {
            min = px;
          }
          else {
            max = px;
          }
      }
    }
    int px = min;
    // With an empty list the loop never runs and min is 0, so the add branch appends the first
    // row.
    if ( px < this.nameModel . getSize () ) {
      this.nameModel . insertElementAt (insertItem.trim (), min);
      this.timeModel . insertElementAt (fmt.format (insertValue), min);
    }
    else {
      this.nameModel . addElement (insertItem.trim ());;
      this.timeModel . addElement (fmt.format (insertValue));;
    }
    this . updateTitle ( title );
  }
  
  public synchronized void insertEntry ( String title
                                       , String insertItem
                                       , String insertAt ) {
    // binary search for the insertion point according to sortMode
    int min = 0, max = this.nameModel . getSize () + 1;
    for (int px = (max - min)/2 ; max - min > 1; px = min + (max - min)/2) {
      switch ( this.sortMode ) {
        case 0:
          if ( insertItem.compareTo ( 
              (String) this.nameModel . getElementAt (px - 1) ) > 0 ) {
            min = px;
          }
          else {
            max = px;
          }
          break;
        case 1:
          // Values are compared as strings here, so the order is lexicographic rather than
          // numeric.
          if ( insertAt.compareTo ( 
              (String) this.timeModel . getElementAt (px - 1) ) > 0 ) {
            min = px;
          }
          else {
            max = px;
          }
          break;
        case 2:
          if ( insertAt.compareTo ( 
              (String) this.timeModel . getElementAt (px - 1) ) < 0 ) {
            min = px;
          }
          else {
            max = px;
          }
      }
    }
    int px = min;
    if ( px < this.nameModel . getSize () ) {
      this.nameModel . insertElementAt (insertItem.trim (), min);
      this.timeModel . insertElementAt (insertAt, min);
    }
    else {
      this.nameModel . addElement (insertItem.trim ());;
      this.timeModel . addElement (insertAt);;
    }
    this . updateTitle ( title );
  }
  
  public void updateTitle ( String title ) {
    // Title, then a suffix chosen by whether sortMode is 0, then the current row count.
    StringBuffer titleString =
        (this.sortMode == 0) ?
        new StringBuffer (title + decode (""))
      : new StringBuffer (title + decode (""));
    titleString . append ( this.nameModel.getSize () );
    this.frame . setTitle ( titleString.toString () );
  }
  
  public void shiftTimes ( double shiftValue ) {
    for (int idx = 0, limit = this.timeModel.getSize (); idx < limit; idx++) {
      String entry = (String) this.timeModel . getElementAt ( idx );
      // A colon at index 1 means a one-digit minute field; otherwise the minute field is taken as
      // the first two characters. E.g. "3:25.4" gives 3*60 + 25.4 = 205.4, from which shiftValue
      // is subtracted before reformatting.
      if ( entry.indexOf (':') == 1 ) {
        double entryValue =
               Double.valueOf (entry.substring (0, 1)) . doubleValue () * 60.0
             + Double.valueOf (entry.substring (2)) . doubleValue ();
        this.timeModel.setElementAt ( formatTime (entryValue - shiftValue), idx );
      }
      else {
        double entryValue =
            Double.valueOf (entry.substring (0, 2)) . doubleValue () * 60.0
          + Double.valueOf (entry.substring (3)) . doubleValue ();
        this.timeModel.setElementAt ( formatTime (entryValue - shiftValue), idx );
      }
    }
  }
  
  private String formatTime ( double minutesValue ) {
    // The argument is a count of seconds: 205.4 gives 3 whole minutes and 25.4 remaining seconds.
    int mins = ( int ) (minutesValue/60.0);
    double secs = minutesValue - mins * 60;
    String minsStr = (mins < 10) 
      ? decode ("") + mins
      : "" + mins;
    // Non-positive seconds are clamped to 0.0 so a shift past zero never prints a negative seconds
    // field.
    if ( secs <= 0 ) {
      secs = 0.0;
    }
    // The threshold is 9.95 rather than 10 because tenthsFormat rounds 9.95 and above to "10.0",
    // which already has two digits.
    String secsStr = (secs < 9.95) 
      ? decode ("") + this.tenthsFormat.format (secs)
      : "" + this.tenthsFormat.format (secs);
    return minsStr + secsStr;
  }
  
  public void drawPage ( Graphics g
                       , int x
                       , int y
                       , FontMetrics fm
                       , int firstRow
                       , int lastRow ) {
    int backoff = 400;
    // With an ascent of 10, spacing is 12, the title lands at y+30 and the first row at y+54, one
    // blank line below the title.
    int startY = y + 3 * fm.getAscent ();
    int spacing = (int) Math . round ( 1.2 * fm.getAscent () );

    g . drawString ( this . frame . getTitle ()
        , x
        , startY );
    startY += spacing;
    for ( int idx = firstRow; idx <= lastRow; idx++ ) {
      startY += spacing;
      // Rows are numbered from 1 on paper even though firstRow and lastRow are zero-based indexes;
      // values are drawn a fixed 400 units right of x.
      String headline = (idx + 1) + decode ("") 
          + (String) this . nameList . getModel () . getElementAt ( idx );
      g . drawString ( headline
          , x
          , startY );
      String runtime = (String) this . timeList . getModel () . getElementAt ( idx );
      g . drawString ( runtime
          , x + backoff
          , startY );
    }
    return;
  }
  
  public void internalFrameIconified (
        InternalFrameEvent e ) {
  }
  public void internalFrameActivated (
        InternalFrameEvent e ) {
  }
  /**
   * The only frame event with a response; closing the frame by its own button ends in the same
   * teardown as the close menu item.
   */
  public void internalFrameClosed (
        InternalFrameEvent e ) {
    this . close ();
  }
  public void internalFrameDeiconified (
        InternalFrameEvent e ) {
  }
  public void internalFrameClosing (
        InternalFrameEvent e ) {
  }
  public void internalFrameOpened (
        InternalFrameEvent e ) {
  }
  public void internalFrameDeactivated (
        InternalFrameEvent e ) {
  }

  // string constants are stored XOR-masked with a repeating five-value key
  private static String decode ( String s ) {
    // XOR is its own inverse, so running this method on a decoded string gives back the stored
    // form.
    char[] cs = s.toCharArray ();
    for ( int idx = 0; idx < cs.length; idx++ ) {
      int key;
      switch ( idx % 5 ) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 44;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 80;
          break;
      }
      cs [idx] = (char) (cs [idx] ^ key);
    }
    return new String ( cs );
  }
}
