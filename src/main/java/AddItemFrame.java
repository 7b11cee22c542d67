/*
 * Builds an internal frame holding a scrolling form: a name field on top, then rows of label,
 * numeric field or fixed combo, and unit label or unit combo, split between an upper and a lower
 * bordered panel. The constructor sizes and places the frame, builds the menu bar, resets the
 * owner's shared PagedLog record and restores saved unit selections before showing the form. Menu
 * actions read the form into dataFile.commitRecord, converting the chosen units. They then either
 * insert the record and notify the owner, run a CurveModel optimization that writes results back
 * into the form, or derive one field from others. Unit combo changes are saved to the data file as
 * one byte per row, and closing the frame detaches listeners and empties its panels.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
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
 * Internal frame form for entering the settings and values of a new item,
 * which are committed as a record to the data file.
 *
 *@see PagedLog
 *@see CurveModel
 */

public final class AddItemFrame implements ActionListener,

									 KeyListener,
									 InternalFrameListener
{
 /**
  * The list frame whose PagedLog this form writes to; submit calls its addItem only after a record
  * has been inserted.
  */
 ItemListFrame owner;
 private JPanel contentPanel;
 private JPanel mainPanel;
 private JPanel topPanel;
 private JPanel leftPanel;
 private JPanel bottomPanel;
 /**
  * Taken from owner.dataFile; its commitRecord is the staging record that readInputs fills and
  * that submit and calculate then use.
  */
 PagedLog dataFile;
 JDesktopPane desktop;
 JInternalFrame frame;
 Dimension screenSize;
 private ImageIcon icon;
 /**
  * Tracks the text component the copy, cut and paste items act on; those items do nothing unless
  * it reports a NumberTextField.
  */
 TextComponentAction editorHost;
 /**
  * Labels for the menu items, in the order createMenus stores them in menuItems, which is the
  * index order actionPerformed dispatches on.
  */
 private static String[] menuLabels = { decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), decodeText(""), decodeText("") };
 private static char[] menuShortcuts = new char[8];
 private JMenuItem firstMenuItem;
 private JMenuItem[] menuItems;
 private JMenu fileMenu;
 /**
  * The margins and title height are subtracted from the screen size to get the area the start
  * percentages are applied to; titleHeight also sets the menu bar height.
  */
 private static int topMargin = 50;
 private static int bottomMargin = 4;
 private static int leftMargin = 4;
 private static int rightMargin = 4;
 private static int titleHeight = 23;
 private int availWidth;
 private int availHeight;
 private int frameWidth;
 private int frameHeight;
 private boolean useDefaults;
 ValidatedTextField inputField;
 String title;
 int inputWidth = 80;
 String[] labels = { decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), decodeText(""), decodeText(""),
     decodeText(""), decodeText(""), decodeText(""),
     decodeText(""), decodeText(""), decodeText(""),
     decodeText(""), decodeText(""), decodeText(""),
     decodeText(""), decodeText(""), decodeText(""),
     decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), decodeText(""),
     decodeText(""), "", decodeText("") };
 /**
  * Rows with an index below this go in the upper panel; rows from here to the end of labels go in
  * the lower panel and are the ones computeDerived reads.
  */
 private int splitIndex = 33;
 String[] firstOptions = { decodeText(""),
     decodeText(""), decodeText("") };
 String[] secondOptions = { decodeText(""),
     decodeText(""), decodeText(""),
     decodeText("") };
 String[] thirdOptions = { decodeText(""),
     decodeText(""), decodeText("") };
 String[] unitOptions = { decodeText(""),
     decodeText("") };
 String[] fourthOptions = { "",
      "",
      "",
      "", "",
      "" };
 String[] lastOptions = { decodeText(""),
     decodeText(""), decodeText("") };
 /**
  * Indexed like labels: a single-entry row is shown as a fixed unit label, and a longer row
  * becomes a unit combo in choices whose selected index picks a conversion in readInputs or
  * computeDerived.
  */
 String[][] valueChoices =
 {
  { decodeText(""),
    decodeText("") },
  { " " },
  { " " },
  { decodeText(""),
    decodeText(""),
    decodeText(""),
    decodeText("") },
  { decodeText("") },
  { decodeText(""), decodeText(""),
    decodeText("") },
  { decodeText("") },
  { decodeText("") },
  { decodeText("") },
  { decodeText("") },
  { " " },
  { " " },
  { " " },
  { decodeText("") },
  { decodeText("") },
  { decodeText("") },
  { decodeText("") },
  { decodeText("") },
  { decodeText("") },
  { decodeText("") },
  { " " },
  { decodeText(""),
    decodeText("") },
  { "" },
  { decodeText(""),
    decodeText("") },
  { decodeText("") },
  { decodeText(""),
    decodeText("") },
  { decodeText("") },
  { "" },
  { " " },
  { decodeText(""),
    decodeText("") },
  { decodeText(""),
    decodeText("") },
  { decodeText(""),
    decodeText("") },
  { decodeText(""),
    decodeText("") },
  { decodeText("") },
  { decodeText(""),
    decodeText("") },
  { decodeText(""),
    decodeText("") }
 };
 int fieldColumns = 8;
 /**
  * Index in fields of the focused row, or -1 while the name field holds the focus.
  */
 int focusIndex;
 /**
  * Indexed like labels; entries 1, 2, 10, 11, 12 and 20 stay null because those rows hold fixed
  * combos, so every loop over fields skips or null-checks them.
  */
 NumberTextField[] fields;
 /**
  * Indexed like valueChoices; null where the row has a single fixed unit.
  */
 JComboBox[] choices;
 JComboBox firstCombo;
 JComboBox secondCombo;
 JComboBox thirdCombo;
 JComboBox fourthCombo;
 JComboBox fifthCombo;
 JComboBox sixthCombo;
 DefaultComboBoxModel thirdModel;
 /**
  * Saved unit selections, one byte per row: 0 for a fixed-unit row or no selection, otherwise the
  * combo's selected index plus one.
  */
 byte[] flags = new byte[valueChoices.length];

 /**
  *@param   theDesktop   the shared JDesktopPane
  *@param   theIcon      the shared ImageIcon
  *@param   owner        the ItemListFrame notified of added items
  *@param   startX       horizontal position on desktop (0-100%)
  *@param   startY       vertical position on desktop (0-100%)
  *@param   toUseDefaults  true if default combo selections on first scan
  *@see PagedLog#readUserData(byte[])
  */
 public AddItemFrame(JDesktopPane theDesktop, ImageIcon theIcon,
			  ItemListFrame owner, double startX, double startY,
			  boolean toUseDefaults)
 {
  frame = new JInternalFrame(decodeText(""),
									   true, //resizable
									   true, //closable
									   true, //maximizable
									   true);//iconifiable
  this.owner=owner;
  desktop = theDesktop;
  icon = theIcon;
  useDefaults = toUseDefaults;
  // Worked numbers: on a 1920x1080 screen availWidth is 1920 - 8 = 1912 and availHeight is 1080 -
  // 77 = 1003.
  screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  availWidth = screenSize.width - (leftMargin + rightMargin);
  availHeight = screenSize.height - (topMargin + bottomMargin + titleHeight);
  frame.setFrameIcon(icon);
  // frameWidth is set to 500 here, before createMenus reads it; with availWidth 1912 and startX 50
  // the left edge is 1412 * 50 / 100 = 706.
  int x = (int) ((availWidth - (frameWidth=500)) * startX / 100);
  // Screens at most 768 pixels high get a 758-pixel frame at the top, because startY is forced to
  // 0; taller screens get a 942-pixel frame.
  if (screenSize.height <= 768)
  {
	frameHeight = 758;
	startY = 0;//small screens always start at the top
  } else
  {
	frameHeight = 942;
  }
  // With availHeight 1003, frameHeight 942 and startY 100, y is 61 * 100 / 100 = 61.
  int y = (int) ((availHeight - frameHeight) * startY / 100);
  frame.setBounds(x, y, frameWidth, frameHeight);
  frame.setBackground(Color.gray);
  contentPanel = new JPanel(new BorderLayout());
  contentPanel.setBackground(new Color(64, 64, 64));
  // Registered so that closing the frame reaches internalFrameClosed and releases the form's
  // resources.
  frame.addInternalFrameListener(this);
  editorHost = new TextComponentAction("");
  // Must follow the creation of contentPanel, since createMenus adds the menu bar to its north
  // edge.
  createMenus();
  dataFile = owner.dataFile;
  // dataFile is assigned and its record reset before buildLayout, which reads the saved unit
  // selections from the same file.
  dataFile.resetRecord();
  buildLayout();
  JScrollPane scrollPane = new JScrollPane(mainPanel);
  contentPanel.add(scrollPane, BorderLayout.CENTER);
  if(screenSize.height <= 768)
  {
	// Small screens give the form 90% of the frame height and the content 80%; larger screens use
	// 80% and 91%, and both widths are 98% and 110% of the frame width.
	mainPanel.setPreferredSize(new Dimension((int)(frameWidth * 0.98),
                              					 (int)(frameHeight * 0.9)));
	contentPanel.setPreferredSize(new Dimension((int)(frameWidth * 1.1),
                                				      (int)(frameHeight * 0.8)));
  } else
  {
	mainPanel.setPreferredSize(new Dimension((int)(frameWidth * 0.98),
                              (int)(frameHeight * 0.8)));
	contentPanel.setPreferredSize(new Dimension((int)(frameWidth * 1.1),
                                				(int)(frameHeight * 0.91)));
  }
  frame.setContentPane(contentPanel);
  frame.pack();
  // Adds the frame to the desktop at layer 3.
  desktop.add(frame, new Integer(3));
  frame.show();
  try {frame.setSelected(true);} catch (PropertyVetoException e) {}
  // inputField exists only once buildLayout has run, so the initial focus can be set only at the
  // end.
  focusIndex = -1;//for when no key actions have changed it
  inputField.requestFocus();//Set initial keyboard focus
 }

 public void actionPerformed(ActionEvent e)
 {
  if (e.getSource() instanceof JComboBox)
  {
	// This fixed combo decides which options thirdCombo offers; indices 0 and 1 rebuild thirdModel
	// the same way, and any other index leaves it unchanged.
	if(e.getSource() == fourthCombo)
	{
	 int s = fourthCombo.getSelectedIndex();
	 if (s == 0)
	 {
	  refreshCombo("", "");
	  return;
	 }
	 if (s != 1)
	 {
	  return;
	 }
	 refreshCombo("", "");
	 return;
	}
	// Only unit combos go on to save; the other fixed combos stop here, including thirdCombo when
	// refreshCombo rebuilds its model.
	if (!java.util.Arrays.asList(choices).contains(e.getSource()))
	{
	 return;
	}
	// Rebuilds the whole flags array from the current unit combos, so one change saves every row;
	// for example, index 2 on a row is stored as 3.
	for (int i = 0; i < valueChoices.length; i++)
	{
		if (valueChoices[i].length == 1)
		{
			flags[i] = 0;
		} else
		{
			flags[i] =
			 (byte)
			 (choices[i].getSelectedIndex() +
					  1); //1-based, 0 reserved for unselected
		}
	}
	try
	{
		// A write failure is ignored and the selections are simply not saved.
		dataFile.writeUserData(flags);
	} catch (IOException eReadWrite)
	{
	}
	return;
  }
  if(e.getSource() instanceof ValidatedTextField)
  {
   // Enter in the name field moves the focus to row 0.
   focusIndex = 0;//Go to next
   fields[focusIndex].requestFocus();
   return;
  }
  Object source;
  source = e.getSource();
  if(source instanceof NumberTextField)
  {
   // Enter in a numeric field finds that field in fields and moves on to the next row that has a
   // text field.
   for (int i = 0; i < labels.length; i++)
   {
	if (source == fields[i])
	{
	 // Worked skips: from row 0 the next index is 1, which holds a combo, so focus jumps to 3;
	 // from 9 it passes rows 10 to 12 to reach 13; from 19 it passes 20 to reach 21.
	 focusIndex = i + 1;
	 //skip the entries that have no text field
	 if (focusIndex == 1)
	 {
	  focusIndex = 3;
	 } else if (focusIndex == 10)
	 {
	  focusIndex = 13;
	 } else if (focusIndex == 20)
	 {
	  focusIndex = 21;
	 } else if (focusIndex >= labels.length)
	 {
	  focusIndex = -1;
	  inputField.requestFocus();
	  return;
	 }
	 fields[focusIndex].requestFocus();//next
	 return;
	}
   }
   return;
  }
  JTextComponent eraser;
  // Menu indices follow the order createMenus built them in: 0 submits, 1 clears, 2 releases, 3 to
  // 5 edit text, 6 calculates and 7 derives a value.
  if (source == menuItems[0])
  {
	submit();
  } else if (source == menuItems[1])
  {
	clearFields();
  } else if (source == menuItems[2])
  {
	releaseResources();
  } else if (source == menuItems[3])//Copy (selected text)
  {
	if ((eraser = editorHost.currentTextComponent())
								instanceof NumberTextField)
	{
	 ((NumberTextField) eraser).copy();
	}
	return;
  } else if (source == menuItems[4])//Cut (selected text)
  {
	if ((eraser = editorHost.currentTextComponent())
								instanceof NumberTextField)
	{
	 ((NumberTextField) eraser).cut();
	}
	return;
  } else if (source == menuItems[5])//Paste
  {
	if ((eraser = editorHost.currentTextComponent())
								instanceof NumberTextField)
	{
	 ((NumberTextField) eraser).paste();
	}
	return;
  } else if (source == menuItems[6])
  {
	calculate();
  } else if (source == menuItems[7])
  {
	computeDerived();
  }
 }

 /**
  * Up and Down move the focus between rows, with the same skips that Enter uses going forward and
  * mirrored skips going back; every other key is ignored.
  */
 public void keyPressed(KeyEvent e)
 {
  int keyCode = e.getKeyCode();
  int dir = 0;
  if (keyCode == KeyEvent.VK_UP)
  {
   dir = -1;
  }
  if (keyCode == KeyEvent.VK_DOWN)
  {
   dir = 1;
  } /*to next element in list*/
  if(dir == 0) return;
  if(e.getSource() instanceof ValidatedTextField)
  {
   // From the name field, Down goes to row 0 and Up wraps round to the last row.
   focusIndex = (dir > 0) ? 0 : (labels.length - 1);
   fields[focusIndex].requestFocus();//next
   return;
  }
  if(!(e.getSource() instanceof NumberTextField)) return;
  for (int i = 0; i < labels.length; i++)
  {
	if (e.getSource() == fields[i])
	{
	 focusIndex = i + dir;
	 //skip the entries that have no text field
	 if (dir > 0)
	 {
	  if (focusIndex == 1)
	  {
	   focusIndex = 3;
	  } else if (focusIndex == 10)
	  {
	   focusIndex = 13;
	  } else if (focusIndex == 20)
	  {
	   focusIndex = 21;
	  } else if (focusIndex >= labels.length)
	  {
	   focusIndex = -1;
	   inputField.requestFocus();
	   return;
	  }
	 } else
	 {
	  // Going back: Up from row 0 returns to the name field, from 3 it lands on 2 and skips to 0,
	  // from 13 it lands on 12 and skips to 9, and from 21 it skips to 19.
	  if (focusIndex < 0)
	  {
	   focusIndex = -1;
	   inputField.requestFocus();
	   return;
	  }
	  if (focusIndex == 2)
	  {
	   focusIndex = 0;
	  } else if (focusIndex == 12)
	  {
	   focusIndex = 9;
	  } else if (focusIndex == 20)
	  {
	   focusIndex = 19;
	  }
	 }
	 fields[focusIndex].requestFocus();
	 return;
	}
  }
 }

 public void keyReleased(KeyEvent e)
 {}

 public void keyTyped(KeyEvent e)
 {}

 /**
  * Each grid is filled row-major, so each row must add exactly three components (label, input,
  * unit) or every later row shifts by a column.
  */
 private void buildLayout()
 {
  // The row fractions 0.065 + 0.830 + 0.105 add up to 1.0: name field, upper panel and lower
  // panel.
  VariableGridLayout rows = new VariableGridLayout(3, 1, 0, 0);
  rows.setRowFraction(0, 0.065);
  rows.setRowFraction(1, 0.830);
  rows.setRowFraction(2, 0.105);
  mainPanel = new JPanel(rows);
  // With splitIndex 33 the upper grid has 33 rows of 3 cells, and the lower grid has the remaining
  // rows of labels.
  topPanel = new JPanel(new GridLayout(splitIndex, 3, 4, 0));
  leftPanel = new JPanel(new BorderLayout());
  bottomPanel = new JPanel(new GridLayout((labels.length - splitIndex), 3, 4, 0));
  leftPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED),
										 decodeText(""),
										  TitledBorder.CENTER,
								 TitledBorder.TOP));
  topPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED),
										 decodeText(""),
										  TitledBorder.CENTER,
								 TitledBorder.TOP));
  bottomPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED),
										 decodeText(""),
										  TitledBorder.CENTER,
								 TitledBorder.TOP));
  Color bg = new Color(250, 240, 230);//linen
  mainPanel.setBackground(bg);
  topPanel.setBackground(bg);
  leftPanel.setBackground(bg);
  bottomPanel.setBackground(bg);
  fields = new NumberTextField[labels.length];
  choices = new JComboBox[valueChoices.length];
  firstCombo = new JComboBox(new OptionModel(firstOptions));
  secondCombo = new JComboBox(new OptionModel(secondOptions));
  thirdModel = new OptionModel(thirdOptions);
  thirdCombo = new JComboBox(thirdModel);
  fourthCombo = new JComboBox(new OptionModel(unitOptions));
  fifthCombo = new JComboBox(new OptionModel(fourthOptions));
  sixthCombo = new JComboBox(new OptionModel(lastOptions));
  // These defaults are set before any listener is attached, so they raise no actionPerformed
  // calls; clearFields restores the same selections.
  firstCombo.setSelectedIndex(0);
  secondCombo.setSelectedIndex(0);
  // refreshCombo reads fourthCombo's current selection to decide which options thirdCombo holds.
  refreshCombo("", "");
  fourthCombo.setSelectedIndex(0);
  fifthCombo.setSelectedIndex(4);
  sixthCombo.setSelectedIndex(2);
  inputField = new ValidatedTextField(inputWidth);
  inputField.setColumns(0);
  // The sample text and font are set only so that the next call can measure a preferred size from
  // them.
  inputField.setText(decodeText(""));
  inputField.setFont(new Font(decodeText(""), Font.PLAIN, 12));
  // Fixes the size measured with the sample text, so blanking the text next does not shrink the
  // field.
  inputField.setPreferredSize(inputField.getPreferredSize());
  inputField.setText("");//blank it
  inputField.setDocumentEnabled(true);
  inputField.addActionListener(this);
  inputField.addKeyListener(this);
  leftPanel.add(inputField, BorderLayout.CENTER);
  mainPanel.add(leftPanel);
  try
  {
	// A read failure is ignored; every row whose byte in flags is 0 then falls back to its default
	// selection below.
	dataFile.readUserData(flags);//get saved input preferences
  } catch (IOException e)
  {}
  for (int i = 0; i < splitIndex; i++)
  {
   JLabel aLabel = new JLabel(labels[i]);
   topPanel.add(aLabel);
   // Rows that hold fixed combos get no text field; every other row does.
   switch (i)
   {
	case 1:
	case 2:
	case 10:
	case 11:
	case 12:
	case 20:
	 break;
	default:
	 fields[i] = new NumberTextField("", fieldColumns);
	 fields[i].setDocumentEnabled(true);
	 fields[i].markEdited();
	 aLabel.setLabelFor(fields[i]);
   }
   // The middle cell is a fixed combo on those same rows and the row's text field otherwise.
   switch (i)
   {
	case 1:
	 topPanel.add(firstCombo);
	 aLabel.setLabelFor(firstCombo);
	 firstCombo.addActionListener(this);
	 break;
	case 2:
	 topPanel.add(secondCombo);
	 aLabel.setLabelFor(secondCombo);
	 secondCombo.addActionListener(this);
	 break;
	case 10:
	 topPanel.add(thirdCombo);
	 aLabel.setLabelFor(thirdCombo);
	 thirdCombo.addActionListener(this);
	 break;
	case 11:
	 topPanel.add(fourthCombo);
	 aLabel.setLabelFor(fourthCombo);
	 fourthCombo.addActionListener(this);
	 break;
	case 12:
	 topPanel.add(fifthCombo);
	 aLabel.setLabelFor(fifthCombo);
	 fifthCombo.addActionListener(this);
	 break;
	case 20:
	 topPanel.add(sixthCombo);
	 aLabel.setLabelFor(sixthCombo);
	 sixthCombo.addActionListener(this);
	 break;
	default:
	 topPanel.add(fields[i]);
	 fields[i].addActionListener(this);
	 fields[i].addKeyListener(this);
   }
   // The third cell is a fixed unit label, or a unit combo whose selection comes from the saved
   // flags.
   if (valueChoices[i].length == 1)
   {
	topPanel.add(new JLabel(valueChoices[i][0]));
   } else
   {
	choices[i] = new JComboBox(new OptionModel(valueChoices[i]));
	int flag = flags[i];
	// Saved values above 30 count as unselected. A stored 2 selects index 1; a 0 selects index 1
	// only when useDefaults is set and the row is not row 0, and otherwise the model keeps its own
	// initial selection.
	if (flag > 30)
	{
	 flag = 0;
	}
	if (flag != 0)
	{
	 choices[i].setSelectedIndex(flag - 1);
	} else
	{
		if (useDefaults && i != 0)
		{
			choices[i].setSelectedIndex(1);
		}
	}
	topPanel.add(choices[i]);
	(new JLabel(decodeText(""))).setLabelFor(choices[i]);
	// The listener is added after the selection is restored, so restoring does not write the flags
	// back to the file.
	choices[i].addActionListener(this);
   }
  }//end top panel
  mainPanel.add(topPanel);
  // Every lower-panel row has a text field, so fields is never null from splitIndex on.
  for (int i = splitIndex; i < labels.length; i++)
  {
	JLabel aLabel = new JLabel(labels[i]);
	bottomPanel.add(aLabel);
	fields[i] = new NumberTextField("", fieldColumns);
	fields[i].setDocumentEnabled(true);
	fields[i].markEdited();
	aLabel.setLabelFor(fields[i]);
	bottomPanel.add(fields[i]);
	fields[i].addActionListener(this);
	fields[i].addKeyListener(this);
	if (valueChoices[i].length == 1)
	{
	 bottomPanel.add(new JLabel(valueChoices[i][0]));
	} else
	{
	 choices[i] = new JComboBox(new OptionModel(valueChoices[i]));
	 int flag = flags[i];
	 if (flag > 30)
	 {
	  flag = 0;
	 }
				   if (flag != 0)
				   {
					choices[i].setSelectedIndex(flag - 1);
				   } else
				   {
					if (useDefaults && i != 0)
					{
					 choices[i].setSelectedIndex(1);
					}
				   }
				   bottomPanel.add(choices[i]);
				   (new JLabel(decodeText(""))).setLabelFor(choices[i]);
				   choices[i].addActionListener(this);
				  }
  }
  mainPanel.add(bottomPanel);
	 }//end for fields
	/**
	 * Rebuilds thirdCombo's options from fourthCombo's selection: index 1 loads only the third
	 * option, and any other index loads the first two.
	 */
	public void refreshCombo(String mode, String units)
	{
		thirdModel.removeAllElements();
		if (fourthCombo.getSelectedIndex() != 1)  // not an automatic gearbox
		{
			thirdModel.addElement(thirdOptions[0]);
			thirdModel.addElement(thirdOptions[1]);
			// An empty mode selects the second of the two options; any other mode selects the
			// first.
			if (mode.equals(""))
			{
				thirdCombo.setSelectedIndex(1);
				return;
			}
			thirdCombo.setSelectedIndex(0);
			return;
		}
		// With this single option, readInputs sees an item count of 1 and records kind 'B'.
		thirdModel.addElement(thirdOptions[2]);
		thirdCombo.setSelectedIndex(0);
	}

	/**
	 * Empties the name field and every text field, skips the rows that hold fixed combos, and
	 * restores the fixed combos' initial selections; unit combos keep their choices.
	 */
	private void clearFields()
	{
		inputField.setText("");
		for (int i = 0; i < labels.length; i++)
		{
			switch (i)
			{
				case 1:
				case 2:
				case 10:
				case 11:
				case 12:
				case 20:
					break;
				default:
					fields[i].setText("");
			}
		}
		firstCombo.setSelectedIndex(0);
		secondCombo.setSelectedIndex(0);
		refreshCombo("", "");
		fourthCombo.setSelectedIndex(0);
		fifthCombo.setSelectedIndex(4);
		sixthCombo.setSelectedIndex(2);
		focusIndex = -1;//for when no key actions have changed it
		inputField.requestFocus();//Set initial keyboard focus
	}

	/**
	 *Collapses input items to reduce memory consumption.
	 *<p>
	 *Removes action listeners from input components,
	 *removes all container subcomponents and disposes the frame.
	 */
	public void releaseResources()
	{
		// Removing this listener first stops the closed event that dispose fires below from
		// calling releaseResources again, when frame would already be null.
		frame.removeInternalFrameListener(this);
		for (int i = 0; i < menuItems.length; i++)
		{
			menuItems[i].removeActionListener(this);
		}
		inputField.removeActionListener(this);
		inputField.removeKeyListener(this);
		for (int i = 0; i < labels.length; i++)
		{
			if (fields[i] != null)
			{
				fields[i].removeActionListener(this);
				fields[i].removeKeyListener(this);
			}
		}
		for (int i = 0; i < choices.length; i++)
		{
			if (choices[i] != null)
			{
				choices[i].removeActionListener(this);
			}
		}
		firstCombo.removeActionListener(this);
		secondCombo.removeActionListener(this);
		thirdCombo.removeActionListener(this);
		fourthCombo.removeActionListener(this);
		fifthCombo.removeActionListener(this);
		sixthCombo.removeActionListener(this);
		if (contentPanel != null)
		{
			contentPanel.removeAll();
			contentPanel = null;
		}
		if (mainPanel != null)
		{
			mainPanel.removeAll();
			mainPanel = null;
		}
		if (topPanel != null)
		{
			topPanel.removeAll();
			topPanel = null;
		}
		if (leftPanel != null)
		{
			leftPanel.removeAll();
			leftPanel = null;
		}
		if (bottomPanel != null)
		{
			bottomPanel.removeAll();
			bottomPanel = null;
		}
		// After this runs, frame and the panels are null, so no other method of this object can be
		// used again.
		frame.setVisible(false);
		frame.removeAll();
		frame.dispose();
		frame = null;
	}

	/**
	 * Items 0 and 1 go in the first menu with a separator before item 2, items 3 to 5 go in the
	 * second menu, item 6 in the third and item 7 in the last; these positions must match
	 * actionPerformed.
	 */
	private void createMenus()
	{
		JMenuBar mb = new JMenuBar();
		mb.setBorder(new BevelBorder(BevelBorder.RAISED));
		contentPanel.add(mb, BorderLayout.NORTH);
		menuItems = new JMenuItem[menuLabels.length];
		fileMenu = new JMenu(decodeText(""));
		firstMenuItem = menuItems[0] =
								   fileMenu.add(new ActionMenuItem(menuLabels[0],
												  menuShortcuts[0], this));
		menuItems[1] = fileMenu.add(new ActionMenuItem(menuLabels[1],
												  menuShortcuts[1], this));
		fileMenu.addSeparator();
		menuItems[2] = fileMenu.add(new ActionMenuItem(menuLabels[2],
												  menuShortcuts[2], this));
		mb.add(fileMenu);
		// When UnitMath.UNUSED_FLAG is true, the first item, the one that submits, is disabled.
		if (UnitMath.UNUSED_FLAG)
		{
			firstMenuItem.setEnabled(false);
		}
		JMenu editMenu = new JMenu(decodeText(""));
		menuItems[3] = editMenu.add(new ActionMenuItem(menuLabels[3],
												  menuShortcuts[3], this));
		menuItems[4] = editMenu.add(new ActionMenuItem(menuLabels[4],
												  menuShortcuts[4], this));
		menuItems[5] = editMenu.add(new ActionMenuItem(menuLabels[5],
												  menuShortcuts[5], this));
		mb.add(editMenu);
		JMenu computeMenu = new JMenu(decodeText(""));
		menuItems[6] = computeMenu.add(new ActionMenuItem(menuLabels[6],
												  menuShortcuts[6], this));
		mb.add(computeMenu);
		JMenu helpMenu = new JMenu(decodeText(""));
		menuItems[7] = helpMenu.add(new ActionMenuItem(menuLabels[7],
												  menuShortcuts[7], this));
		mb.add(helpMenu);
		// frameWidth is already 500 here, so the bar's preferred width is 484.
		mb.setPreferredSize(new Dimension(frameWidth - 16, titleHeight));
	}

	/**
	 * Reads the inputs and commits them to the data file as a new record,
	 * then adds the item to the owner's list and clears the form.
	 */
	private void submit()
	{
		boolean success = true;
		// readInputs parses every numeric field, so text that Double.valueOf or Integer.parseInt
		// rejects throws NumberFormatException out of this call before the label check.
		readInputs();
		if (dataFile.commitRecord.label.length() == 0)
		{
			new MessageDialog(decodeText(""), desktop, icon);
			return;
		}
		try
		{
		 // insertCommit returning false and an IOException both lead to the same failure message,
		 // and the form is left as it is.
		 success = dataFile.insertCommit(dataFile.commitRecord);
		} catch (IOException e)
		{
		 success = false;
		}
		if (!success)
		{
			new MessageDialog(decodeText(""), desktop, icon);
			return;
		}
		owner.addItem(title); //must have success prior to calling this
		new ResultDialog(
		 title, decodeText(""), desktop, icon);
		clearFields();
	}

	/**
	 *Prepares the data by collecting a snapshot of settings and values,
	 *taking scaling factors into account where appropriate.
	 */
	private void readInputs()
	{
		// The trimmed name is kept in title for later messages and for the owner's list.
		title = inputField.getText().trim();
		dataFile.commitRecord.label = new String(title);//container item
		dataFile.commitRecord.weight = Double.valueOf(fields[0].getText().trim());
		// Each fixed combo maps its index to a code letter; an index with no case leaves the
		// record's previous value.
		switch (firstCombo.getSelectedIndex())
		{
			case 0:
				dataFile.commitRecord.mode = 'F';
				break;
			case 1:
				dataFile.commitRecord.mode = 'M';
				break;
			case 2:
				dataFile.commitRecord.mode = 'R';
				break;
			default:
				break;
		}
		switch (secondCombo.getSelectedIndex())
		{
			case 0:
				dataFile.commitRecord.style = 'N';
				break;
			case 1:
				dataFile.commitRecord.style = 'T';
				break;
			case 2:
				dataFile.commitRecord.style = 'Q';
				break;
			case 3:
				dataFile.commitRecord.style = 'S';
				break;
			default:
				break;
		}
		dataFile.commitRecord.ratio = Double.valueOf(fields[3].getText().trim());
		dataFile.commitRecord.count = Integer.parseInt(fields[4].getText().trim());
		dataFile.commitRecord.scale = Double.valueOf(fields[5].getText().trim());
		dataFile.commitRecord.index = Integer.parseInt(fields[6].getText().trim());
		dataFile.commitRecord.offset = Double.valueOf(fields[7].getText().trim());
		dataFile.commitRecord.depth = Integer.parseInt(fields[8].getText().trim());
		dataFile.commitRecord.size = Integer.parseInt(fields[9].getText().trim());
		// The item count is 1 only when refreshCombo has loaded the single option, which gives
		// kind 'B' whatever the selection.
		if(thirdCombo.getItemCount() == 1)
		{
			dataFile.commitRecord.kind = 'B';
		}
		else
		{
		 switch (thirdCombo.getSelectedIndex())
		 {
			case 0:
				dataFile.commitRecord.kind = 'D';
				break;
			case 1:
				dataFile.commitRecord.kind = 'S';
				break;
			default:
				break;
		 }
		}
		switch (fourthCombo.getSelectedIndex())
		{
			case 0:
				dataFile.commitRecord.group = 'M';
				break;
			case 1:
				dataFile.commitRecord.group = 'A';
				break;
			default:
				break;
		}
		// fifthCombo's indices 0 to 5 are stored as 1 to 6.
		switch (fifthCombo.getSelectedIndex())
		{
			case 0:
				dataFile.commitRecord.flags = 1;
				break;
			case 1:
				dataFile.commitRecord.flags = 2;
				break;
			case 2:
				dataFile.commitRecord.flags = 3;
				break;
			case 3:
				dataFile.commitRecord.flags = 4;
				break;
			case 4:
				dataFile.commitRecord.flags = 5;
				break;
			case 5:
				dataFile.commitRecord.flags = 6;
				break;
			default:
				break;
		}
		// Rows 13 to 18 fill samples[0] to samples[5], and row 19 fills valueA.
		for (int i = 0; i < 6; i++)
		{
			dataFile.commitRecord.samples[i] = Double.valueOf(fields[13 + i].getText().trim());
		}
		dataFile.commitRecord.valueA = Double.valueOf(fields[13 + 6].getText().trim());
		switch (sixthCombo.getSelectedIndex())
		{
			case 0:
				dataFile.commitRecord.status = 'F';
				break;
			case 1:
				dataFile.commitRecord.status = 'A';
				break;
			case 2:
				dataFile.commitRecord.status = 'R';
				break;
			default:
				break;
		}
		dataFile.commitRecord.valueB = Double.valueOf(fields[21].getText().trim());
		dataFile.commitRecord.valueC = Double.valueOf(fields[22].getText().trim());
		dataFile.commitRecord.valueD = Double.valueOf(fields[23].getText().trim());
		dataFile.commitRecord.valueE = Double.valueOf(fields[24].getText().trim());
		dataFile.commitRecord.valueF = Double.valueOf(fields[25].getText().trim());
		dataFile.commitRecord.valueG = Double.valueOf(fields[26].getText().trim());
		dataFile.commitRecord.valueH = Double.valueOf(fields[27].getText().trim());
		dataFile.commitRecord.valueI = Double.valueOf(fields[28].getText().trim());
		dataFile.commitRecord.valueJ = Double.valueOf(fields[29].getText().trim());
		dataFile.commitRecord.valueK = Double.valueOf(fields[30].getText().trim());
		dataFile.commitRecord.valueL = Double.valueOf(fields[31].getText().trim());
		dataFile.commitRecord.valueM = Double.valueOf(fields[32].getText().trim());
		// Conversions run only after all raw values are parsed, and each call re-parses the text,
		// so repeated calls never compound a factor; index 0 on a unit combo keeps the value as
		// entered.
		if (choices[0].getSelectedIndex() == 1)
		{
			dataFile.commitRecord.weight *= UnitMath.CUBIC_CM_PER_CUBIC_INCH;
		}
		if (choices[3].getSelectedIndex() == 1)
		{
			dataFile.commitRecord.ratio /= UnitMath.KILOWATTS_PER_HORSEPOWER;
		} else if (choices[3].getSelectedIndex() == 2)
		{
			dataFile.commitRecord.ratio /= UnitMath.ATM_PRESSURE_FACTOR;
		} else if (choices[3].getSelectedIndex() == 3)
		{
			dataFile.commitRecord.ratio /= UnitMath.BAR_PRESSURE_FACTOR;
		}
		if (choices[5].getSelectedIndex() == 1)
		{
			dataFile.commitRecord.scale /= UnitMath.FOOT_POUNDS_PER_JOULE;
		} else if (choices[5].getSelectedIndex() == 2)
		{
			dataFile.commitRecord.scale /= UnitMath.CONSTANT_0138;
		}
		if (choices[21].getSelectedIndex() == 1)
		{
			dataFile.commitRecord.valueB *= UnitMath.KG_TO_LB;
		}
		if (choices[23].getSelectedIndex() == 1)
		{
			dataFile.commitRecord.valueD /= UnitMath.CM_PER_INCH;
		}
		if (choices[25].getSelectedIndex() == 1)
		{
			dataFile.commitRecord.valueF /= UnitMath.METERS_PER_FOOT;
		}
		if (choices[29].getSelectedIndex() == 1)
		{
			// The factor is squared because this row's unit is converted per square unit.
			dataFile.commitRecord.valueJ /= (UnitMath.METERS_PER_FOOT * UnitMath.METERS_PER_FOOT);
		}
		if (choices[30].getSelectedIndex() == 1)
		{
			dataFile.commitRecord.valueK /= UnitMath.CM_PER_INCH;
		}
		if (choices[31].getSelectedIndex() == 1)
		{
			dataFile.commitRecord.valueL /= UnitMath.CM_PER_INCH;
		}
		if(choices[32].getSelectedIndex() == 1)
		{
			dataFile.commitRecord.valueM /= UnitMath.CM_PER_INCH;
		}
	}//end readInputs

	private void calculate()
	{
		// Stays 0 unless the computed kind is 'S'.
		int kindIndex = 0;
		readInputs();
		try
		{
			// If the page check throws, the exception is ignored and the calculation continues.
			if (!dataFile.containsPage(decodeText("")))
			{
				new MessageDialog(new StringBuffer()
										 .append(decodeText(""))
										 .append(title).toString(),
										 desktop, icon);
				return;
			}
		} catch (IOException e)
		{}
		CurveModel model = new CurveModel(false, dataFile);
		// Any positive status ends the call; statuses 1 to 5 each show their own message, and a
		// higher status ends it with no message.
		if (model.status > 0) //sets initial stats
		{
			if (model.status == 1)
			{
				new MessageDialog(new StringBuffer()
										 .append(decodeText(""))
										 .append(title).toString(),
										 desktop, icon);
			}
			if (model.status == 2)
			{
				new MessageDialog(new StringBuffer()
										 .append(decodeText(""))
										 .append(title).toString(),
										 desktop, icon);
			}
			if (model.status == 3)
			{
				new MessageDialog(new StringBuffer()
										 .append(decodeText(""))
										 .append(title).toString(),
										 desktop, icon);
			}
			if (model.status == 4)
			{
				new MessageDialog(new StringBuffer()
										 .append(decodeText(""))
										 .append(title).toString(),
										 desktop, icon);
			}
			if (model.status == 5)
			{
				new MessageDialog(new StringBuffer()
										 .append(decodeText(""))
										 .append(title).toString(),
										 desktop, icon);
			}
			return;
		}
		// Only the first row with code 1 or 2 is reported, and that ends the call; later rows are
		// not checked.
		for (int i = 0; i < model.codes.length; i++)
		{
			if (model.codes[i] == 1)
			{
				new MessageDialog(new StringBuffer().append(decodeText(""))
							.append(model.labels[i]).append(decodeText(""))
							.append(title).toString(), desktop, icon);
				return;
			}
			if (model.codes[i] == 2)
			{
				new MessageDialog(new StringBuffer().append(decodeText(""))
							.append(model.labels[i]).append(decodeText(""))
							.append(title).toString(), desktop, icon);
				return;
			}
		}
		model.metric = useDefaults;
		model.soundEnabled = false;
		// model.kCurrent and model.kindC are read right after this call returns, as the results of
		// the run.
		new OptimizationRun(model, 60, 0);
		// For example, a kCurrent of 3.6 rounds to a size of 4, which then shows in row 9.
		dataFile.commitRecord.size =
		 (int) Math.round(model.kCurrent);
		dataFile.commitRecord.kind = model.kindC;
		fields[9].setText(String.valueOf(dataFile.commitRecord.size));
		// A kind other than 'D' or 'S' leaves kindIndex at 0.
		if (dataFile.commitRecord.kind == 'D')
		{
			kindIndex = 0;
		}
		if (dataFile.commitRecord.kind == 'S')
		{
			kindIndex = 1;
		}
		thirdCombo.setSelectedIndex(kindIndex);
	}//end calculate()

	/**
	 * Works out row 25's value from the lower-panel rows 33 to 35, one of the sample rows and row
	 * 19, and writes it in that row's chosen unit.
	 */
	private void computeDerived()
	{
		double n = Double.valueOf(fields[33].getText().trim());
		double m = Double.valueOf(fields[34].getText().trim());
		double p = Double.valueOf(fields[35].getText().trim());
		// fifthCombo's index picks one of rows 13 to 18; at its default index 4 that is row 17.
		double selected = Double.valueOf(fields[fifthCombo.getSelectedIndex() +
									   13].getText().trim());
		double product = selected * Double.valueOf(fields[13 + 6].getText().trim());
		if (product <= 0)
		{
			new MessageDialog(decodeText(""), desktop, icon);
			return;
		}
		// Needs rows 33 and 34 both nonzero, or row 35 nonzero; when all three are set, the rows
		// 33 and 34 path is used.
		if ((n == 0 || m == 0) && p == 0)
		{
			new MessageDialog(decodeText(""), desktop, icon);
			return;
		}
		if (choices[34].getSelectedIndex() == 1)
		{
			m /= UnitMath.KM_PER_MILE;
		}
		if (choices[35].getSelectedIndex() == 1)
		{
			p /= UnitMath.KM_PER_MILE;
		}
		double result;
		if (n != 0 && m != 0)
		{
			// Put together, result = FEET_PER_MILE * product * m / (n * MINUTES_PER_HOUR).
			double rate = n / product * UnitMath.MINUTES_PER_HOUR / m;
			result = UnitMath.FEET_PER_MILE / rate;
		} else
		{
			// Example: product 2 and p 30 give a divisor of 60000 / 30 = 2000, so result is
			// FEET_PER_MILE * 2 / 2000.
			result = UnitMath.FEET_PER_MILE * product / (60.0 * 1000.0 / p);
		}
		// This is the inverse of the factor readInputs divides valueF by, so the field and the
		// committed value agree.
		if (choices[25].getSelectedIndex() == 1)
		{
			result *= UnitMath.METERS_PER_FOOT;
		}
		fields[25].setText(String.valueOf(UnitMath.roundToHundredth(result)));
	}

	public void internalFrameIconified(InternalFrameEvent e)
	{}

	public void internalFrameActivated(InternalFrameEvent e)
	{}

	/**
	 * Fires for the close button and for dispose; releaseResources removes this listener first, so
	 * it runs only once.
	 */
	public void internalFrameClosed(InternalFrameEvent e)
	{
		releaseResources();
	}

	public void internalFrameDeiconified(InternalFrameEvent e)
	{}

	public void internalFrameClosing(InternalFrameEvent e)
	{}

	public void internalFrameOpened(InternalFrameEvent e)
	{}

	public void internalFrameDeactivated(InternalFrameEvent e)
	{
		// When the frame loses activation, keyboard focus moves to its first menu.
		fileMenu.requestFocus();
	}

	/**
	 *This symmetric decoder is used to obscure text values in the byte code.
	 *@param s  the text string to decrypt
	 *@return   the decoded text
	 */
	private static String decodeText(String s)
	{
		// Each character is XORed with one of five key values picked by its position modulo 5, so
		// the output has the same length and decoding the output again gives back the input.
		char[] b = s.toCharArray(); int len = b.length, j = 0;
		while (j < len) {//XOR with a five-value key cycled by index
			b[j] = ((char)(b[j]^(int)((j%5==0)?0x35:((j%5==1)?0x73:((j%5==2)?0x7A:((j%5==3)?0x18:0x63))))));
			j++;
		}
		return(new String(b));
	}

}
