/*
 * Shows an image drawn by a Gauge renderer inside a scrollable JInternalFrame on a JDesktopPane,
 * with a menu bar for page setup, printing, closing, a black or white colour theme and growing or
 * shrinking the frame. Position and size are kept as percentages of the usable screen area.
 * layoutFrame turns these into pixel bounds and rebuilds the renderer, icon, label and panels each
 * time it runs. updateBounds turns changed pixel sizes back into percentages before calling
 * layoutFrame. Both constructors fill the fields and then call buildFrame, which runs buildMenus
 * before layoutFrame because layoutFrame places menuBar and passes contrastColor, which the theme
 * selection sets.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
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

//描画パネル
public final class ChartView implements ActionListener, InternalFrameListener {
    
	/**
	 * Usable screen area, set once in buildFrame: screen size minus the side margins, and minus
	 * the top, bottom and menu bar heights; this is the 100% reference for the percentage fields.
	 */
	private int maxWidth;
	private int maxHeight;
	/**
	 * Pixel margins fixed by both constructors (top 50, the others 4); menuBarHeight 23 is also
	 * the menu bar's preferred height.
	 */
	private int topMargin;
	private int bottomMargin;
	private int leftMargin;
	private int rightMargin;
	private int menuBarHeight;
	
	/**
	 * Size handed to Gauge: frame size minus 20 across and 84 down, never below 92×50.
	 */
	private int canvasWidth;
	private int canvasHeight;
	
	private JDesktopPane desktop;
	private JInternalFrame frame;
	
	private JMenuBar menuBar;
	private JMenuItem blackItem;
	private JMenuItem whiteItem;
	
	/**
	 * Slot layout that actionPerformed depends on: 0 opens the page dialog, 1 prints, 2 closes, 3
	 * and 4 are the black and white theme items, 5–10 the increase submenu, 11–16 the decrease
	 * submenu.
	 */
	private JMenuItem[] menuItems;
	/**
	 * Result of the last page dialog; once non-null it replaces the default letter landscape
	 * format for later dialogs and prints.
	 */
	private PageFormat chosenFormat;
	/**
	 * The first five (1.2–2.0) serve increase slots 5–9 and the last five (0.8–0.2) serve decrease
	 * slots 11–15; slots 10 and 16 set sizes directly.
	 */
	private double[] zoomFactors;
	/**
	 * Menu labels, indexed the same way as menuItems.
	 */
	private String[] commands;
	private char[] mnemonics;
	
	private JPanel toolbarPanel;
	private JScrollPane scrollPane;
	private JPanel canvasPanel;
	
	private ImageIcon pageIcon;
	private JLabel imageLabel;
	
	private Gauge renderer;
	
	private ImageIcon frameIcon;
	
	private double zoom;
	private String title;
	private String imageName;
	/**
	 * Position is a percentage of the free space (maxWidth - frameWidth), size a percentage of
	 * maxWidth or maxHeight.
	 */
	private double xPercent;
	private double yPercent;
	private double widthPercent;
	private double heightPercent;
	private int frameWidth;
	private int frameHeight;
	private int frameX;
	private int frameY;
	
	/**
	 * Always the opposite of foregroundColor; only selectBlackTheme and selectWhiteTheme set it.
	 */
	private Color contrastColor;
	private Color backgroundColor;
	private Color foregroundColor;
	
	private Color accentColor;
	
	private int gridRows;
	private int gridColumns;
	private int gridGap;
	
	/**
	 * Chooses which Gauge constructor layoutFrame calls; it is true only for the constructor that
	 * takes gridGap.
	 */
	private boolean hasGridGap;
	
	////グリッド間隔を使用
	public ChartView(JDesktopPane desktop,ImageIcon frameIcon,String title,String imageName,double widthPercent,double heightPercent,
	        double xPercent,double yPercent,int gridRows,int gridColumns,double zoom,Color backgroundColor,Color foregroundColor,int gridGap) {
		
	    topMargin = 50;
	    bottomMargin = 4;
	    leftMargin = 4;
	    rightMargin = 4;
	    menuBarHeight = 23;
		
		
		zoomFactors = new double[] { 1.2,1.4,1.6,1.8,2.0,0.8,0.6,0.5,0.4,0.2 };
		
		
		commands = new String[] { decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString("") };
		// Length 17 matches commands, so every index buildMenus reads exists.
		mnemonics = new char[17];
	
		accentColor = Color.red;
		
		this.hasGridGap = true;
		
	    this.desktop = desktop;
	    this.frameIcon = frameIcon;
        this.title = title;
        this.imageName = imageName;
	    this.widthPercent = widthPercent;
	    this.heightPercent = heightPercent;
	    this.xPercent = xPercent;
	    this.yPercent = yPercent;
	    this.gridRows = gridRows;
	    this.gridColumns = gridColumns;
	    this.zoom = zoom;
	    this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.gridGap = gridGap;
		
		// Runs last because buildFrame reads every field assigned above.
		this.buildFrame();
	}
	
	
	////グリッド間隔がない場合
	public ChartView(JDesktopPane desktop,ImageIcon frameIcon,String title,String imageName,double widthPercent,double heightPercent,
	        double xPercent,double yPercent,int gridRows,int gridColumns,double zoom,Color backgroundColor,Color foregroundColor) {
		
	    topMargin = 50;
	    bottomMargin = 4;
	    leftMargin = 4;
	    rightMargin = 4;
	    menuBarHeight = 23;
		
		zoomFactors = new double[] { 1.2,1.4,1.6,1.8,2.0,0.8,0.6,0.5,0.4,0.2 };
		
		commands = new String[] { decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString("") };
		mnemonics = new char[17];
		
		accentColor = Color.red;
		
		// gridGap keeps its default and is never passed to Gauge on this path.
		this.hasGridGap = false;
		
	    this.desktop = desktop;
	    this.frameIcon = frameIcon;
        this.title = title;
        this.imageName = imageName;
	    this.widthPercent = widthPercent;
	    this.heightPercent = heightPercent;
	    this.xPercent = xPercent;
	    this.yPercent = yPercent;
	    this.gridRows = gridRows;
	    this.gridColumns = gridColumns;
	    this.zoom = zoom;
	    this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		
		this.buildFrame();
	}
	
	private void buildFrame() {
		
		// Resizable, closable, maximizable and iconifiable.
		frame = new JInternalFrame(title,true,true,true,true);
		
		desktop = desktop;
		
		// Clamps position percentages into 0–100 so the frame stays within the free space; for
		// example, xPercent 150 becomes 100, which puts the frame flush right.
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
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		// For example, a 1920×1080 screen gives maxWidth 1912 and maxHeight 1080 - 77 = 1003.
		maxWidth = screenSize.width - (leftMargin + rightMargin);
		maxHeight = screenSize.height - (topMargin + bottomMargin + menuBarHeight);
		
		frame.setFrameIcon(frameIcon);
		
		// Registered so that internalFrameClosed reaches close.
		frame.addInternalFrameListener(this);
		
		buildMenus();
		
		layoutFrame();
		
		frame.pack();
		
		// Adds the frame to desktop layer 3.
		desktop.add(frame,new Integer(3));
		
		frame.show();
		
		// A vetoed selection is ignored and the frame stays shown but unselected.
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}
	
	private void buildMenus() {
	
		menuBar = new JMenuBar();
		menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));
				
		// Sized from commands; the code below fills all 17 slots.
		menuItems = new JMenuItem[commands.length];
				
		JMenu displayMenu = new JMenu(decodeString(""));
	    
		
		menuItems[0] = displayMenu.add(new ActionMenuItem(commands[0],mnemonics[0],this));
	
		
		menuItems[1] = displayMenu.add(new ActionMenuItem(commands[1],mnemonics[1],this));
	
		
		displayMenu.addSeparator();
		
		
		menuItems[2] = displayMenu.add(new ActionMenuItem(commands[2],mnemonics[2],this));
		
		menuBar.add(displayMenu);
		
		
		JMenu menu = new JMenu(decodeString(""));
		
		
		blackItem = menu.add(new ActionMenuItem(commands[3],mnemonics[3],this));
				
		
		whiteItem = menu.add(new ActionMenuItem(commands[4],mnemonics[4],this));
		
		menuItems[3] = blackItem;
		menuItems[4] = whiteItem;
				
		// Reference comparison: only the Color.black constant picks the black theme, and any other
		// Color instance, even an equal one, picks white.
		if (foregroundColor == Color.black) {
			selectBlackTheme();
		} else {
			selectWhiteTheme();
		}
		
		menuBar.add(menu);
		
		
		JMenu widthMenu = new JMenu(decodeString(""));
		JMenu increaseMenu = new JMenu(decodeString(""));
		JMenu decreaseMenu = new JMenu(decodeString(""));
		
		widthMenu.add(increaseMenu);
		widthMenu.add(decreaseMenu);
		
		
		// Each pass fills one increase slot (5–10) and one decrease slot (11–16).
		for (int i = 0; i < 6; i++) {
			menuItems[i + 5] = increaseMenu.add(new ActionMenuItem(commands[i + 5],mnemonics[i + 5],this));
			
			menuItems[i + 11] = decreaseMenu.add(new ActionMenuItem(commands[i + 11],mnemonics[i + 11],this));
			
		}
		
		menuBar.add(widthMenu);
	}
	
	private void layoutFrame() {
		
		// For example, maxWidth 1912 at widthPercent 50 gives 956, and xPercent 50 gives (1912 -
		// 956) × 0.5 = 478.
		frameWidth = (int)((maxWidth * widthPercent) / 100.0);
		frameHeight = (int)((maxHeight * heightPercent) / 100.0);
		frameX = (int)(((maxWidth - frameWidth) * xPercent) / 100.0);
		frameY = (int)(((maxHeight - frameHeight) * yPercent) / 100.0);
		
		// The 126-pixel minimum is applied after frameX and frameY are computed, so the position
		// uses the unclamped size.
		int minWidth = 126;
		int minHeight = 126;
		
		if (frameWidth < minWidth) {
			frameWidth = minWidth;
		}

		if (frameHeight < minHeight) {
			frameHeight = minHeight;
		}
		
		frame.setBounds(frameX,frameY,frameWidth,frameHeight);
		
		// For example, a 956×500 frame gives a 936×416 canvas.
		canvasWidth = frameWidth - 20;
		canvasHeight = frameHeight - 84;
		
		int minCanvasWidth = 92;
		int minCanvasHeight = 50;
		
		if (canvasWidth < minCanvasWidth) {
			canvasWidth = minCanvasWidth;
		}
		
		if (canvasHeight < minCanvasHeight) {
			canvasHeight = minCanvasHeight;
		}
				
		frame.setBackground(backgroundColor);
		
		// Each layout rebuilds the renderer and components, so the previous ones are released
		// first.
		if (this.renderer != null) {
			this.renderer.dispose();
			this.renderer = null;
		}
		
		if (toolbarPanel != null) {
			toolbarPanel.removeAll();
			toolbarPanel = null;
		}
		
		if (canvasPanel != null) {
			canvasPanel.removeAll();
			canvasPanel = null;
		}
		
		if (this.scrollPane != null) {
			this.scrollPane = null;
		}
		
		
		if (this.hasGridGap) {
		    this.renderer = new Gauge(this.canvasWidth,this.canvasHeight,this.imageName,this.gridRows,this.gridColumns,this.zoom,this.contrastColor,accentColor,this.backgroundColor,this.foregroundColor,this.gridGap);
		} else {
		    this.renderer = new Gauge(this.canvasWidth,this.canvasHeight,this.imageName,this.gridRows,this.gridColumns,this.zoom,this.contrastColor,accentColor,this.backgroundColor,this.foregroundColor);
		}
		
		if (this.pageIcon != null) {
			this.pageIcon.getImage().flush();
			this.pageIcon = null;
		}
		
		// The label shows the renderer's drawBuffer through this icon; theme changes and setZoom
		// repaint the label after the renderer redraws instead of building a new icon.
		pageIcon = new ImageIcon(renderer.drawBuffer);
		imageLabel = new JLabel(pageIcon);
		
		imageLabel.setVerticalAlignment(SwingConstants.TOP);
		imageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		imageLabel.setBounds(0,0,pageIcon.getIconWidth(),pageIcon.getIconHeight());
		
		
		toolbarPanel = new JPanel(new BorderLayout());
		toolbarPanel.setBackground(backgroundColor);

		
		// The menu bar width follows the canvas width on each layout.
		menuBar.setPreferredSize(new Dimension(canvasWidth,menuBarHeight));
		toolbarPanel.add(menuBar,BorderLayout.NORTH);
		
		
		canvasPanel = new JPanel(new BorderLayout());
		canvasPanel.setBackground(backgroundColor);
		canvasPanel.add(imageLabel,BorderLayout.CENTER);
		
		
		scrollPane = new JScrollPane(canvasPanel);	
		
		toolbarPanel.add(scrollPane,BorderLayout.CENTER);
		scrollPane.setBackground(backgroundColor);
		
		frame.setContentPane(toolbarPanel);
	}
	
	private void updateBounds() {
		
		// Reads the current location, which may have been dragged, and turns the pixel size and
		// position back into percentages so that layoutFrame can recompute bounds; truncation
		// there can drop a pixel.
		Point point = frame.getLocation();
		
		xPercent = Math.min((point.x * 100.0) / (maxWidth - frameWidth),100.0);
		yPercent = Math.min((point.y * 100.0) / (maxHeight - frameHeight),100.0);
		
		widthPercent = (frameWidth * 100.0) / maxWidth;
		heightPercent = (frameHeight * 100.0) / maxHeight;
		
		layoutFrame();
						
		frame.reshape(frameX,frameY,frameWidth,frameHeight);
	}
	
	public void setZoom(double zoom) {
		
		// Does nothing after close, which sets renderer to null.
		if (renderer == null) {
			return;
		}
	
		this.zoom = zoom;
		
		renderer.render(zoom);
		
		try {
			// Blocks until the repaint has run on the event thread; any exception from the wait or
			// the task is swallowed.
			SwingUtilities.invokeAndWait(new PreviewRepaintTask(this) );
		} catch (Exception e) {
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		
		Object source = e.getSource();
		
		if (source == menuItems[0] || source == menuItems[1]) {
			
			PrinterJob printJob = PrinterJob.getPrinterJob();
			
			
			// 612×792 points is US Letter at 72 points per inch, with 36-point margins on each
			// side (36 + 540 + 36 = 612).
			Paper paper = new Paper();
			paper.setSize(612.0,792.0);
			paper.setImageableArea(36.0,36.0,540.0,720.0);
			
			PageFormat pageFormat = new PageFormat();
			pageFormat.setPaper(paper);
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
			if (chosenFormat != null)
				pageFormat = chosenFormat;
			
			printJob.setCopies(1);
			
			if (source == menuItems[0]) {
				// Stores the dialog's result so that later dialogs and prints start from it.
				chosenFormat = printJob.pageDialog(pageFormat);
			}
			
			
			if (source == menuItems[1]) {
	
				// Prints the renderer's current drawBuffer.
				printJob.setPrintable(new ScaledImagePrintable(renderer.drawBuffer),pageFormat);
				
				try {
					
					// Prints only if the user confirms; a PrinterException is ignored.
					if (printJob.printDialog()) {	
						printJob.print();
					}
					
				} catch (PrinterException e1) {
				}
			}
			
			return;
		}
		
		if (source == menuItems[2]) {
			close();
			return;
		}
		
			
		// Recolours the existing renderer and redraws it at the current zoom without rebuilding
		// the layout.
		if (source == blackItem) {
		
			selectBlackTheme();
			
			renderer.setColors(foregroundColor,contrastColor);
			
			renderer.refresh(zoom);
			
			imageLabel.repaint();
			
			return;
		}
		
		if (source == whiteItem) {
		
			selectWhiteTheme();
			
			renderer.setColors(foregroundColor,contrastColor);
			
			renderer.refresh(zoom);
			
			imageLabel.repaint();
			
			return;		
		}
		
		// Slots 5–9 multiply the size by 1.2–2.0, capped at the maximum (956×500 × 1.2 gives
		// 1147×600); slot 10 jumps straight to the maximum.
		for (int i = 0; i < 6; i++) {	
						
			if (source == menuItems[i + 5]) {
				
				if (i < 5) {
				
					frameWidth = (int)(frameWidth * zoomFactors[i]);
					frameHeight = (int)(frameHeight * zoomFactors[i]);
					
					frameWidth = Math.min(frameWidth,maxWidth);	
					frameHeight = Math.min(frameHeight,maxHeight);
								
				} else {
					
					frameWidth = maxWidth;
					frameHeight = maxHeight;
				}
				
				updateBounds();
				return;
			}
		}
		
		// Slots 11–15 multiply by 0.8–0.2, floored at 10% of the maximum (191 of 1912); slot 16
		// jumps to that floor; layoutFrame's 126 minimum still applies.
		for (int i = 0; i < 6; i++) {
			
			if (source == menuItems[i + 11] ) {
				
				if (i < 5) {
				
					frameWidth = (int)(frameWidth * zoomFactors[i + 5]);
					frameHeight = (int)(frameHeight * zoomFactors[i + 5]);
					
					frameWidth = Math.max(frameWidth,(int)(maxWidth * 0.1));
					frameHeight = Math.max(frameHeight,(int)(maxHeight * 0.1));
								
				} else {
					
					frameWidth = (int)(maxWidth * 0.1);
					frameHeight = (int)(maxHeight * 0.1);
				}
				
				updateBounds();
				return;
			}
		}
	}
	
	public void close() {
		
		// A second call returns here because the first call sets frame to null.
		if (frame == null) {
			return;
		}
		
		
		if (this.renderer != null) {
			this.renderer.dispose();
			this.renderer = null;
		}
		
		if (toolbarPanel != null) {
			toolbarPanel.removeAll();
			toolbarPanel = null;
		}
		
		if (canvasPanel != null) {
			canvasPanel.removeAll();
			canvasPanel = null;
		}
		
		if (this.pageIcon != null) {
			this.pageIcon.getImage().flush();
			this.pageIcon = null;
		}
		
		// Removed before dispose, so a closed event raised during disposal does not call close
		// again.
		frame.removeInternalFrameListener(this);
		
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i].removeActionListener(this);
		}
		
		if (this.scrollPane != null) {
			this.scrollPane = null;
		}
		
		frame.setVisible(false);
		frame.removeAll();
		frame.dispose();
		frame = null;
	}
	
	private void selectBlackTheme() {
		
		// Disables the active theme's item so that only the other theme can be chosen.
		blackItem.setEnabled(false);
		whiteItem.setEnabled(true);
		
		foregroundColor = Color.black;
		contrastColor = Color.white;
	}
	
	private void selectWhiteTheme() {
		
		blackItem.setEnabled(true);
		whiteItem.setEnabled(false);
		
		foregroundColor = Color.white;
		contrastColor = Color.black;
	}
	
	public void setTitle(String title) {
		frame.setTitle(title);
	}
	
	public void internalFrameIconified(InternalFrameEvent e) {
	}
	
	public void internalFrameActivated(InternalFrameEvent e) {
	}
	
	public void internalFrameClosed(InternalFrameEvent e) {
		close();
	}
	
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}
	
	public void internalFrameClosing(InternalFrameEvent e) {
	}
	
	public void internalFrameOpened(InternalFrameEvent e) {
	}
	
	public void internalFrameDeactivated(InternalFrameEvent e) {
	}
	
	/**
	 * Static accessors that let PreviewRepaintTask reach the private icon and label.
	 */
	static ImageIcon getPageIcon(ChartView o) {
		return o.pageIcon;
	}
	
	static JLabel getImageLabel(ChartView o) {
		return o.imageLabel;
	}
	
	// XOR-decodes an encoded string literal with a repeating five-character key
	private static String decodeString(final String inData) {
		char[] out = inData.toCharArray();
		int len = out.length;
		
		for (int i = 0; i < len; i++) {
			int mask = ((int) '$');

			// The position modulo 5 picks the mask; positions 0–3 use their own characters and
			// position 4 keeps the default set just above.
			switch (i % 5) {
				case 0:
					mask = ((int) ',');
					break;
				case 1:
					mask = ((int) '"');
					break;	
				case 2:
					mask = ((int) 'g');
					break;
				case 3:
					mask = ((int) '8');
					break;	
			}
			
		    // XOR is its own inverse, so the same routine also produces the encoded form.
		    out[i] = (char) (out[i] ^ mask);
		}
		return new String(out);
	}
}
