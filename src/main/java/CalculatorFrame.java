/*
 * Evaluates arithmetic typed into the last of six text fields, with the five result fields above
 * it read as the variables r, x, y, z and t, and keeps the newest results by shifting them up. Pad
 * buttons append their labels to the expression, while an action event from any field, or from
 * button 22, runs loadValues. loadValues parses the result fields, resets the operand slots and
 * calls evaluate. evaluate substitutes the variables, then reduces the innermost parentheses
 * through evaluateFlat, which takes one operator at a time with extractOperand and evaluateSimple.
 * Every intermediate value lives in operandStack and is written into the working text as a
 * one-character slot number. Any stage signals failure through errorFlag.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.JTextComponent;


/* Calculator frame. The panel contains two components, a column of
   entry fields at top and a button pad below it. Error states will
   cause a beep-error sound. */


public class CalculatorFrame implements ActionListener, InternalFrameListener {


  private JPanel mainPanel;    // will have menu ON TOP, then buttons below
  private JPanel displayPanel;
  private JPanel buttonPanel;
  private JPanel entryPanel;
  JDesktopPane desktop;
  JInternalFrame frame;
  CarTest carTest;
  private Dimension screenSize;

  /**
   * Indices match buttonLabels; its 25 labels fill the 5 by 5 grid exactly.
   */
  private JButton buttons[];
  /**
   * Label 22 runs the evaluation and 24 clears the expression, because actionPerformed tests those
   * two buttons before the loop that appends labels; every other label is appended as typed.
   */
  private String buttonLabels[] = { 
           "","","","","","","","","","","",
           "","","","","","","","",
           "","","",decodeText(""),
           "",decodeText("")};

  /**
   * Item 0 copies, 1 cuts and 2 pastes in the field the focus tracker reports.
   */
  private static String menuLabels[] = {
           decodeText(""),decodeText(""),decodeText("")};
  /**
   * A new char array leaves all three keys as the zero character.
   */
  private static char menuKeys[] = new char[3];
  private JMenuItem menuItems[];
  private JMenu menu;

  /**
   * Fields 0 to 4 are read-only results, read as the variables r, x, y, z and t; field 5 is the
   * editable expression.
   */
  private PatternTextField fields[];
  FocusedTextAction focusTracker;

  /**
   * Its six entries set the number of fields and values.
   */
  private String rowLabels[] = {
           decodeText(""),decodeText(""),
           decodeText(""),decodeText(""),
           decodeText(""), " "};

  /**
   * Screen margins subtracted from the screen size before the frame is sized and placed.
   */
  private static int taskbarHeight = 50;
  private static int bottomInset = 4;
  private static int leftInset = 4;
  private static int rightInset = 4;
  private static int titleBarHeight = 23;
  private int availableWidth;
  private int availableHeight;
  private int frameWidth;
  private int frameHeight;

  /**
   * Only the first five entries are filled by loadValues, one per variable.
   */
  private double values[] = new double[rowLabels.length];
  /**
   * Slot n is written into the working text as the character with code n; 30 slots means codes 0
   * to 29, all below the space and every digit or operator character.
   */
  private double operandStack[] = new double[30];
  /**
   * Index of the last slot used; -1 when none is, so no character compares at or below it.
   */
  private int slotCount;
  /**
   * 0 while evaluation succeeds, 1 once any stage fails; loadValues resets it.
   */
  private int errorFlag;


  public CalculatorFrame(CarTest carTestIn, 
             JDesktopPane desktopIn, ImageIcon iconIn) {
    frame = new JInternalFrame(decodeText(""), 
            true, true, true, true);
    carTest = carTestIn;
    desktop = desktopIn;
    screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    availableWidth = screenSize.width - 
            (leftInset + rightInset);
    availableHeight = screenSize.height - 
            (taskbarHeight + bottomInset + titleBarHeight);
    frame.setFrameIcon(iconIn);

    // position as needed
  double percentX = 30.0;
  double percentY = 30.0;
  double scaleWidth = 50.0;
  double scaleHeight = 50.0;

  // With a 1280 by 1024 screen the available area is 1272 by 947, the frame 636 by 473, and its
  // position (190, 142).
  frameWidth = (int)(availableWidth * scaleWidth / 100.0);
  frameHeight = (int)(availableHeight * scaleHeight / 100.0);
  int relativeX = (int)((availableWidth - frameWidth) * 
          percentX / 100.0);
  int relativeY = (int)((availableHeight - frameHeight) * 
          percentY / 100.0);

  frame.setBounds(relativeX, relativeY, frameWidth, 
          frameHeight);
  frame.setBackground(Color.gray);

  // Both builders run before displayPanel adds entryPanel and buttonPanel, which would still be
  // null otherwise.
  buildButtons();
  buildDisplay();

  frame.addInternalFrameListener(this);  // set up internal frame listener

  focusTracker = new FocusedTextAction(""); 

  // build the main panel and menu. Layout is a bit complex. 
  VariableGridLayout gridLayout = new VariableGridLayout(2, 1, 0, 0);
  gridLayout.setRowFraction (0, 0.05);
  gridLayout.setRowFraction (1, 0.95);
  mainPanel = new JPanel(gridLayout);

  // Called after mainPanel exists and before the scroll pane is added, so the menu bar is the
  // panel's first child.
  buildMenu();

  // add button pad and entry fields to panel
  gridLayout = new VariableGridLayout(2, 1, 0, 0);
  gridLayout.setRowFraction (0, 0.37);
  gridLayout.setRowFraction (1, 0.63);
  displayPanel = new JPanel(gridLayout);
  displayPanel.add(entryPanel);
  displayPanel.add(buttonPanel);

  JScrollPane scrollPane = new JScrollPane(displayPanel);
  mainPanel.add(scrollPane);

  frame.setContentPane(mainPanel);
  // This fixed size replaces the computed one; the location computed from the half-size frame
  // stays.
  frame.setSize(438, 438);

  desktop.add(frame, new Integer(3));
  frame.show();

  // A vetoed selection is ignored.
  try     { frame.setSelected(true); }
  catch ( PropertyVetoException e )   {}

  }


  private void buildButtons() {
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(5, 5, 2, 2));
    buttonPanel.setBackground(Color.white);

    Font buttonFont = new Font(decodeText(""), 
            Font.BOLD, 20);
    buttons = new JButton[buttonLabels.length];

    for (int x = 0; x < buttonLabels.length; x++) {
      buttons[x] = new JButton(buttonLabels[x]);
      buttonPanel.add(buttons[x]);

      buttons[x].addActionListener(this);
      buttons[x].setFont(buttonFont);
    }
  }


  private void buildDisplay() {
    VariableGridLayout varGrid = new VariableGridLayout(6, 2, 4, 4);
    varGrid.setColFraction (0, 0.03);
    varGrid.setColFraction (1, 0.97);
    entryPanel = new JPanel(varGrid);
    entryPanel.setBackground(Color.white);

    Font dialogFont;
    dialogFont = new Font(decodeText(""), Font.BOLD, 16);
    int colSize = 5;

    fields = new PatternTextField[rowLabels.length];

    for (int x = 0; x < rowLabels.length; x++) {
      JLabel label = new JLabel(rowLabels[x]);
      entryPanel.add(new JLabel(rowLabels[x]));

      // only the last field, the expression, is editable
      if (x == rowLabels.length - 1) {
        fields[x] = new PatternTextField("", colSize);
        fields[x].setEditable(true);
      } else {
        fields[x] = new PatternTextField(
                decodeText(""), colSize);
        fields[x].setEditable(false);
      }
      // Every field listens, not just the expression, so an action event from any of them
      // evaluates.
      fields[x].addActionListener(this);
      entryPanel.add(fields[x]);
      fields[x].setFont(dialogFont);
    }
  }



  public void actionPerformed(ActionEvent eventIn) {
    if (eventIn.getSource() instanceof PatternTextField) { loadValues(); return; }

    if (eventIn.getSource() == buttons[22]) { loadValues(); return; }

    if (eventIn.getSource() == buttons[24]) { 
      fields[fields.length - 1].setText("");
      return;
    }

    // Any other pad button appends its label to the end of the expression text.
    for (int x = 0; x < buttonLabels.length; x++) {

      if (eventIn.getSource() == buttons[x]) {
        StringBuffer buffer = new StringBuffer(fields[fields.length - 1].getText());
        buffer.append(buttonLabels[x]);
        fields[fields.length - 1].setText(buffer.toString());
        return;
      }
    }


    // Menu items are tested after the button loop, which never matches them, and act only when the
    // tracked component is a PatternTextField.
    if (eventIn.getSource() == menuItems[0]) {
      JTextComponent copy = focusTracker.currentTextComponent();

      if (copy instanceof PatternTextField) ((PatternTextField)copy).copy();
      return;
    }

    if (eventIn.getSource() == menuItems[1]) {
      JTextComponent cut = focusTracker.currentTextComponent();

      if (cut instanceof PatternTextField) ((PatternTextField)cut).cut();
      return;
    }

    if (eventIn.getSource() == menuItems[2]) {
      JTextComponent paste = focusTracker.currentTextComponent();

      if (paste instanceof PatternTextField) ((PatternTextField)paste).paste();
      return;
    }

  }


  private void buildMenu() {

  JMenuBar menubar = new JMenuBar();
  menubar.setBorder(new BevelBorder(BevelBorder.RAISED));
  mainPanel.add(menubar);

  menuItems = new JMenuItem[menuLabels.length];

  menu = new JMenu(decodeText(""));
  menuItems[0] = menu.add(new ActionMenuItem(
          menuLabels[0], menuKeys[0], this) );
  menuItems[1] = menu.add(new ActionMenuItem(
          menuLabels[1], menuKeys[1], this) );
  menuItems[2] = menu.add(new ActionMenuItem(
          menuLabels[2], menuKeys[2], this) );
  menubar.add(menu);
  menubar.setPreferredSize(new Dimension(100, titleBarHeight));

  }



  /**
   * Detaches every listener, empties and drops the panels and the frame, then re-enables the car
   * test's command for opening a calculator.
   */
  public void releaseResources() {
    frame.removeInternalFrameListener(this);
    for (int x = 0; x < menuItems.length; x++) {
      menuItems[x].removeActionListener(this);
    }

    for (int x = 0; x < buttons.length; x++) {
      buttons[x].setEnabled(false); 
      buttonPanel.remove(buttons[x]); 
      buttons[x].removeActionListener(this);
      buttons[x] = null;
    }

    for (int x = 0; x < fields.length; x++) {
      fields[x].removeActionListener(this);
      fields[x] = null;
    }


    if (mainPanel != null) { mainPanel.removeAll(); mainPanel = null; }
    if ( displayPanel != null ) { displayPanel.removeAll(); 
          displayPanel = null; }

    if (buttonPanel != null) { buttonPanel.removeAll(); 
          buttonPanel = null; }
    if (entryPanel != null) { entryPanel.removeAll(); 
      entryPanel = null; }
    frame.setVisible(false);

    frame.removeAll();
    frame.dispose();
    frame = null;

    carTest.setOpenCalculatorEnabled(true);

  }


  public void internalFrameIconified(InternalFrameEvent e)       {}
  public void internalFrameActivated(InternalFrameEvent e)       {}
  public void internalFrameClosed(InternalFrameEvent e)  { 
        releaseResources(); }
  public void internalFrameDeiconified(InternalFrameEvent e)     {}
  public void internalFrameClosing(InternalFrameEvent e)         {}
  public void internalFrameOpened(InternalFrameEvent e)          {}
  public void internalFrameDeactivated(InternalFrameEvent e) { menu.requestFocus(); }


  private void loadValues() {
    // values.length - 1 is 5, so only the result fields are read; an empty field counts as 0.
    for (int x = 0; x < values.length - 1; x++) {
      if (fields[x].getText().length() > 0) {
        values[x] = Double.valueOf(fields[x].getText().toString()).doubleValue();
      } else { values[x] = 0.0; }
    }
    for  ( int n = 0; n < operandStack.length; n++) {
      operandStack[n] = 0;
    }

    // Starting at -1 makes the first substitution use slot 0.
    slotCount = -1;
    errorFlag = 0;
    double value = 0;
    // Double.valueOf in evaluateSimple throws NumberFormatException on text such as an expression
    // of spaces only, which counts as an error here.
    try {
      value = evaluate(fields[fields.length - 1].getText());
    } catch (NumberFormatException e) {
      errorFlag = 1;
    }

    // indicate error with beep
    if (errorFlag != 0) { 
      Toolkit.getDefaultToolkit().beep();
        return; 
    }
    // move the earlier results up one field, show the new one last
    for (int q = 0; q < fields.length - 2; q++) {
      fields[q].setText(fields[q+1].getText());
    }
    fields[fields.length - 2].setText(String.valueOf(value));
  }


  // Checks the expression, substitutes the entry values for their
  // variables and resolves parentheses from the last opened one on.
  private double evaluate(String inputStr) {
    // On any failure the method returns 0 with errorFlag set, and loadValues then ignores the
    // value.
    double result = 0;
    // placeholder data: the result fields' letters, in the order listed below
    char operators[] = { 'r', 'x', 'y', 'z', 't' };
    char spaceChar = ' ';
    int consecutiveOpCount = 0;
    char lastOperatorFound = spaceChar;

    // a run of three equal + or - signs, or two of any other
    // operator, is an error
    for (int x = 0; x < inputStr.length(); x++) {
      char newChar = inputStr.charAt(x);
      if (newChar == spaceChar) continue;

      if (newChar == '+' || newChar == '-' || newChar == '*'
          || newChar == '/' || newChar == '^' || newChar == 'r'
          || newChar == 'x' || newChar == 'y' || newChar == 'z'
          || newChar == 't') {

        if (newChar != lastOperatorFound) {
          lastOperatorFound = newChar;
          consecutiveOpCount = 1;
          continue;
        }

        consecutiveOpCount++;
        int limit = 2;
        if (newChar == '+' || newChar == '-') limit = 3;

        if (consecutiveOpCount == limit)  {
          errorFlag = 1;
          return result;
        }
      } else {
        consecutiveOpCount = 0;
        lastOperatorFound = spaceChar;
      }
    }

    // Only the counts are compared here; a closing parenthesis before its opening one is caught by
    // the search below.
    int openCount = 0;
    int closeCount = 0;
    for (int x = 0; x < inputStr.length(); x++) {
      if (inputStr.charAt(x) == ')') closeCount++;
      if (inputStr.charAt(x) == '(') openCount++;
    }
    if (closeCount != openCount) {
      errorFlag = 1;
      return result;
    }

    // Every substitution keeps the text's length, so work and inputStr stay the same length and
    // inputStr.length() bounds the scans of work.
    String work = new String(inputStr);

    for (int v = 0; v < operators.length; v++) {
      int index;
      // Each pass turns the letter into a slot character, so the loop ends once no such letter
      // remains.
      while ((index = work.indexOf(operators[v])) != -1) {
        int before = index - 1;
        if (before == -1) {
          work = new String(substituteValue(values[v], work, index, index));
          continue;
        }

        // a sign in front of the variable that is not a binary
        // operator is taken into the value
        char sign = work.charAt(before);
        // With x = 3, "2*-x" turns "-x" into one slot holding -3, while in "2-x" the '-' follows a
        // digit and stays a subtraction.
        if (sign == '+' || sign == '-') {
          before--;
          char prior = (before >= 0) ? work.charAt(before) : ' ';
          if (before == -1 || prior == '^' || prior == '*'
              || prior == '/' || prior == '+' || prior == '-') {
            double factor = 1.0;
            if (sign == '-') factor = -1.0;
            work = new String(substituteValue(factor * values[v], 
                work, index - 1, index));
            continue;
          }
        }
        work = new String(substituteValue(values[v], work, index, index));
      }
    }

    if (openCount == 0) return evaluateFlat(work);

    // Each pass picks the remaining-th '(' from the left; resolved pairs become slot characters,
    // so that is always the last unresolved one.
    int remaining = openCount;
    while (remaining > 0) {
      // find the last open parenthesis
      int count = 0;
      int open = 0;
      while (true) {
        if (open >= inputStr.length()) {
          errorFlag = 1;
          return result;
        }
        if (work.charAt(open) == '(') {
          count++;
          if (count == remaining) break;
        }
        open++;
      }

      // and the first closing one after it
      int close = open + 1;
      while (true) {
        if (close >= inputStr.length()) {
          errorFlag = 1;
          return result;
        }
        if (work.charAt(close) == ')') break;
        close++;
      }

      result = evaluateFlat(new String(work.substring(open + 1, close)));
      if (errorFlag != 0) return result;
      // The slot covers both parentheses: with "(2+(3*4))" the inner pair becomes 12 first, then
      // the outer pair reduces to 2 plus that slot, 14.
      work = new String(substituteValue(result, work, open, close));
      remaining--;
    }

    return evaluateFlat(work); 
  }


  // Evaluates an expression without parentheses, one operator at a
  // time in the order of the operator list.
  private double evaluateFlat(String inputIn) {
    // placeholder data: the operators in evaluateSimple's numbering
    char operators[] = { '^', '*', '/', '+', '-' };

    double result = 0;
    int length = inputIn.length();

    // Empty text, such as the inside of "()", is an error.
    if (length == 0) {
      errorFlag = 1;
      return result;
    }


    for (int x = 0; x < operators.length; x++) {
      while (true) {

        // The leftmost occurrence is reduced each time, and its whole operand text becomes one
        // slot, so the loop ends; a leading sign, as in "-3", is found too and its text evaluates
        // to the signed number.
        int index = inputIn.indexOf(operators[x]);
        if (index < 0) break;
        int textIndices[] = new int[2];
        String operand = new String( extractOperand( 
            inputIn, index, textIndices));

        int front = textIndices[0];
        int back = textIndices[1];
        double simpleResult = evaluateSimple(operand);

        if (errorFlag != 0) return simpleResult;

        // Results go back as slots rather than text, so a negative result's sign is never
        // rescanned as an operator.
        inputIn = new String(substituteValue(simpleResult,
              inputIn, front, back));
      }
    }

    // What remains is one operand, a number or a slot, padded with spaces.
    return evaluateSimple(inputIn);
  }



  // Evaluates "operand operator operand", where an operand is a number
  // or a stored slot; a single operand alone is returned as it is.
  private double evaluateSimple(String inputString) {
    double result = 0;
    int length = inputString.length();

    // Characters of the number are copied to their own positions in a blank buffer; Double.valueOf
    // ignores the surrounding spaces.
    StringBuffer buffer = new StringBuffer(length);
    for (int m = 0; m < length; m++) {
      buffer.append(' ');
    }

    double firstValue = 0;
    char operatorFound;
    int decimalCount = 0;
    boolean parseBuffer;

    int f = 0;
    while (true) {
      if (f >= inputString.length()) {
        errorFlag = 1;
        return result;
      }
      operatorFound = inputString.charAt(f);

      if (operatorFound == ' ') {
        f++;
        if (f < inputString.length()) continue;
        parseBuffer = true;
        break;
      }

      // A character whose code is at most slotCount is a slot; followed by nothing but spaces, its
      // value is returned alone.
      if (operatorFound <= slotCount) {
        firstValue = operandStack[operatorFound];
        do {
          f++;
          if (f >= inputString.length()) return firstValue;
          operatorFound = inputString.charAt(f);
        } while (operatorFound == ' ');
        parseBuffer = false;
        break;
      }

      char dotChar = '.';
      char negSign = '-';
      char plusSign = '+';
      // The first character that is not part of a number ends the first operand and is taken as
      // the operator; a sign counts as part of the number only at position 0.
      if ( (operatorFound < '0' || operatorFound > '9') 
          && operatorFound != dotChar
          && !((operatorFound == plusSign || operatorFound == negSign) 
              && f == 0) ) {
        parseBuffer = true;
        break;
      }

      if (operatorFound == '.') {
        decimalCount++;
        if (decimalCount > 1)   {
          errorFlag = 1;
          return result;
        }
      }
      buffer.setCharAt(f, operatorFound);

      f++;
      if (f < inputString.length()) continue;
      parseBuffer = true;
      break;
    }

    if (parseBuffer) {
      String output = buffer.toString();
      firstValue = (Double.valueOf(output)).doubleValue();
      if (f >= inputString.length()) return firstValue;
    }

  // Codes 1 to 5 follow evaluateFlat's operator order; any other character after the first operand
  // is an error.
  int operator = 0;
  if (operatorFound == '^') operator = 1;

  if (operatorFound == '*') operator = 2;

  if (operatorFound == '/') operator = 3;

  if (operatorFound == '+') operator = 4;

  if (operatorFound == '-') operator = 5;

  if (operator == 0) {
    errorFlag = 1;
    return result;
  }

  double secondValue = 0;
  StringBuffer secondBuffer = new StringBuffer(length);
  for (int m = 0; m < length; m++) {
    secondBuffer.append(' ');
  }

  f++;
  int lastAccepted = 0;
  int secondDecimalCount = 0;
  while (true) {
    if (f >= inputString.length()) {
      errorFlag = 1;
      return result;
    }
    char nextChar = inputString.charAt(f);

    if (nextChar == ' ') {
      f++;
      if (f < inputString.length()) continue;
      secondValue = (Double.valueOf(secondBuffer.toString())).doubleValue();
      break;
    }

    // A slot ends the second operand at once.
    if (nextChar <= slotCount) {
      secondValue = operandStack[nextChar];
      break;
    }

    // a sign is allowed only in front of the number
    if ( (nextChar < '0' || nextChar > '9') && nextChar != '.'
        && !((nextChar == '+' || nextChar == '-') && lastAccepted == 0) ) {
      errorFlag = 1;
      return result;
    }

    if (nextChar == '.') {
      secondDecimalCount++;
      if (secondDecimalCount > 1) {
        errorFlag = 1;
        return result;
      }
    }
    secondBuffer.setCharAt(f, nextChar);
    f++;
    lastAccepted = f;
    if (f < inputString.length()) continue;
    secondValue = (Double.valueOf(secondBuffer.toString())).doubleValue();
    break;
  }

  switch (operator) {

  case 5 : {
    result = firstValue - secondValue;
    return result;
  }

  case 4 : {
    result = firstValue + secondValue;
    return result;
  }

  case 3 : {
    // Division by zero is an error.
    if (secondValue == 0) {
      errorFlag = 1;
      return result;
    } else {
      result = firstValue / secondValue;
      return result;
    }
  }

  case 2 : {
    result = firstValue * secondValue;
    return result;
  }


  case 1 : {
    // Zero to a power of zero or less is an error, and a negative base is accepted only with
    // exponent 0: "-2^0" gives 1, but a negative base with exponent 2 is rejected.
    if (firstValue == 0.0 && secondValue <= 0.0) {
      errorFlag = 1;
      return result;
    }
    if (firstValue < 0.0 && secondValue != 0.0) {
      errorFlag = 1;
      return result;
    }
    result =  Math.pow(firstValue, secondValue);
    return result;
  }

  default : return result; }

  }



  // Stores the value in the next slot and writes the slot number as a
  // character at front, blanking the rest of the replaced text.
  private String substituteValue(double value, String input, 
          int front, int rear) {
    // Each call takes the next of the 30 slots, so one evaluation holds at most 30 substitutions.
    operandStack[++slotCount] = value;
    StringBuffer buffer = new StringBuffer(input);
    buffer.setCharAt(front, (char)slotCount);
    for (int c = front + 1; c <= rear; c++) {
      buffer.setCharAt(c, ' ');
    }

    return buffer.toString();
  }


  // Returns the text of the operator at indexIn with its operands and
  // puts the first and last index of that text into indices.
  private String extractOperand( String stringIn, 
          int indexIn, int indices[] ) {
    // For "12+3*4" and the '*' at 4, the left scan stops at '+' and the right one at the end,
    // giving "3*4" with indices 3 and 5.
    int front = indexIn - 1;
    int start;
    while (true) {
      if (front < 0) {
        start = front + 1;
        break;
      }
      char value = (new String(String.valueOf(stringIn.charAt(front)))).charAt(0);

      // A slot is one whole operand, so the scan stops on it and includes it.
      if (value <= slotCount) {
        start = front;
        break;
      }
      boolean signAtStart = front == 0 && (value == '+' || value == '-');
      if ( !signAtStart && value != ' ' && value != '.'
          && (value < '0' || value > '9') ) {
        start = front + 1;
        break;
      }
      front--;
    }

    int back = indexIn + 1;
    while (true) {
      if (back >= stringIn.length()) {
        back = back - 1;
        break;
      }
      char value = (new String( String.valueOf(stringIn.charAt(back)))).charAt(0);

      // On the right a slot likewise ends the scan and stays inside the operand.
      if (value <= slotCount) break;
      boolean signAfterOperator = back == indexIn + 1 
          && (value == '+' || value == '-');
      if ( !signAfterOperator && value != ' ' && value != '.'
          && (value < '0' || value > '9') ) {
        back = back - 1;
        break;
      }
      back++;
    }

    indices[0] = start;
    indices[1] = back;

    return stringIn.substring(start, back + 1);
  }


  // XOR decoding of the stored texts, key chosen by position modulo 5
  private static String decodeText(String input) {
    String output = input;

    char[] textArray = output.toCharArray();

    for (int r = 0; r < textArray.length; r++) {
      int key;
      switch (r % 5) {
        case 0: key = 61; break;
        case 1: key = 105; break;
        case 2: key = 105; break;
        case 3: key = 43; break;
        default: key = 83; break;
      }
      textArray[r] = (char)(  textArray[r] ^ key  );
    }

    output = new String(textArray);

    return output;

  }

}
