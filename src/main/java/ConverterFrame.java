/*
 * Opens an internal frame with seven unit-conversion rows and Convert and Clear buttons, sized and
 * placed from the screen area left after fixed borders. Each row pairs an editable number field
 * and a source-unit list with a read-only result field and a target-unit list. Pressing Convert
 * runs convertAll, which rescales every row through its index-0 unit, while Clear empties all
 * fields. An Edit menu applies copy, cut or paste to the focused number field. Closing the frame
 * calls releaseResources, which detaches listeners, drops the components and re-enables the
 * caller's converter command.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.JTextComponent;


/**
 * Internal frame that converts values between units.
 * <br>
 * Each row holds an input field, its unit, a label, the result field
 * and the result unit.
 */
public class ConverterFrame implements ActionListener, InternalFrameListener
{
	private JPanel mainPanel;
	private JPanel rowsPanel;
	private JPanel row1Panel;
	private JPanel row2Panel;
	private JPanel row3Panel;
	private JPanel row4Panel;
	private JPanel row5Panel;
	private JPanel row6Panel;
	private JPanel row7Panel;
	private JPanel buttonPanel;

	JDesktopPane desktop;
	JInternalFrame frame;
	CarTest carTest;

	private Dimension screenSize;

	/**
	 * Labels for the three Edit items, matched by index to the three menu branches in
	 * actionPerformed.
	 */
	private static String[] menuLabels = { decode(""),
		decode(""), decode("") };

	/**
	 * Parallel to menuLabels: entry i is passed with label i to each menu item.
	 */
	private static char[] menuShortcuts = new char[3];
	private JMenuItem[] menuItems;
	private JMenu editMenu;

	/**
	 * Queried by the Edit commands through currentTextComponent to find the component they act on.
	 */
	TextFieldAction focusSource;

	/**
	 * Screen margins subtracted from the screen size: the width loses the left and right borders,
	 * and the height loses the taskbar, the bottom border and the menu bar height.
	 */
	private static int taskbarHeight = 50;
	private static int bottomBorder = 4;
	private static int leftBorder = 4;
	private static int rightBorder = 4;

	private static int menuBarHeight = 23;

	/**
	 * Usable screen area, computed in the constructor and used only there for the initial bounds.
	 */
	private int usableWidth;
	private int usableHeight;

	private int frameWidth;
	private int frameHeight;

	private Color backgroundColor = new Color(255, 228, 225);

	private GridLayout rowLayout;
	/**
	 * Column count passed to every input and result field.
	 */
	private int fieldColumns = 12;

	private NumberTextField row1Input;
	private JTextField row1Result;
	private JComboBox row1FromUnit, row1ToUnit;
	private NumberTextField row2Input;
	private JTextField row2Result;
	private JComboBox row2FromUnit, row2ToUnit;
	private NumberTextField row3Input;
	private JTextField row3Result;
	private JComboBox row3FromUnit, row3ToUnit;
	private NumberTextField row4Input;
	private JTextField row4Result;
	private JComboBox row4FromUnit, row4ToUnit;
	private NumberTextField row5Input;
	private JTextField row5Result;
	private JComboBox row5FromUnit, row5ToUnit;
	private NumberTextField row6Input;
	private JTextField row6Result;
	private JComboBox row6FromUnit, row6ToUnit;
	private NumberTextField row7Input;
	private JTextField row7Result;
	private JComboBox row7FromUnit, row7ToUnit;

	private JButton convertButton, clearButton;

	/**
	 * Button texts only; actionPerformed matches the buttons by identity, not by these strings.
	 */
	private String convertCommand = decode("");
	private String clearCommand = decode("");

	public ConverterFrame(CarTest carTest, JDesktopPane desktop, ImageIcon appIcon)
	{
		frame = new JInternalFrame(decode(""), true, true, true, true);
		this.carTest = carTest;
		this.desktop = desktop;

		screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		usableWidth = screenSize.width - (leftBorder + rightBorder);
		usableHeight = screenSize.height - 
			(taskbarHeight + bottomBorder + menuBarHeight);

		frame.setFrameIcon(appIcon);

		double xPercent = 30.0;
		double yPercent = 30.0;
		double widthPercent = 50.0;
		double heightPercent = 50.0;

		frameWidth = (int) (usableWidth * widthPercent / 100.0);
		frameHeight = (int) (usableHeight * heightPercent / 100.0);
		// Example on a 1920x1080 screen: the usable area is 1912x1003, the half-size frame is
		// 956x501, and the 30 percent offsets place it at (286, 150), each value truncated to int.
		int xPos = (int) ((usableWidth - frameWidth) * xPercent / 100.0);
		int yPos = (int) ((usableHeight - frameHeight) * yPercent / 100.0);

		frame.setBounds(xPos, yPos, frameWidth, frameHeight);

		frame.setBackground(backgroundColor);
		frame.addInternalFrameListener(this);

		focusSource = new TextFieldAction("");

		VariableGridLayout mainLayout = 
			new VariableGridLayout(2, 1, 0, 0);

		mainLayout.setRowFraction(0, 0.05);
		mainLayout.setRowFraction(1, 0.95);

		mainPanel = new JPanel(mainLayout);
		mainPanel.setBackground(backgroundColor);

		// Both builders add to mainPanel, so it must exist first; the menu bar is added before the
		// rows and so becomes mainPanel's first child.
		buildMenuBar();
		buildRowPanel();

		// The rows panel, already added to mainPanel by buildRowPanel, is wrapped in a scroll pane
		// here; Swing keeps a component in one parent only, so it ends up inside the scroller.
		JScrollPane scroller = new JScrollPane(rowsPanel);

		mainPanel.add(scroller);

		frame.setContentPane(mainPanel);

		// Replaces the width and height set by setBounds; the computed position stays.
		frame.setSize(750, 510);
		// The Integer constraint puts the frame on desktop layer 3.
		desktop.add(frame, new Integer(3));
		frame.show();

		// A vetoed selection is ignored; the frame stays open, just not selected.
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException pv) {}
	}

	private void buildRowPanel()
	{
		// Seven conversion rows plus the button panel.
		int rowCount = 8;
		GridLayout gridLayout = new GridLayout(rowCount, 1, 0, 0);

		rowsPanel = new JPanel(gridLayout);
		rowsPanel.setBackground(backgroundColor);

		// One 1-by-5 GridLayout is shared by all seven row panels; it keeps only its counts and
		// gaps, so each panel is still laid out on its own.
		rowLayout = new GridLayout(1, 5, 0, 0);

		buildRow1();
		buildRow2();
		buildRow3();
		buildRow4();
		buildRow5();
		buildRow6();
		buildRow7();
		// buildButtonPanel runs last, so the buttons fill the eighth grid cell.
		buildButtonPanel();

		mainPanel.add(rowsPanel);
	}

	public void buildRow1()
	{
		// Four units; convertAll scales indexes 1 to 3 and treats 0 as the reference.
		String[] unitsArray = { decode(""), decode(""), 
			decode(""), decode("") };

		row1Panel = new JPanel(rowLayout);
		row1Panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), 
			decode(""), 
			TitledBorder.CENTER, TitledBorder.TOP) );

		row1Panel.setBackground(backgroundColor);

		// The input starts empty, so convertAll cannot parse this row until a number is typed.
		row1Input = new NumberTextField("", fieldColumns);
		row1Input.markEdited();
		row1Panel.add(row1Input);

		// Index 0 of each list is the row's reference unit in convertAll: selecting it leaves the
		// value unscaled.
		row1FromUnit = new JComboBox(new OptionModel(unitsArray));
		row1FromUnit.setSelectedIndex(0);
		// Selection changes reach actionPerformed but are ignored there; results update only on
		// Convert.
		row1FromUnit.addActionListener(this);
		row1Panel.add(row1FromUnit);

		JLabel convertLabel = new JLabel(decode(""), JLabel.CENTER);
		convertLabel.setForeground(Color.black);
		row1Panel.add(convertLabel);

		row1Result = new JTextField("", fieldColumns);
		// Read-only: the result is written only by convertAll and emptied by clearAll.
		row1Result.setEditable(false);
		row1Panel.add(row1Result);

		row1ToUnit = new JComboBox(new OptionModel(unitsArray));
		// The target list starts one unit away from the source, so a first Convert shows a changed
		// value.
		row1ToUnit.setSelectedIndex(1);
		row1ToUnit.addActionListener(this);
		row1Panel.add(row1ToUnit);

		rowsPanel.add(row1Panel);
	}

	public void buildRow2()
	{
		// Three units; convertAll scales indexes 1 and 2 and leaves 0 as the reference.
		String[] unitsArray = { decode(""), decode(""), 
			decode("") };

		row2Panel = new JPanel(rowLayout);
		row2Panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), 
			decode(""), 
			TitledBorder.CENTER, TitledBorder.TOP) );

		row2Panel.setBackground(backgroundColor);

		row2Input = new NumberTextField("", fieldColumns);
		row2Input.markEdited();
		row2Panel.add(row2Input);

		row2FromUnit = new JComboBox(new OptionModel(unitsArray));
		row2FromUnit.setSelectedIndex(0);
		row2FromUnit.addActionListener(this);
		row2Panel.add(row2FromUnit);

		JLabel convertLabel = new JLabel(decode(""), JLabel.CENTER);
		convertLabel.setForeground(Color.black);
		row2Panel.add(convertLabel);

		row2Result = new JTextField("", fieldColumns);
		row2Result.setEditable(false);
		row2Panel.add(row2Result);

		row2ToUnit = new JComboBox(new OptionModel(unitsArray));
		row2ToUnit.setSelectedIndex(1);
		row2ToUnit.addActionListener(this);
		row2Panel.add(row2ToUnit);

		rowsPanel.add(row2Panel);
	}

	public void buildRow3()
	{
		// Two units: convertAll scales only index 1, by ATM_PRESSURE_FACTOR.
		String[] unitsArray = { decode(""), decode("") };

		row3Panel = new JPanel(rowLayout);
		row3Panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), 
			decode(""), TitledBorder.CENTER, TitledBorder.TOP) );

		row3Panel.setBackground(backgroundColor);

		row3Input = new NumberTextField("", fieldColumns);
		row3Input.markEdited();
		row3Panel.add(row3Input);

		row3FromUnit = new JComboBox(new OptionModel(unitsArray));
		row3FromUnit.setSelectedIndex(0);
		row3FromUnit.addActionListener(this);
		row3Panel.add(row3FromUnit);

		JLabel convertLabel = new JLabel(decode(""), JLabel.CENTER);
		convertLabel.setForeground(Color.black);
		row3Panel.add(convertLabel);

		row3Result = new JTextField("", fieldColumns);
		row3Result.setEditable(false);
		row3Panel.add(row3Result);

		row3ToUnit = new JComboBox(new OptionModel(unitsArray));
		row3ToUnit.setSelectedIndex(1);
		row3ToUnit.addActionListener(this);
		row3Panel.add(row3ToUnit);

		rowsPanel.add(row3Panel);
	}

	public void buildRow4()
	{
		// Two units; unlike most rows, the source step multiplies by KG_TO_LB and the target step
		// divides.
		String[] unitsArray = { decode(""), decode("") };

		row4Panel = new JPanel(rowLayout);
		row4Panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), 
			decode(""), 
			TitledBorder.CENTER, TitledBorder.TOP) );

		row4Panel.setBackground(backgroundColor);

		row4Input = new NumberTextField("", fieldColumns);
		row4Input.markEdited();
		row4Panel.add(row4Input);

		row4FromUnit = new JComboBox(new OptionModel(unitsArray));
		row4FromUnit.setSelectedIndex(0);
		row4FromUnit.addActionListener(this);
		row4Panel.add(row4FromUnit);

		JLabel convertLabel = new JLabel(decode(""), JLabel.CENTER);
		convertLabel.setForeground(Color.black);
		row4Panel.add(convertLabel);

		row4Result = new JTextField("", fieldColumns);
		row4Result.setEditable(false);
		row4Panel.add(row4Result);

		row4ToUnit = new JComboBox(new OptionModel(unitsArray));
		row4ToUnit.setSelectedIndex(1);
		row4ToUnit.addActionListener(this);
		row4Panel.add(row4ToUnit);

		rowsPanel.add(row4Panel);
	}

	public void buildRow5()
	{
		// Four units; for index 3, convertAll combines two constants in one step.
		String[] unitsArray = { decode(""), 
			decode(""), decode(""), decode("") };

		row5Panel = new JPanel(rowLayout);
		row5Panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), 
			decode(""), 
			TitledBorder.CENTER, TitledBorder.TOP) );

		row5Panel.setBackground(backgroundColor);

		row5Input = new NumberTextField("", fieldColumns);
		row5Input.markEdited();
		row5Panel.add(row5Input);

		row5FromUnit = new JComboBox(new OptionModel(unitsArray));
		row5FromUnit.setSelectedIndex(0);
		row5FromUnit.addActionListener(this);
		row5Panel.add(row5FromUnit);

		JLabel convertLabel = new JLabel(decode(""), JLabel.CENTER);
		convertLabel.setForeground(Color.black);
		row5Panel.add(convertLabel);

		row5Result = new JTextField("", fieldColumns);
		row5Result.setEditable(false);
		row5Panel.add(row5Result);

		row5ToUnit = new JComboBox(new OptionModel(unitsArray));
		row5ToUnit.setSelectedIndex(1);
		row5ToUnit.addActionListener(this);
		row5Panel.add(row5ToUnit);

		rowsPanel.add(row5Panel);
	}

	public void buildRow6()
	{
		String[] unitsArray = { decode(""), decode("") };

		row6Panel = new JPanel(rowLayout);
		row6Panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), 
			decode(""), TitledBorder.CENTER, TitledBorder.TOP) );

		row6Panel.setBackground(backgroundColor);

		row6Input = new NumberTextField("", fieldColumns);
		row6Input.markEdited();
		row6Panel.add(row6Input);

		row6FromUnit = new JComboBox(new OptionModel(unitsArray));
		row6FromUnit.setSelectedIndex(0);
		row6FromUnit.addActionListener(this);
		row6Panel.add(row6FromUnit);

		JLabel convertLabel = new JLabel(decode(""), JLabel.CENTER);
		convertLabel.setForeground(Color.black);
		row6Panel.add(convertLabel);

		row6Result = new JTextField("", fieldColumns);
		row6Result.setEditable(false);
		row6Panel.add(row6Result);

		row6ToUnit = new JComboBox(new OptionModel(unitsArray));
		row6ToUnit.setSelectedIndex(1);
		row6ToUnit.addActionListener(this);
		row6Panel.add(row6ToUnit);

		rowsPanel.add(row6Panel);
	}

	public void buildRow7()
	{
		// Eight units, matching branches 1 to 7 in both chains of convertAll; index 0 is the
		// reference.
		String[] unitsArray = { decode(""), decode(""), 
			decode(""), decode(""), decode(""), 
			decode(""), decode(""), decode("") };

		row7Panel = new JPanel(rowLayout);
		row7Panel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), 
			decode(""), TitledBorder.CENTER, TitledBorder.TOP) );

		row7Panel.setBackground(backgroundColor);

		row7Input = new NumberTextField("", fieldColumns);
		row7Input.markEdited();
		row7Panel.add(row7Input);

		row7FromUnit = new JComboBox(new OptionModel(unitsArray));
		row7FromUnit.setSelectedIndex(0);
		row7FromUnit.addActionListener(this);
		row7Panel.add(row7FromUnit);

		JLabel convertLabel = new JLabel(decode(""), JLabel.CENTER);
		convertLabel.setForeground(Color.black);
		row7Panel.add(convertLabel);

		row7Result = new JTextField("", fieldColumns);
		row7Result.setEditable(false);
		row7Panel.add(row7Result);

		row7ToUnit = new JComboBox(new OptionModel(unitsArray));
		// The target starts at index 5, which convertAll scales by CM_PER_INCH.
		row7ToUnit.setSelectedIndex(5);
		row7ToUnit.addActionListener(this);
		row7Panel.add(row7ToUnit);

		rowsPanel.add(row7Panel);
	}

	public void buildButtonPanel()
	{
		buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBackground(backgroundColor);

		convertButton = new JButton(convertCommand);
		convertButton.addActionListener(this);
		buttonPanel.add(convertButton, BorderLayout.WEST);

		clearButton = new JButton(clearCommand);
		clearButton.addActionListener(this);
		buttonPanel.add(clearButton, BorderLayout.EAST);

		rowsPanel.add(buttonPanel);
	}

	public void actionPerformed(ActionEvent evt)
	{
		boolean foundMatch = false;
		Object source = evt.getSource();

		// Combo events return first, so changing a unit never converts; the buttons set foundMatch
		// so the menu checks below are skipped.
		if(source instanceof JComboBox) {
			return;
		}	 else if(source == convertButton) {
			convertAll();
			foundMatch = true;
		} else if(source == clearButton) {
			clearAll();
			foundMatch = true;
		}

		if(!foundMatch) {
			if(source == menuItems[0]) {
				// Acts only when the focused component is a NumberTextField; the result fields are
				// plain JTextField objects, so copy, cut and paste never reach them through this
				// menu.
				JTextComponent text = focusSource.currentTextComponent();

				if(text instanceof NumberTextField) {
					((NumberTextField) text).copy();
				}

				return;
			} else if(source == menuItems[1]) {
				JTextComponent text = focusSource.currentTextComponent();

				if(text instanceof NumberTextField) {
					((NumberTextField) text).cut();
				}

				return;
			} else if(source == menuItems[2]) {
				JTextComponent text = focusSource.currentTextComponent();

				if(text instanceof NumberTextField) {
					((NumberTextField) text).paste();
				}

				return;
			}
		}
	}

	private void buildMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();

		menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));
		mainPanel.add(menuBar);

		menuItems = new JMenuItem[menuLabels.length];

		editMenu = new JMenu(decode(""));
		// Each ActionMenuItem gets this frame as its listener, so its clicks arrive in
		// actionPerformed; the item returned by add is stored for the identity checks there.
		menuItems[0] = editMenu.add(new ActionMenuItem(
			menuLabels[0], menuShortcuts[0], this));
		menuItems[1] = editMenu.add(new ActionMenuItem(
			menuLabels[1], menuShortcuts[1], this));
		menuItems[2] = editMenu.add(new ActionMenuItem(
			menuLabels[2], menuShortcuts[2], this));

		menuBar.add(editMenu);
		// Fixes the bar height at menuBarHeight; the width of 100 is only a preferred value.
		menuBar.setPreferredSize(new Dimension(100, menuBarHeight));
	}

	/**
	 * Runs from internalFrameClosed. Listeners are detached before references are dropped, so no
	 * component calls back into this object. Afterwards the fields are null, so convertAll and
	 * clearAll can no longer run on this instance.
	 */
	public void releaseResources()
	{
		frame.removeInternalFrameListener(this);

		for(int i = 0; i < menuItems.length; i++) {
			menuItems[i].removeActionListener(this);
		}

		convertButton.setEnabled(false);
		buttonPanel.remove(convertButton);
		convertButton.removeActionListener(this);
		convertButton = null;

		clearButton.setEnabled(false);
		buttonPanel.remove(clearButton);
		clearButton.removeActionListener(this);
		clearButton = null;

		row1Input.removeActionListener(this);
		row1Input = null;

		row1Result.removeActionListener(this);
		row1Result = null;

		row1FromUnit.removeActionListener(this);
		row1FromUnit = null;

		row1ToUnit.removeActionListener(this);
		row1ToUnit = null;

		row2Input.removeActionListener(this);
		row2Input = null;

		row2Result.removeActionListener(this);
		row2Result = null;

		row2FromUnit.removeActionListener(this);
		row2FromUnit = null;

		row2ToUnit.removeActionListener(this);
		row2ToUnit = null;

		row3Input.removeActionListener(this);
		row3Input = null;

		row3Result.removeActionListener(this);
		row3Result = null;

		row3FromUnit.removeActionListener(this);
		row3FromUnit = null;

		row3ToUnit.removeActionListener(this);
		row3ToUnit = null;

		row4Input.removeActionListener(this);
		row4Input = null;

		row4Result.removeActionListener(this);
		row4Result = null;

		row4FromUnit.removeActionListener(this);
		row4FromUnit = null;

		row4ToUnit.removeActionListener(this);
		row4ToUnit = null;

		row5Input.removeActionListener(this);
		row5Input = null;

		row5Result.removeActionListener(this);
		row5Result = null;

		row5FromUnit.removeActionListener(this);
		row5FromUnit = null;

		row5ToUnit.removeActionListener(this);
		row5ToUnit = null;

		row6Input.removeActionListener(this);
		row6Input = null;

		row6Result.removeActionListener(this);
		row6Result = null;

		row6FromUnit.removeActionListener(this);
		row6FromUnit = null;

		row6ToUnit.removeActionListener(this);
		row6ToUnit = null;

		row7Input.removeActionListener(this);
		row7Input = null;

		row7Result.removeActionListener(this);
		row7Result = null;

		row7FromUnit.removeActionListener(this);
		row7FromUnit = null;

		row7ToUnit.removeActionListener(this);
		row7ToUnit = null;

		if(mainPanel != null) {
			mainPanel.removeAll();
			mainPanel = null;
		}

		if(rowsPanel != null) {
			rowsPanel.removeAll();
			rowsPanel = null;
		}

		if(row1Panel != null) {
			row1Panel.removeAll();
			row1Panel = null;
		}

		if(row2Panel != null) {
			row2Panel.removeAll();
			row2Panel = null;
		}

		if(row3Panel != null) {
			row3Panel.removeAll();
			row3Panel = null;
		}

		if(row4Panel != null) {
			row4Panel.removeAll();
			row4Panel = null;
		}

		if(row5Panel != null) {
			row5Panel.removeAll();
			row5Panel = null;
		}

		if(row6Panel != null) {
			row6Panel.removeAll();
			row6Panel = null;
		}

		if(row7Panel != null) {
			row7Panel.removeAll();
			row7Panel = null;
		}

		if(buttonPanel != null) {
			buttonPanel.removeAll();
			buttonPanel = null;
		}

		// The frame is hidden and emptied before dispose, and the field is cleared afterwards.
		frame.setVisible(false);
		frame.removeAll();
		frame.dispose();
		frame = null;

		// This is the last step, so the caller's open-converter command is re-enabled only after
		// this frame is torn down.
		carTest.setOpenConverterEnabled(true);
	}

	// Converts each row's input from its source unit to its target unit
	private void convertAll()
	{
		//row 1
		double num = Double.valueOf(row1Input.getText().trim()).doubleValue();

		// Every row is parsed on each Convert. Empty or non-numeric text makes Double.valueOf
		// throw NumberFormatException, which ends the method, so earlier rows keep their new
		// results and later rows are left as they were. The source step brings the value to the
		// row's index-0 unit, then the target step scales it out, each factor the inverse of the
		// other.
		int index1 = row1FromUnit.getSelectedIndex();

		if(index1 == 1) {
			num /= UnitMath.KILOWATTS_PER_HORSEPOWER;
		}

		if(index1 == 2) {
			num /= UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP;
		}

		if(index1 == 3) {
			num /= UnitMath.BAR_PRESSURE_FACTOR;
		}

		// Example: input 2 with source 1 and target 1 gives 2 / K * K = 2, where K is
		// KILOWATTS_PER_HORSEPOWER; with source 0 and target 1 it gives 2 * K.
		int index2 = row1ToUnit.getSelectedIndex();

		if(index2 == 1) {
			num *= UnitMath.KILOWATTS_PER_HORSEPOWER;
		}

		if(index2 == 2) {
			num *= UnitMath.FOOT_POUNDS_PER_SECOND_PER_HP;
		}

		if(index2 == 3) {
			num *= UnitMath.BAR_PRESSURE_FACTOR;
		}

		// String.valueOf writes the full double, with no rounding.
		row1Result.setText(String.valueOf(num));

		//row 2
		num = Double.valueOf(row2Input.getText().trim()).doubleValue();

		index1 = row2FromUnit.getSelectedIndex();

		if(index1 == 1) {
			num /= UnitMath.FOOT_POUNDS_PER_JOULE;
		}

		if(index1 == 2) {
			num /= UnitMath.CONSTANT_0138;
		}

		index2 = row2ToUnit.getSelectedIndex();

		if(index2 == 1) {
			num *= UnitMath.FOOT_POUNDS_PER_JOULE;
		}

		if(index2 == 2) {
			num *= UnitMath.CONSTANT_0138;
		}

		row2Result.setText(String.valueOf(num));

		//row 3
		num = Double.valueOf(row3Input.getText().trim()).doubleValue();

		index1 = row3FromUnit.getSelectedIndex();

		if(index1 == 1) {
			num /= UnitMath.ATM_PRESSURE_FACTOR;
		}

		index2 = row3ToUnit.getSelectedIndex();

		if(index2 == 1) {
			num *= UnitMath.ATM_PRESSURE_FACTOR;
		}

		row3Result.setText(String.valueOf(num));

		//row 4
		num = Double.valueOf(row4Input.getText().trim()).doubleValue();

		// Reversed from the other rows: here the reference is reached by multiplying, so the
		// target step divides; choosing index 1 on both sides still returns the input.
		if(row4FromUnit.getSelectedIndex() == 1) {
			num *= UnitMath.KG_TO_LB;
		}

		if(row4ToUnit.getSelectedIndex() == 1) {
			num /= UnitMath.KG_TO_LB;
		}

		row4Result.setText(String.valueOf(num));

		//row 5
		num = Double.valueOf(row5Input.getText().trim()).doubleValue();

		index1 = row5FromUnit.getSelectedIndex();

		if(index1 == 1) {
			num /= UnitMath.CUBIC_CM_PER_CUBIC_INCH;
		}

		if(index1 == 2) {
			num *= UnitMath.CUBIC_CM_PER_GALLON / UnitMath.CUBIC_CM_PER_CUBIC_INCH;
		}

		if(index1 == 3) {
			// Dividing by the quotient CUBIC_CM_PER_CUBIC_INCH / KILO_FACTOR equals multiplying by
			// its inverse; the target branch for index 3 applies the reverse step.
			num /= UnitMath.CUBIC_CM_PER_CUBIC_INCH / UnitMath.KILO_FACTOR;
		}

		index2 = row5ToUnit.getSelectedIndex();

		if(index2 == 1) {
			num *= UnitMath.CUBIC_CM_PER_CUBIC_INCH;
		}

		if(index2 == 2) {
			num /= UnitMath.CUBIC_CM_PER_GALLON / UnitMath.CUBIC_CM_PER_CUBIC_INCH;
		}

		if(index2 == 3) {
			num *= UnitMath.CUBIC_CM_PER_CUBIC_INCH / UnitMath.KILO_FACTOR;
		}

		row5Result.setText(String.valueOf(num));

		//row 6
		num = Double.valueOf(row6Input.getText().trim()).doubleValue();

		if(row6FromUnit.getSelectedIndex() == 1) {
			// Uses the square of METERS_PER_FOOT on both sides, so source 1 and target 1 cancel.
			num /= (UnitMath.METERS_PER_FOOT * UnitMath.METERS_PER_FOOT);
		}

		if(row6ToUnit.getSelectedIndex() == 1) {
			num *= (UnitMath.METERS_PER_FOOT * UnitMath.METERS_PER_FOOT);
		}

		row6Result.setText(String.valueOf(num));

		//row 7
		num = Double.valueOf(row7Input.getText().trim()).doubleValue();

		index1 = row7FromUnit.getSelectedIndex();

		// Row 7 uses else-if chains, so at most one factor applies per side, and index 0 leaves
		// the value unscaled.
		if(index1 == 1) {
			num *= UnitMath.INCHES_PER_FOOT;
		} else if(index1 == 2) {
			num *= UnitMath.INCHES_PER_YARD;
		} else if(index1 == 3) {
			num *= UnitMath.INCHES_PER_FOOT * UnitMath.FEET_PER_MILE;
		} else if(index1 == 4) {
			// Multiplying by TENTH / CM_PER_INCH is undone on the target side by dividing by the
			// same quotient.
			num *= UnitMath.TENTH / UnitMath.CM_PER_INCH;
		} else if(index1 == 5) {
			num /= UnitMath.CM_PER_INCH;
		} else if(index1 == 6) {
			num /= UnitMath.CM_PER_INCH * UnitMath.METERS_PER_CENTIMETER;
		} else if(index1 == 7) {
			num /= (UnitMath.CM_PER_INCH * 
				UnitMath.METERS_PER_CENTIMETER) / UnitMath.THOUSAND;
		}

		index2 = row7ToUnit.getSelectedIndex();

		if(index2 == 1) {
			num /= UnitMath.INCHES_PER_FOOT;
		} else if(index2 == 2) {
			num /= UnitMath.INCHES_PER_YARD;
		} else if(index2 == 3) {
			num /= UnitMath.INCHES_PER_FOOT * UnitMath.FEET_PER_MILE;
		} else if(index2 == 4) {
			num /= UnitMath.TENTH / UnitMath.CM_PER_INCH;
		} else if(index2 == 5) {
			num *= UnitMath.CM_PER_INCH;
		} else if(index2 == 6) {
			num *= UnitMath.CM_PER_INCH * UnitMath.METERS_PER_CENTIMETER;
		} else if(index2 == 7) {
			num *= (UnitMath.CM_PER_INCH * 
				UnitMath.METERS_PER_CENTIMETER) / UnitMath.THOUSAND;
		}

		row7Result.setText(String.valueOf(num));
	}

	private void clearAll()
	{
		// Only inputs and results are emptied and unit selections stay; the emptied inputs must be
		// refilled before the next Convert can parse them.
		row1Input.setText("");
		row1Result.setText("");

		row2Input.setText("");
		row2Result.setText("");

		row3Input.setText("");
		row3Result.setText("");

		row4Input.setText("");
		row4Result.setText("");

		row5Input.setText("");
		row5Result.setText("");

		row6Input.setText("");
		row6Result.setText("");

		row7Input.setText("");
		row7Result.setText("");
	}

	public void internalFrameIconified(InternalFrameEvent evt) {}

	public void internalFrameActivated(InternalFrameEvent evt) {}

	/**
	 * The only cleanup path: closing the frame releases everything.
	 */
	public void internalFrameClosed(InternalFrameEvent evt)
	{
		releaseResources();
	}

	public void internalFrameDeiconified(InternalFrameEvent evt) {}

	public void internalFrameClosing(InternalFrameEvent evt) {}

	public void internalFrameOpened(InternalFrameEvent evt) {}

	/**
	 * When another frame takes activation, focus is requested for this frame's Edit menu.
	 */
	public void internalFrameDeactivated(InternalFrameEvent evt)
	{
		editMenu.requestFocus();
	}

	// XORs each character with a repeating five-character key
	private static String decode(String source)
	{
		char[] ca = source.toCharArray();
		int len = ca.length;

		for(int i = 0; i < len; ++i) {
			// The initial ' ' is always replaced: the switch covers remainders 0 to 3, and default
			// takes 4.
			int j = ' ';

			switch(i % 5) {
				case 0:
					j = 'A';
					break;
				case 1:
					j = 'u';
					break;
				case 2:
					j = 'e';
					break;
				case 3:
					j = 'n';
					break;
				default:
					j = 'q';
			}
			// XOR with the same key char restores the original, so decode is its own inverse;
			// empty input returns an empty string.
			ca[i] = ((char) (ca[i] ^ j));
		}

		return new String(ca);
	}
}
