/*
 * Opens an internal desktop window that shows one or two entries picked in a list, checks each one
 * against a PagedLog store, and builds a CurveModel per entry. It lays out header, info, digit and
 * track panels around those models and creates one PathRunnerThread per model. The shared field
 * currentIndex chooses which model the side panels show, and swapTitles flips it. refreshPage
 * keeps the runners in step: each one is suspended once it reaches a shared mark, and all are
 * resumed together when the last one arrives. The constructor must create contentPanel before
 * initMenuBar and run loadSelection before initPanels, because the panels read cars[currentIndex].
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;


public final class RaceWindow
		implements ActionListener, InternalFrameListener {
	/**
	 * Desktop that receives this frame on layer 3; MessageDialogs and the side panels are also
	 * given it.
	 */
	JDesktopPane desktop;
	JInternalFrame frame;
	ImageIcon icon;
	/**
	 * Owner dialog whose play, pause, stop and last buttons are switched by initPageViews and
	 * closeWindow, and whose frame gets the selection back after setup and reset.
	 */
	RaceDialog host;
	JList pageList;
	PagedLog store;
	/**
	 * One model per shown entry, in the same order as titles; its length is carCount.
	 */
	CurveModel[] cars;
	String[] titles;
	ScoreTracker summaryPanel;
	ChartViewController detailPanel;
	PlotManager toolPanel;
	TrackView trackView;
	PathRunnerThread[] runners;
	private JLabel[] digitLabels;
	private JLabel firstTitleLabel;
	private JLabel sizeLabel;
	private JLabel secondTitleLabel;
	private JLabel fourthTitleLabel;
	private JLabel statusLabel;
	private JLabel amountLabel;
	private JLabel nameTitleLabel;
	private JLabel nameLabel;
	private JLabel altTitleLabel;
	private JLabel altNameLabel;
	private Font titleFont;
	private int frameWidth;
	private int frameHeight;
	private int frameX;
	private int frameY;
	private int initialX;
	private int initialY;
	private JPanel contentPanel;
	private JPanel pagesPanel;
	private JPanel navPanel;
	private JPanel infoPanel;
	private JPanel digitPanel;
	private JPanel headerPanel;
	/**
	 * Menu captions in the same order as menuItems; actionPerformed checks items by their index.
	 */
	private static String[] commands = { decryptString(""),
			decryptString(""),
			decryptString(""),
			decryptString(""),
			decryptString(""),
			decryptString("")};
	/**
	 * Left at the char default, so every menu item gets the same mnemonic value.
	 */
	private static char[] mnemonics = new char[6];
	private JMenuItem[] menuItems;
	/**
	 * Page format returned by the page setup dialog; once set, it replaces the default landscape
	 * Letter format on later prints.
	 */
	private PageFormat chosenFormat;
	JMenuItem oneUpItem;
	JMenuItem twoUpItem;
	JMenuItem swapItem;
	private String leftTitle;
	private String rightTitle;
	private Color backgroundColor = new Color(188, 255, 208);
	private Color captionColor = Color.gray;
	private Color valueColor = Color.red;
	private DecimalFormat oneDecimalFormat;
	private DecimalFormat twoDecimalFormat;
	/**
	 * Upper bound on carCount, so at most two selected entries are loaded even when more are
	 * selected.
	 */
	private int maxVisible = 2;
	/**
	 * Per runner: set when the runner has been suspended at the current mark, or when its model is
	 * done; refreshPage clears it on resume.
	 */
	public boolean[] renderedFlags;
	/**
	 * Per runner: set once its model's stateCode reads 2, after which refreshPage never suspends
	 * or resumes it again.
	 */
	public boolean[] completeFlags;
	/**
	 * Public flag checked by refreshPage: while it is true, a finished round does not resume the
	 * runners.
	 */
	public boolean finished;
	private boolean scaled;
	private boolean primaryFlag;
	private boolean secondaryFlag;
	private boolean exists;
	private int pageIndex;
	private int carCount;
	/**
	 * Index into cars of the entry shown in the side panels; swapTitles switches it between 0 and
	 * 1.
	 */
	private int currentIndex;
	private boolean enabled = true;
	/**
	 * Mark that every unfinished runner must reach before the next round; closeWindowData resets
	 * it to 0.
	 */
	private double baseValue = 0.0D;
	/**
	 * Largest cycleLength seen at a suspension; it becomes the next baseValue when a round
	 * completes.
	 */
	private double peakValue = 0.0D;
	/**
	 * Preferred menu bar height in pixels, used by initMenuBar.
	 */
	private int menuBarHeight = 23;

	public RaceWindow(RaceDialog host, JDesktopPane desktop, ImageIcon icon,
			int initialX, int initialY, int offset, int pageIndex,
			String name, JList pageList, PagedLog store,
			boolean scaled) {
		// The four true arguments make the frame resizable, closable, maximizable and iconifiable.
		this.frame = new JInternalFrame((String) null, true, true, true,
				true);

		double amount;
		String unit;
		// With scaled set, the table value is multiplied by UnitMath.KM_PER_MILE and formatted
		// with two decimals for the title.
		if (scaled) {
			amount = LookupTables2.valueTable[pageIndex] * UnitMath.KM_PER_MILE;
			unit = decryptString("");
		} else {
			amount = LookupTables2.valueTable[pageIndex];
			unit = decryptString("");
		}
		this.oneDecimalFormat = new DecimalFormat();
		this.oneDecimalFormat.setMaximumFractionDigits(1);
		this.oneDecimalFormat.setMinimumFractionDigits(1);
		this.twoDecimalFormat = new DecimalFormat();
		this.twoDecimalFormat.setMaximumFractionDigits(2);
		this.twoDecimalFormat.setMinimumFractionDigits(2);
		String title = decryptString("")
				+ this.twoDecimalFormat.format(amount) + unit;
		this.frame.setTitle(name + title);
		this.host = host;
		this.desktop = desktop;
		this.icon = icon;
		this.pageIndex = pageIndex;
		this.pageList = pageList;
		this.store = store;
		this.scaled = scaled;
		this.initialX = initialX;
		this.initialY = initialY;

		this.frame.setFrameIcon(icon);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		double widthRatio = 69.0D;
		double heightRatio = 71.0D;
		// The frame takes 69% of the screen width and 71% of its height, truncated; a 1920x1080
		// screen gives 1324x766.
		this.frameWidth = ((int) (screen.width * widthRatio / 100.0D));
		this.frameHeight = ((int) (screen.height * heightRatio / 100.0D));
		this.frameX = initialX;
		this.frameY = (initialY + offset);
		this.frame.setBounds(this.frameX, this.frameY, this.frameWidth,
				this.frameHeight);
		this.frame.setBackground(this.backgroundColor);
		this.titleFont = new Font(decryptString(""), 1, 15);
		this.contentPanel = new JPanel(new BorderLayout());
		this.contentPanel.setBackground(this.backgroundColor);
		this.pagesPanel = new JPanel();
		this.pagesPanel.setBackground(this.backgroundColor);

		this.frame.addInternalFrameListener(this);
		initMenuBar();
		// If any entry fails its checks, the constructor stops here: the frame is never filled,
		// added or shown, and the host keeps its earlier selection.
		if (!loadSelection())
			return;
		initPanels();

		JScrollPane scroll = new JScrollPane(this.pagesPanel);
		this.contentPanel.add(scroll,
				BorderLayout.CENTER);
		initPageViews();
		this.frame.setContentPane(this.contentPanel);
		this.frame.pack();
		// With UnitMath.DEBUG_FLAG set, the frame is built but not added to the desktop or shown.
		if (!UnitMath.DEBUG_FLAG) {
			// On screens taller than 768 pixels, the packed frame is cut to end at the bottom of
			// toolPanel's bounds: height = plot y + plot height - frame y.
			if (screen.height > 768) {
				Rectangle plotBounds = this.toolPanel.getBounds();
				Rectangle frameBounds = this.frame.getBounds();
				int plotBottom = plotBounds.y + plotBounds.height - 1;
				int adjustedHeight = plotBottom - frameBounds.y + 1;
				this.frame.setSize(new Dimension(frameBounds.width,
						adjustedHeight));
			}
			// Layer 3 is given as an Integer so the desktop treats it as a layer constraint.
			this.desktop.add(this.frame, new Integer(3));
			this.frame.show();
			try {
				this.frame.setSelected(true);
			} catch (PropertyVetoException ignored) {
			}
		}
		try {
			// Selection goes back to the host's frame, so the new window opens without taking the
			// host's focus.
			host.frame.setSelected(true);
		} catch (PropertyVetoException ignored) {
		}
	}

	/**
	 * Reads the selected list items as titles and caps carCount at maxVisible. For each loaded
	 * entry it checks the store and builds a CurveModel. It returns false after showing a message
	 * when an entry is missing from the store, has no page, or its model reports a status above
	 * zero. Per-page codes of 1 or 2 only show a message and do not stop the load.
	 */
	private boolean loadSelection() {
		int[] selectedIndices = this.pageList.getSelectedIndices();
		this.titles = new String[selectedIndices.length];
		for (int i = 0; i < selectedIndices.length; i++) {
			int listIndex = selectedIndices[i];
			this.titles[i] = new String((String) this.pageList.getModel()
					.getElementAt(listIndex));
		}
		// Three selected items give carCount 2, so only the first two titles get models.
		this.carCount = Math.min(selectedIndices.length, this.maxVisible);
		// With a single entry, the right title is set from a literal instead of a second
		// selection.
		if (this.carCount == 1) {
			this.leftTitle = this.titles[0];
			this.rightTitle = ("");
		} else {
			this.leftTitle = this.titles[0];
			this.rightTitle = this.titles[1];
		}
		this.currentIndex = 0;

		this.cars = new CurveModel[this.carCount];
		for (int i = 0; i < this.carCount; i++) {
			try {
				// These store checks may throw IOException; the catch swallows it, so the flags
				// keep their values from the previous loop pass.
				this.exists = this.store.containsKey(this.titles[i]);
				if (!this.exists) {
					String message = decryptString("")
							+ this.titles[i];
					new MessageDialog(message, this.desktop, this.icon);
					return false;
				}
				this.primaryFlag = this.store.containsPage(this.titles[i]);
				if (!this.primaryFlag) {
					this.secondaryFlag = this.store.containsPage(decryptString(""));
					if (!this.secondaryFlag) {
						String message = decryptString("")
								+ this.titles[i];
						new MessageDialog(message, this.desktop, this.icon);
						return false;
					}
				}
			} catch (IOException ignored) {
			}
			// The model is built from primaryFlag, so an entry without its own page falls back to
			// what the store holds under the secondary key.
			this.cars[i] = new CurveModel(this.primaryFlag, this.store);
			// Any positive status aborts the whole load; statuses 1 to 5 each show their own
			// message first, and a higher status aborts without a message.
			if (this.cars[i].status > 0) {
				if (this.cars[i].status == 1) {
					String message = decryptString("")
							+ this.titles[i];
					new MessageDialog(message, this.desktop, this.icon);
				}
				if (this.cars[i].status == 2) {
					String message = decryptString("")
							+ this.titles[i];
					new MessageDialog(message, this.desktop, this.icon);
				}
				if (this.cars[i].status == 3) {
					String message = decryptString("")
							+ this.titles[i];
					new MessageDialog(message, this.desktop, this.icon);
				}
				if (this.cars[i].status == 4) {
					String message = decryptString("")
							+ this.titles[i];
					new MessageDialog(message, this.desktop, this.icon);
				}
				if (this.cars[i].status == 5) {
					String message = decryptString("")
							+ this.titles[i];
					new MessageDialog(message, this.desktop, this.icon);
				}
				return false;
			} else {
				int pageStatus;
				// Only the first page whose code is 1 or 2 is reported (break); later page
				// problems in the same entry show no message.
				for (int j = 0; j < this.cars[i].codes.length; j++) {
					pageStatus = this.cars[i].codes[j];
					if (pageStatus == 1) {
						String message = decryptString("")
								+ this.cars[i].labels[j]
								+ decryptString("")
								+ this.titles[i];
						new MessageDialog(message, this.desktop, this.icon);
						break;
					}
					pageStatus = this.cars[i].codes[j];
					if (pageStatus == 2) {
						String message = decryptString("")
								+ this.cars[i].labels[j]
								+ decryptString("")
								+ this.titles[i];
						new MessageDialog(message, this.desktop, this.icon);
						break;
					}
				}
				// Each accepted model takes the window's unit choice and has sound switched off.
				this.cars[i].metric = scaled;
				this.cars[i].soundEnabled = false;
			}
		}
		return true;
	}

	/**
	 * Creates empty progress flags and one runner per model, paced by the speed Calculator gives
	 * for that model. Play and stop are disabled while pause and last are enabled; closeWindow
	 * later reverses play and pause.
	 */
	private void initPageViews() {
		this.renderedFlags = new boolean[this.carCount];
		this.completeFlags = new boolean[this.carCount];
		this.host.setPlayEnabled(false);
		this.host.setPauseEnabled(true);
		this.host.setStopEnabled(false);
		this.host.setLastEnabled(true);
		this.runners = new PathRunnerThread[this.carCount];
		for (int i = 0; i < this.carCount; i++) {
			Calculator calc = new Calculator(this.cars[i]);
			double rate = calc.getSpeed();
			this.runners[i] = new PathRunnerThread(i, this.currentIndex,
					this.enabled, this.cars[i], rate, this);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Every registered source is a JMenuItem from initMenuBar, so the cast holds only for
		// those items.
		JMenuItem source = (JMenuItem) event.getSource();
		if ((source == this.menuItems[0])
				|| (source == this.menuItems[1])) {
			// Items 0 and 1 share this default format: 612x792 points (US Letter at 72 points per
			// inch) with a 576x756 printable area at the origin.
			PrinterJob printer = PrinterJob.getPrinterJob();
			double paperWidth = 612.0D;
			double paperHeight = 792.0D;
			Paper paper = new Paper();
			paper.setSize(paperWidth, paperHeight);
			double marginLeft = 0.0D;
			double marginTop = 0.0D;
			double printableWidth = 576.0D;
			double printableHeight = 756.0D;
			paper.setImageableArea(marginLeft, marginTop, printableWidth,
					printableHeight);
			PageFormat format = new PageFormat();
			format.setPaper(paper);
			// Orientation 0 is PageFormat.LANDSCAPE.
			format.setOrientation(0);
			if (this.chosenFormat != null)
				format = this.chosenFormat;
			printer.setCopies(1);
			if (source == this.menuItems[0]) {
				// Item 0 runs the page setup dialog and keeps whatever format it returns for later
				// prints.
				this.chosenFormat = printer.pageDialog(format);
			} else if (source == this.menuItems[1]) {
				// Item 1 prints the whole internal frame through ComponentPrintable, but only if
				// the user confirms the print dialog; a PrinterException ends the action silently.
				ComponentPrintable printable = new ComponentPrintable(
						this.frame);
				printer.setPrintable(printable, format);
				try {
					if (printer.printDialog()) {
						printer.print();
					}
				} catch (PrinterException e) {
					return;
				}
			}
		} else {
			if (source == this.menuItems[2]) {
				closeWindow();
				return;
			}
			if (source == this.menuItems[3]) {
				swapTitles();
				return;
			}
			// The view radio items need no handling here; their ButtonGroup keeps only one of them
			// selected.
			if (source == this.menuItems[4]) {
				return;
			}
			if (source == this.menuItems[5])
				return;
		}
	}

	/**
	 * Builds the side panels for the current model, then the header, info and digit panels, and a
	 * TrackView drawn into navPanel at 90% of the frame width and 70% of its height. The frame
	 * sizes must already be set, and cars must be loaded.
	 */
	private void initPanels() {
		this.summaryPanel = new ScoreTracker(this.desktop, this.icon,
				this.cars[this.currentIndex], this);
		this.detailPanel = new ChartViewController(this.desktop, this.icon,
				this.cars[this.currentIndex], this);
		this.toolPanel = new PlotManager(this.desktop, this.icon, this);
		initDigitPanel();
		initInfoPanel();
		initHeaderPanel();
		this.navPanel = new JPanel(new BorderLayout());
		double percent = 0.9D;
		int width = (int) Math.round(this.frameWidth * percent);
		percent = 0.7D;
		int height = (int) Math.round(this.frameHeight * percent);
		this.trackView = new TrackView(this.navPanel, this.pageIndex,
				this.carCount, this.enabled, width, height, this.backgroundColor);
		this.pagesPanel.setLayout(new BorderLayout());
		this.pagesPanel.add(this.navPanel, BorderLayout.CENTER);
		this.pagesPanel.add(this.infoPanel, BorderLayout.SOUTH);
		this.pagesPanel.add(this.digitPanel, BorderLayout.EAST);
		this.pagesPanel.add(this.headerPanel,
				BorderLayout.NORTH);
	}

	private void initHeaderPanel() {
		// Two grid rows: the caption takes 15% of each row and the name 85%. The second row exists
		// only when two entries are shown.
		this.headerPanel = new JPanel(new GridLayout(2, 1));
		VariableGridLayout layout1 = new VariableGridLayout(1, 2, 0, 0);
		layout1.setColFraction(0, 0.15D);
		layout1.setColFraction(1, 0.85D);
		JPanel headerRow1 = new JPanel(layout1);
		this.headerPanel.setBackground(this.backgroundColor);
		headerRow1.setBackground(this.backgroundColor);
		headerRow1.setBorder(new BevelBorder(0));
		// Alignment 2 is SwingConstants.LEFT; BevelBorder(0) is a raised bevel.
		this.nameTitleLabel = new JLabel(decryptString(""),
				2);
		this.nameTitleLabel.setFont(this.titleFont);
		this.nameTitleLabel.setForeground(this.captionColor);
		this.nameLabel = new JLabel(this.leftTitle, 2);
		this.nameLabel.setFont(this.titleFont);
		this.nameLabel.setForeground(this.valueColor);
		headerRow1.add(this.nameTitleLabel);
		headerRow1.add(this.nameLabel);
		this.headerPanel.add(headerRow1);

		if (this.carCount > 1) {
			VariableGridLayout layout2 = new VariableGridLayout(1, 2, 0, 0);
			layout2.setColFraction(0, 0.15D);
			layout2.setColFraction(1, 0.85D);
			JPanel headerRow2 = new JPanel(layout2);
			headerRow2.setBackground(this.backgroundColor);
			headerRow2.setBorder(new BevelBorder(0));
			this.altTitleLabel = new JLabel(decryptString(""),
					2);
			this.altTitleLabel.setFont(this.titleFont);
			this.altTitleLabel.setForeground(this.captionColor);
			this.altNameLabel = new JLabel(this.rightTitle, 2);
			this.altNameLabel.setFont(this.titleFont);
			// The second entry's name is blue and the first one's is red (valueColor).
			this.altNameLabel.setForeground(Color.blue);
			headerRow2.add(this.altTitleLabel);
			headerRow2.add(this.altNameLabel);
			this.headerPanel.add(headerRow2);
		} else {
			// With a single entry there is nothing to swap, so the swap menu item is disabled.
			setSwapEnabled(false);
		}
	}

	/**
	 * Makes one label per step of the current model (count). Label i takes values[6 - count + i],
	 * so the panel shows the last count entries of values; indexes stay in range only for counts
	 * from 0 to 6.
	 */
	private void initDigitPanel() {
		String[] values = { "", "", "",
				"", "", "" };

		this.digitPanel = new JPanel(new GridLayout(
				this.cars[this.currentIndex].count, 1));
		Font labelFont = new Font(decryptString(""),
				1, 10);
		// Title justification 2 is TitledBorder.CENTER and position 2 is TitledBorder.TOP.
		this.digitPanel.setBorder(new TitledBorder(new BevelBorder(0),
				decryptString(""), 2,
				2, labelFont));
		this.digitPanel.setBackground(this.backgroundColor);
		Font digitFont = new Font(decryptString(""), 0,
				40);
		this.digitLabels = new JLabel[this.cars[this.currentIndex].count];
		int offset = values.length - this.cars[this.currentIndex].count - 1;
		for (int i = 0; i < this.cars[this.currentIndex].count; i++) {
			this.digitLabels[i] = new JLabel(values[(i + offset + 1)], 0);
			this.digitLabels[i].setFont(digitFont);
			this.digitLabels[i].setForeground(this.captionColor);
			this.digitPanel.add(this.digitLabels[i]);
		}
	}

	/**
	 * Resets every digit label to the caption colour, then marks one label in valueColor. Labels
	 * are indexed in reverse: with count 4 and the model at step 0, label 3 (the bottom one) is
	 * marked. digitLabels must match the current model, which swapTitles ensures by rebuilding
	 * them first.
	 */
	public void highlightDigit() {
		for (int i = 0; i < this.digitLabels.length; i++) {
			this.digitLabels[i].setForeground(this.captionColor);
		}
		int digitIndex = this.cars[this.currentIndex].count
				- this.cars[this.currentIndex].currentIndex - 1;
		this.digitLabels[digitIndex].setForeground(this.valueColor);
		this.digitPanel.repaint();
	}

	private void initInfoPanel() {
		this.infoPanel = new JPanel(new GridLayout(2, 1));
		VariableGridLayout layout1 = new VariableGridLayout(1, 2, 0, 0);
		layout1.setColFraction(0, 0.15D);
		layout1.setColFraction(1, 0.85D);
		JPanel infoRow1 = new JPanel(layout1);
		// Second row columns are 15/55/15/15 percent: caption, status, right-aligned caption
		// (alignment 4), amount.
		VariableGridLayout layout2 = new VariableGridLayout(1, 4, 0, 0);
		layout2.setColFraction(0, 0.15D);
		layout2.setColFraction(1, 0.55D);
		layout2.setColFraction(2, 0.15D);
		layout2.setColFraction(3, 0.15D);
		JPanel infoRow2 = new JPanel(layout2);
		this.infoPanel.setBackground(this.backgroundColor);
		infoRow1.setBackground(this.backgroundColor);
		infoRow2.setBackground(this.backgroundColor);
		infoRow1.setBorder(new BevelBorder(0));
		infoRow2.setBorder(new BevelBorder(0));

		this.firstTitleLabel = new JLabel(decryptString(""),
				2);
		this.firstTitleLabel.setFont(this.titleFont);
		this.firstTitleLabel.setForeground(this.captionColor);
		this.sizeLabel = new JLabel(" ", 2);
		this.sizeLabel.setFont(this.titleFont);
		this.sizeLabel.setForeground(this.valueColor);
		infoRow1.add(this.firstTitleLabel);
		infoRow1.add(this.sizeLabel);
		this.infoPanel.add(infoRow1);

		this.secondTitleLabel = new JLabel(decryptString(""),
				2);
		this.secondTitleLabel.setFont(this.titleFont);
		this.secondTitleLabel.setForeground(this.captionColor);
		this.statusLabel = new JLabel(" ", 2);
		this.statusLabel.setFont(this.titleFont);
		this.statusLabel.setForeground(this.valueColor);

		this.fourthTitleLabel = new JLabel(decryptString(""),
				4);
		this.fourthTitleLabel.setFont(this.titleFont);
		this.fourthTitleLabel.setForeground(this.captionColor);
		this.amountLabel = new JLabel(" ", 2);
		this.amountLabel.setFont(this.titleFont);
		this.amountLabel.setForeground(this.valueColor);
		infoRow2.add(this.secondTitleLabel);
		infoRow2.add(this.statusLabel);
		infoRow2.add(this.fourthTitleLabel);
		infoRow2.add(this.amountLabel);
		this.infoPanel.add(infoRow2);
	}

	/**
	 * Splits elapsedSeconds into a whole part and a remainder, and computes a rate from the page's
	 * table value. If both UnitMath constants are 60, then 150 seconds gives a whole part of 2, a
	 * remainder of 30.0, and for a table value of 1.0 a rate of 24.0.
	 */
	public void updatePageLabel(double elapsedSeconds) {
		int elapsedHours = (int) (elapsedSeconds / UnitMath.SECONDS_PER_MINUTE);
		double remainingMinutes = elapsedSeconds
				- elapsedHours * UnitMath.MINUTES_PER_HOUR;
		double rate = 0.0D;
		// A zero elapsed time leaves the rate at 0 and avoids dividing by zero.
		if (elapsedSeconds != 0.0D) {
			rate = LookupTables2.valueTable[this.pageIndex] / elapsedSeconds
					* UnitMath.MINUTES_PER_HOUR * UnitMath.SECONDS_PER_MINUTE;
		}
		String distanceUnit;
		if (this.scaled) {
			// The rate is converted with KM_PER_MILE only when scaled, matching the unit chosen
			// for the title.
			rate *= UnitMath.KM_PER_MILE;
			distanceUnit = decryptString("");
		} else {
			distanceUnit = decryptString("");
		}
		String text = String.valueOf(elapsedHours) + decryptString("")
				+ this.oneDecimalFormat.format(remainingMinutes)
				+ decryptString("")
				+ this.oneDecimalFormat.format(rate)
				+ " " + distanceUnit;
		this.sizeLabel.setText(text);
	}

	/**
	 * Shows the status text for the current model; stateCode must lie between 0 and 20, and code 0
	 * shows a single space.
	 */
	public void updateStatus() {
		String[] labels = { " ",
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
				decryptString("") };

		this.statusLabel
				.setText(labels[this.cars[this.currentIndex].stateCode]);
	}

	public void updateAmount() {
		// Two fixed decimals in the default locale, e.g. 1234.5 becomes "1,234.50" with US
		// grouping.
		this.amountLabel.setText(this.twoDecimalFormat
				.format(this.cars[this.currentIndex].cycleLength));
	}

	/**
	 * Only reachable with two entries, because the swap item is disabled otherwise. It exchanges
	 * the header names, flips currentIndex between 0 and 1, and tells every runner to toggle its
	 * turn. It then rebuilds the digit panel and side panels for the newly current model, and
	 * reselects the frame.
	 */
	private void swapTitles() {
		String temp = this.leftTitle;
		this.leftTitle = this.rightTitle;
		this.rightTitle = temp;
		this.nameLabel.setText(this.leftTitle);
		this.altNameLabel.setText(this.rightTitle);
		this.currentIndex = (1 - this.currentIndex);
		for (int i = 0; i < this.carCount; i++) {
			this.runners[i].runner.toggleTurn();
		}
		// The digit panel is rebuilt before highlightDigit runs, because the new model's count may
		// differ from the old label count.
		this.pagesPanel.remove(this.digitPanel);
		initDigitPanel();
		this.pagesPanel.add(this.digitPanel, BorderLayout.EAST);
		highlightDigit();
		// the old meters stay in place until the new ones replace them: the active runner uses them
		if (this.summaryPanel != null) {
			this.summaryPanel.release();
		}
		this.summaryPanel = new ScoreTracker(this.desktop, this.icon,
				this.cars[this.currentIndex], this);
		if (this.detailPanel != null) {
			this.detailPanel.clearChart();
		}
		this.detailPanel = new ChartViewController(this.desktop, this.icon,
				this.cars[this.currentIndex], this);
		if (this.toolPanel != null) {
			this.toolPanel.setTitle(this.leftTitle);
		}
		try {
			this.frame.setSelected(true);
		} catch (PropertyVetoException ignored) {
		}
	}

	/**
	 * Synchronized so that flag updates and the round check from concurrent callers do not
	 * interleave. A runner whose cycleLength reaches baseValue is suspended and its peak recorded.
	 * When every runner is done or suspended, baseValue moves to the peak and the unfinished
	 * runners resume. Example: base 0; runner 0 reports 5 and is suspended (peak 5); runner 1
	 * reports 3 and is suspended; now all have arrived, so base becomes 5 and both resume.
	 */
	public synchronized void refreshPage(int pageIndex) {
		// Runners that closeWindow has cleared are ignored.
		if (this.runners[pageIndex] == null) {
			return;
		}
		if (this.cars[pageIndex].stateCode == 2) {
			this.completeFlags[pageIndex] = true;
			this.renderedFlags[pageIndex] = true;
		}
		if (this.cars[pageIndex].cycleLength >= this.baseValue
				&& !this.completeFlags[pageIndex]) {
			this.runners[pageIndex].runner.suspend();
			this.renderedFlags[pageIndex] = true;
			if (this.cars[pageIndex].cycleLength > this.peakValue) {
				this.peakValue = this.cars[pageIndex].cycleLength;
			}
		}
		// wait until every page is either complete or has reached the current mark
		for (int i = 0; i < this.runners.length; i++) {
			if (!this.completeFlags[i] && !this.renderedFlags[i]) {
				return;
			}
		}
		// Once every model is done, no runner is resumed, and the same happens when finished is
		// set.
		boolean allComplete = true;
		for (int i = 0; i < this.runners.length; i++) {
			if (!this.completeFlags[i]) {
				allComplete = false;
				break;
			}
		}
		if (allComplete)
			return;
		if (this.finished)
			return;
		this.baseValue = this.peakValue;
		for (int i = 0; i < this.runners.length; i++) {
			if (!this.completeFlags[i]) {
				this.runners[i].runner.resume();
				this.renderedFlags[i] = false;
			}
		}
	}

	/**
	 * Returns the panels, the track positions and the progress marks to their starting values so a
	 * new pass starts from zero. completeFlags and renderedFlags are left as they are.
	 */
	public void closeWindowData() {
		if (this.summaryPanel != null) {
			this.summaryPanel.refresh();
		}
		if (this.detailPanel != null) {
			this.detailPanel.reset();
		}
		if (this.toolPanel != null) {
			this.toolPanel.reset();
			this.toolPanel.setTitle(this.leftTitle);
		}
		for (int i = 0; i < this.carCount; i++) {
			// Each car marker goes back to the track's start index.
			this.trackView.setValue(i, this.trackView.track.startIndex);
		}
		this.sizeLabel.setText(" ");
		this.baseValue = 0.0D;
		this.peakValue = 0.0D;
		try {
			this.host.frame.setSelected(true);
		} catch (PropertyVetoException ignored) {
		}
	}

	public Dimension getFrameSize() {
		return new Dimension(this.frameWidth, this.frameHeight);
	}

	public Dimension getFramePosition() {
		return new Dimension(this.frameX, this.frameY);
	}

	/**
	 * Packs the constructor's initial x and y into a Dimension, using width for x and height for
	 * y.
	 */
	public Dimension getInitialSize() {
		return new Dimension(this.initialX, this.initialY);
	}

	public String getLeftTitle() {
		return this.leftTitle;
	}

	public void setSwapEnabled(boolean flag) {
		// The item stays disabled with a single entry, whatever flag is passed.
		this.swapItem.setEnabled(flag && this.carCount > 1);
	}

	/**
	 * Tears the window down: it detaches this listener from the frame and menu, stops and drops
	 * every runner, releases the side panels and track view, and empties the panels. It then
	 * disposes the frame and sets the host buttons back to play enabled, pause and stop disabled,
	 * last enabled. The null check on frame makes a second call do nothing.
	 */
	public void closeWindow() {
		if (this.frame == null) {
			return;
		}
		// The listener is removed before dispose, so the closed event that dispose fires does not
		// call back into this method through internalFrameClosed.
		this.frame.removeInternalFrameListener(this);
		for (int i = 0; i < this.menuItems.length; i++) {
			this.menuItems[i].removeActionListener(this);
		}
		for (int i = 0; i < this.runners.length; i++) {
			if (this.runners[i] != null) {
				this.runners[i].runner.stop();
				this.runners[i].runner = null;
				this.runners[i] = null;
			}
		}
		if (this.summaryPanel != null) {
			this.summaryPanel.release();
			this.summaryPanel = null;
		}
		if (this.detailPanel != null) {
			this.detailPanel.clearChart();
			this.detailPanel = null;
		}
		if (this.toolPanel != null) {
			this.toolPanel.dispose();
			this.toolPanel = null;
		}
		if (this.trackView != null) {
			this.trackView.dispose();
			this.trackView = null;
		}
		if (this.contentPanel != null) {
			this.contentPanel.removeAll();
			this.contentPanel = null;
		}
		if (this.pagesPanel != null) {
			this.pagesPanel.removeAll();
			this.pagesPanel = null;
		}
		if (this.navPanel != null) {
			this.navPanel.removeAll();
			this.navPanel = null;
		}
		if (this.infoPanel != null) {
			this.infoPanel.removeAll();
			this.infoPanel = null;
		}
		if (this.digitPanel != null) {
			this.digitPanel.removeAll();
			this.digitPanel = null;
		}
		if (this.headerPanel != null) {
			this.headerPanel.removeAll();
			this.headerPanel = null;
		}
		this.frame.setVisible(false);
		this.frame.removeAll();
		this.frame.dispose();
		this.frame = null;
		this.host.setPlayEnabled(true);
		this.host.setPauseEnabled(false);
		this.host.setStopEnabled(false);
		this.host.setLastEnabled(true);
	}

	/**
	 * Builds the File, Options and View menus. Their items are stored in menuItems at indexes 0 to
	 * 5 in the order actionPerformed checks them. contentPanel must exist before this runs,
	 * because the bar is added to its north side.
	 */
	private void initMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBorder(new BevelBorder(0));
		this.contentPanel.add(menuBar, BorderLayout.NORTH);
		this.menuItems = new JMenuItem[commands.length];

		JMenu fileMenu = new JMenu(decryptString(""));
		this.menuItems[0] = fileMenu.add(new ActionMenuItem(commands[0],
				mnemonics[0], this));
		this.menuItems[1] = fileMenu.add(new ActionMenuItem(commands[1],
				mnemonics[1], this));
		fileMenu.addSeparator();
		this.menuItems[2] = fileMenu.add(new ActionMenuItem(commands[2],
				mnemonics[2], this));
		menuBar.add(fileMenu);

		JMenu optionsMenu = new JMenu(decryptString(""));
		// Index 3 is also kept as swapItem so setSwapEnabled can turn it off.
		this.menuItems[3] = (this.swapItem = optionsMenu
				.add(new ActionMenuItem(commands[3], mnemonics[3], this)));
		menuBar.add(optionsMenu);

		JMenu viewMenu = new JMenu(decryptString(""));
		ButtonGroup viewGroup = new ButtonGroup();
		this.menuItems[4] = (this.oneUpItem = new GroupRadioMenuItem(
				commands[4], mnemonics[4], false, viewGroup, this));
		// Both view radio items share one ButtonGroup, and the second one starts selected.
		this.menuItems[5] = (this.twoUpItem = new GroupRadioMenuItem(
				commands[5], mnemonics[5], true, viewGroup, this));
		viewMenu.add(this.oneUpItem);
		viewMenu.add(this.twoUpItem);
		menuBar.add(viewMenu);
		// The bar is 16 pixels narrower than the frame and menuBarHeight pixels tall.
		menuBar.setPreferredSize(new Dimension(this.frameWidth - 16,
				this.menuBarHeight));
	}

	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		closeWindow();
	}

	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	/**
	 * XORs each character with one of five fixed values, chosen by its position modulo 5, and
	 * returns a new string. Applying it twice gives back the input, and an empty input returns an
	 * empty string.
	 */
	private static String decryptString(String ciphertext) {
		char[] chars = ciphertext.toCharArray();

		int len = chars.length;
		for (int i = 0; len > i; i++) {

			char ch = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 19;
			}
			chars[i] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
