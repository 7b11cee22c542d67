/*
 * Shows a Swing internal frame on the owner's desktop, holding a menu bar and three bordered
 * groups of numeric text fields. Each field's starting text and each unit label are cut at fixed
 * character positions from the owner's label strings: labelsB when the frame is editable, labelsA
 * otherwise. The constructor builds the menu, then the panels, then sizes and places the frame
 * twice: once from screen percentages, then again after pack gives the real size. Menu choices
 * reach actionPerformed, which can quit the owner, show help or call close. close is also run when
 * the frame reports it has closed, and it detaches listeners and releases every panel.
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
import javax.swing.JComponent;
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

public class ParameterFrame implements ActionListener, InternalFrameListener {
	StatusWindow owner;
	private JPanel mainPanel;
	private JPanel groupPanel;
	private JPanel sectionAPanel;
	private JPanel sectionBPanel;
	private JPanel sectionCPanel;
	JDesktopPane desktop;
	JInternalFrame frame;
	private ImageIcon icon;
	private Dimension screenSize;
	private JScrollPane scrollPane;
	private Font font;
	/**
	 * One shared fill colour for the frame, main panel, scroll pane and all three section panels.
	 */
	private Color background = new Color(188, 255, 208);
	/**
	 * Space kept clear around the frame area, in pixels; the top inset and menu bar height both
	 * shrink availableHeight.
	 */
	private static int TOP_INSET = 50;
	private static int BOTTOM_INSET = 4;
	private static int LEFT_INSET = 4;
	private static int RIGHT_INSET = 4;
	private static int MENU_BAR_HEIGHT = 23;
	private int availableWidth;
	private int availableHeight;
	private int frameWidth;
	private int frameHeight;
	/**
	 * Chooses which owner label array fills the fields, and whether the last section B field stays
	 * editable.
	 */
	boolean editable;
	private static String[] menuLabels = { decode(""), decode(""), decode("") };
	private static char[] menuMnemonics = new char[3];
	private JMenuItem[] menuItems;
	/**
	 * Laid out by index: section A first, then section B, then eight section C fields in pairs, so
	 * fieldCount must be at least sectionACount + sectionBCount + 8.
	 */
	public NumberTextField[] fields;
	/**
	 * Column count handed to each NumberTextField; it sets the preferred width, not the input
	 * limit.
	 */
	private int fieldColumns;

	public ParameterFrame(StatusWindow owner, JDesktopPane desktop, ImageIcon icon, boolean editable) {
		this.fieldColumns = 4;
		this.frame = new JInternalFrame(decode(""), true, true, true, true);
		this.frame.setBackground(this.background);
		this.owner = owner;
		this.desktop = desktop;
		this.icon = icon;
		this.editable = editable;
		this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Example on a 1920x1080 screen: availableWidth = 1920 - 8 = 1912 and availableHeight =
		// 1080 - 77 = 1003.
		this.availableWidth = (this.screenSize.width - (LEFT_INSET + RIGHT_INSET));
		this.availableHeight = (this.screenSize.height - (TOP_INSET + BOTTOM_INSET + MENU_BAR_HEIGHT));
		this.frame.setFrameIcon(this.icon);
		// Position and size as percentages of the available screen area
		double xPercent = 95.0D;
		double yPercent = 75.0D;
		double widthPercent = 30.0D;
		double heightPercent = 25.0D;
		// With the example screen, frameWidth = (int)(1912 * 0.30) = 573 and frameHeight =
		// (int)(1003 * 0.25) = 250; these are only first estimates until pack runs.
		this.frameWidth = ((int) (this.availableWidth * widthPercent / 100.0D));
		this.frameHeight = ((int) (this.availableHeight * heightPercent / 100.0D));
		// The percentages place the frame within the space left over, not within the whole screen:
		// x = (int)((1912 - 573) * 0.95) = 1272 and y = (int)((1003 - 250) * 0.75) = 564, near the
		// lower right.
		int x = (int) ((this.availableWidth - this.frameWidth) * xPercent / 100.0D);
		int y = (int) ((this.availableHeight - this.frameHeight) * yPercent / 100.0D);
		this.frame.setBounds(x, y, this.frameWidth, this.frameHeight);
		// Style 1 is Font.BOLD; this font must exist before buildPanels, which applies it to every
		// field.
		this.font = new Font(decode(""), 1, 10);
		// mainPanel must exist before buildMenu runs, because the menu bar is added to its NORTH
		// region.
		this.mainPanel = new JPanel(new BorderLayout());
		this.mainPanel.setBackground(this.background);
		buildMenu();
		buildPanels();
		this.frame.addInternalFrameListener(this);
		JComponent scrollComponent = new JScrollPane(this.groupPanel);
		scrollComponent.setBackground(this.background);
		this.mainPanel.add(scrollComponent, BorderLayout.CENTER);
		this.frame.setContentPane(this.mainPanel);
		// Fixes the preferred size at whatever the frame reports at this point, before pack lays
		// it out.
		this.frame.setPreferredSize(new Dimension(this.frame.getPreferredSize().width, this.frame.getPreferredSize().height));
		this.frame.pack();
		// After pack the real size replaces the percentage estimate, and the position is worked
		// out again with the same formula so the packed frame keeps the same relative place.
		Dimension packedSize = this.frame.getSize();
		this.frameWidth = packedSize.width;
		this.frameHeight = packedSize.height;
		x = (int) ((this.availableWidth - this.frameWidth) * xPercent / 100.0D);
		y = (int) ((this.availableHeight - this.frameHeight) * yPercent / 100.0D);
		this.frame.setBounds(x, y, this.frameWidth, this.frameHeight);
		// Added on desktop layer 3, which is above JDesktopPane's default layer 0.
		this.desktop.add(this.frame, new Integer(3));
		this.frame.show();
		try {
			// Selection can be vetoed; the exception is swallowed, so the frame then stays open
			// but unselected.
			this.frame.setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}

	private void buildPanels() {
		// Places the three sections side by side in one row. Sections A and B use three columns
		// per row (name, field, unit); section C uses five (name, field, separator, field, unit).
		GridLayout groupLayout = new GridLayout(1, 3, 0, 0);
		this.groupPanel = new JPanel(groupLayout);
		GridLayout sectionALayout = new GridLayout(StatusWindow.sectionACount, 3, 0, 0);
		this.sectionAPanel = new JPanel(sectionALayout);
		GridLayout sectionBLayout = new GridLayout(StatusWindow.sectionBCount, 3, 0, 0);
		this.sectionBPanel = new JPanel(sectionBLayout);
		GridLayout sectionCLayout = new GridLayout(4, 5, 0, 0);
		this.sectionCPanel = new JPanel(sectionCLayout);
		// BevelBorder(0) is a raised bevel; the two 2s are TitledBorder.CENTER justification and
		// TitledBorder.TOP position.
		this.sectionAPanel.setBorder(new TitledBorder(new BevelBorder(0), decode(""), 2, 2));
		this.sectionBPanel.setBorder(new TitledBorder(new BevelBorder(0), decode(""), 2, 2));
		this.sectionCPanel.setBorder(new TitledBorder(new BevelBorder(0), decode(""), 2, 2));
		this.sectionAPanel.setBackground(this.background);
		this.sectionBPanel.setBackground(this.background);
		this.sectionCPanel.setBackground(this.background);
		this.fields = new NumberTextField[StatusWindow.fieldCount];
		for (int i = 0; i < StatusWindow.fieldCount; i++) {
			this.fields[i] = new NumberTextField("", this.fieldColumns);
			// All fields share this setup and this frame as their action listener; actionPerformed
			// ignores field events, so pressing Enter in a field does nothing here.
			this.fields[i].markEdited();
			this.fields[i].setFont(this.font);
			this.fields[i].setDocumentEnabled(true);
			this.fields[i].addActionListener(this);
		}
		for (int i = 0; i < StatusWindow.sectionACount; i++) {
			// Alignment 4 is SwingConstants.RIGHT, so the name sits next to its field.
			JLabel nameLabel = new JLabel(decode(""), 4);
			this.sectionAPanel.add(nameLabel);
			this.sectionAPanel.add(this.fields[i]);
			// The limit of 3 matches the three characters taken by substring(2, 5). For section A,
			// labels start at index 3. A labelsB entry needs at least 10 characters and a labelsA
			// entry at least 9; otherwise substring throws StringIndexOutOfBoundsException.
			this.fields[i].setDocumentLimit(3);
			if (this.editable) {
				this.fields[i].setText(this.owner.labelsB[(i + 3)].substring(2, 5).trim());
				JLabel unitLabel = new JLabel(" " + this.owner.labelsB[(i + 3)].substring(6, 10));
				this.sectionAPanel.add(unitLabel);
			} else {
				this.fields[i].setText(this.owner.labelsA[(i + 3)].substring(2, 5).trim());
				JLabel unitLabel = new JLabel(" " + this.owner.labelsA[(i + 3)].substring(6, 9));
				this.sectionAPanel.add(unitLabel);
			}
		}
		this.groupPanel.add(this.sectionAPanel);
		for (int i = 0; i < StatusWindow.sectionBCount; i++) {
			JLabel nameLabel = new JLabel(decode(""), 4);
			this.sectionBPanel.add(nameLabel);
			this.sectionBPanel.add(this.fields[(i + StatusWindow.sectionACount)]);
			// Section B allows four characters, matching substring(2, 6). Its labels come from
			// every second index starting at 13, so i = 0, 1, 2 reads entries 13, 15 and 17.
			this.fields[(i + StatusWindow.sectionACount)].setDocumentLimit(4);
			if (this.editable) {
				this.fields[(i + StatusWindow.sectionACount)].setText(this.owner.labelsB[(2 * i + 13)].substring(2, 6).trim());
				JLabel unitLabel = new JLabel(" " + this.owner.labelsB[(2 * i + 13)].substring(7, 9));
				this.sectionBPanel.add(unitLabel);
			} else {
				this.fields[(i + StatusWindow.sectionACount)].setText(this.owner.labelsA[(2 * i + 13)].substring(2, 6).trim());
				JLabel unitLabel = new JLabel(" " + this.owner.labelsA[(2 * i + 13)].substring(7, 10));
				this.sectionBPanel.add(unitLabel);
			}
		}
		// In read-only mode only the last section B field, at index sectionACount + sectionBCount
		// - 1, is locked; every other field stays editable.
		if (!this.editable) {
			this.fields[(StatusWindow.sectionBCount + StatusWindow.sectionACount - 1)].setEditable(false);
		}
		this.groupPanel.add(this.sectionBPanel);

		JLabel nameLabel = new JLabel(decode(""));
		this.sectionCPanel.add(nameLabel);
		// Section C rows each take one label entry holding two three-character values at positions
		// 0-2 and 4-6, plus a unit from position 8. The four rows read entries 30, 33, 40 and 47
		// into field pairs at offsets 0/1, 2/3, 4/5 and 6/7 after section B.
		this.sectionCPanel.add(this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount)]);
		this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount)].setDocumentLimit(3);
		// Alignment 0 is SwingConstants.CENTER for the label between the two fields of a pair.
		JLabel separatorLabel = new JLabel(decode(""), 0);
		this.sectionCPanel.add(separatorLabel);
		this.sectionCPanel.add(this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 1)]);
		this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 1)].setDocumentLimit(3);
		if (this.editable) {
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount)].setText(this.owner.labelsB[30].substring(0, 3).trim());
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 1)].setText(this.owner.labelsB[30].substring(4, 7).trim());
			// The unit is four characters from labelsB but three from labelsA, so labelsB entries
			// here need at least 12 characters and labelsA entries at least 11.
			JLabel unitLabel = new JLabel(" " + this.owner.labelsB[30].substring(8, 12));
			this.sectionCPanel.add(unitLabel);
		} else {
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount)].setText(this.owner.labelsA[30].substring(0, 3).trim());
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 1)].setText(this.owner.labelsA[30].substring(4, 7).trim());
			JLabel unitLabel = new JLabel(" " + this.owner.labelsA[30].substring(8, 11));
			this.sectionCPanel.add(unitLabel);
		}
		nameLabel = new JLabel(decode(""));
		this.sectionCPanel.add(nameLabel);
		this.sectionCPanel.add(this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 2)]);
		this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 2)].setDocumentLimit(3);
		separatorLabel = new JLabel(decode(""), 0);
		this.sectionCPanel.add(separatorLabel);
		this.sectionCPanel.add(this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 3)]);
		this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 3)].setDocumentLimit(3);
		if (this.editable) {
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 2)].setText(this.owner.labelsB[33].substring(0, 3).trim());
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 3)].setText(this.owner.labelsB[33].substring(4, 7).trim());
			JLabel unitLabel = new JLabel(" " + this.owner.labelsB[33].substring(8, 12));
			this.sectionCPanel.add(unitLabel);
		} else {
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 2)].setText(this.owner.labelsA[33].substring(0, 3).trim());
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 3)].setText(this.owner.labelsA[33].substring(4, 7).trim());
			JLabel unitLabel = new JLabel(" " + this.owner.labelsA[33].substring(8, 11));
			this.sectionCPanel.add(unitLabel);
		}
		nameLabel = new JLabel(decode(""));
		this.sectionCPanel.add(nameLabel);
		this.sectionCPanel.add(this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 4)]);
		this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 4)].setDocumentLimit(3);
		separatorLabel = new JLabel(decode(""), 0);
		this.sectionCPanel.add(separatorLabel);
		this.sectionCPanel.add(this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 5)]);
		this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 5)].setDocumentLimit(3);
		if (this.editable) {
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 4)].setText(this.owner.labelsB[40].substring(0, 3).trim());
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 5)].setText(this.owner.labelsB[40].substring(4, 7).trim());
			JLabel unitLabel = new JLabel(" " + this.owner.labelsB[40].substring(8, 12));
			this.sectionCPanel.add(unitLabel);
		} else {
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 4)].setText(this.owner.labelsA[40].substring(0, 3).trim());
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 5)].setText(this.owner.labelsA[40].substring(4, 7).trim());
			JLabel unitLabel = new JLabel(" " + this.owner.labelsA[40].substring(8, 11));
			this.sectionCPanel.add(unitLabel);
		}
		nameLabel = new JLabel(decode(""));
		this.sectionCPanel.add(nameLabel);
		this.sectionCPanel.add(this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 6)]);
		this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 6)].setDocumentLimit(3);
		separatorLabel = new JLabel(decode(""), 0);
		this.sectionCPanel.add(separatorLabel);
		this.sectionCPanel.add(this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 7)]);
		this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 7)].setDocumentLimit(3);
		if (this.editable) {
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 6)].setText(this.owner.labelsB[47].substring(0, 3).trim());
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 7)].setText(this.owner.labelsB[47].substring(4, 7).trim());
			JLabel unitLabel = new JLabel(" " + this.owner.labelsB[47].substring(8, 12));
			this.sectionCPanel.add(unitLabel);
		} else {
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 6)].setText(this.owner.labelsA[47].substring(0, 3).trim());
			this.fields[(StatusWindow.sectionACount + StatusWindow.sectionBCount + 7)].setText(this.owner.labelsA[47].substring(4, 7).trim());
			JLabel unitLabel = new JLabel(" " + this.owner.labelsA[47].substring(8, 11));
			this.sectionCPanel.add(unitLabel);
		}
		// The 4x5 grid is exactly filled by the four five-component rows added above.
		this.groupPanel.add(this.sectionCPanel);
	}

	private void buildMenu() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBorder(new BevelBorder(0));
		this.mainPanel.add(menuBar, BorderLayout.NORTH);
		// Sized from menuLabels, so the array holds exactly the three items that actionPerformed
		// compares against by index.
		this.menuItems = new JMenuItem[menuLabels.length];
		JMenu mainMenu = new JMenu(decode(""));
		this.menuItems[0] = mainMenu.add(new ActionMenuItem(menuLabels[0], menuMnemonics[0], this));
		mainMenu.addSeparator();
		this.menuItems[1] = mainMenu.add(new ActionMenuItem(menuLabels[1], menuMnemonics[1], this));
		menuBar.add(mainMenu);
		JMenu helpMenu = new JMenu(decode(""));
		this.menuItems[2] = helpMenu.add(new ActionMenuItem(menuLabels[2], menuMnemonics[2], this));
		menuBar.add(helpMenu);
		// Keeps the menu bar height equal to MENU_BAR_HEIGHT, the value already subtracted when
		// availableHeight was computed.
		menuBar.setPreferredSize(new Dimension(menuBar.getPreferredSize().width, MENU_BAR_HEIGHT));
	}

	public void actionPerformed(ActionEvent event) {
		// Enter in a number field fires an action event on this listener; it is ignored, and only
		// the three menu items act.
		if ((event.getSource() instanceof NumberTextField)) {
			return;
		}
		// Matches by object identity against the stored items: item 0 quits the owner, item 1
		// closes only this frame, and item 2 asks the owner for help.
		if (event.getSource() == this.menuItems[0]) {
			this.owner.quit();
		} else if (event.getSource() == this.menuItems[1]) {
			close();
		} else if (event.getSource() == this.menuItems[2]) {
			this.owner.showHelp();
		}
	}

	public synchronized void close() {
		// frame is set to null at the end of close, so a second call, for example from
		// internalFrameClosed after the menu's close, returns here.
		if (this.frame == null) {
			return;
		}
		// The listener is removed before dispose, because dispose fires an internal-frame-closed
		// event that would otherwise call close again while teardown is under way.
		this.frame.removeInternalFrameListener(this);
		for (int i = 0; i < this.menuItems.length; i++) {
			this.menuItems[i].removeActionListener(this);
		}
		// Null checks allow for a fields array that was never completely filled.
		for (int i = 0; i < StatusWindow.fieldCount; i++) {
			if (this.fields[i] != null) {
				this.fields[i].removeActionListener(this);
			}
		}
		// Each panel is emptied and its reference dropped, so the frame object no longer holds the
		// fields or labels.
		if (this.sectionAPanel != null) {
			this.sectionAPanel.removeAll();
			this.sectionAPanel = null;
		}
		if (this.sectionBPanel != null) {
			this.sectionBPanel.removeAll();
			this.sectionBPanel = null;
		}
		if (this.sectionCPanel != null) {
			this.sectionCPanel.removeAll();
			this.sectionCPanel = null;
		}
		if (this.groupPanel != null) {
			this.groupPanel.removeAll();
			this.groupPanel = null;
		}
		if (this.mainPanel != null) {
			this.mainPanel.removeAll();
			this.mainPanel = null;
		}
		this.frame.setVisible(false);
		this.frame.removeAll();
		this.frame.dispose();
		this.frame = null;
		// The owner is told about the frame's state only after all teardown is done.
		this.owner.setFrameOpen(true);
	}

	public void internalFrameIconified(InternalFrameEvent event) {
	}

	public void internalFrameActivated(InternalFrameEvent event) {
	}

	/**
	 * Closing through the frame's own close button also goes through close, which runs the same
	 * teardown as the menu item.
	 */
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

	// XORs each character with a key cycling over five values
	private static String decode(String arg) {
		// Because XOR undoes itself, passing the result through decode again returns the original
		// text; toCharArray returns a new array, so the argument string is left as it was.
		char[] chars = arg.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			// The key depends only on the character's position modulo 5, so the same input always
			// gives the same output, and an empty input returns an empty string.
			switch (index % 5) {
			case 0:
				key = 0x12;
				break;
			case 1:
				key = 0x38;
				break;
			case 2:
				key = 0x37;
				break;
			case 3:
				key = 0x38;
				break;
			default:
				key = 0x38;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}
}
