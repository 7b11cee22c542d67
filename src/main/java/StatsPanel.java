/*
 * Builds and maintains a Swing stats display inside a supplied root panel: summary and detail
 * panels stacked on the left, a column of rank labels in the middle, and parameter, table and
 * footer panels stacked on the right. The constructor scales fonts from the frame height, loads an
 * int array from the settings store, merges its positive numbers into fixed-width code and name
 * strings, and then builds each panel from those strings and the session's fields. Update methods
 * write positive numbers into value labels, clear methods reset them to a single space, and
 * paintReport draws the same label texts as plain text lines. save reads numbers back from the
 * detail frame's cells into the strings, parses them into the array and writes it to the store.
 * The session's metric flag picks which string set, which block of the array and which unit
 * scaling apply throughout.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;


//
//  This class builds the summary, detail, rank, parameter and table panels
//
public final class StatsPanel
{
	/**
	 * context supplies the frame size, the settings store and the detail frame cells read back on
	 * save; session supplies the row count, mode, metric flag and every number shown.
	 */
	RunWindow		context;
	CurveModel		session;

	private JPanel			rootPanel;
	private JPanel			upperPanel;
	private JPanel			summaryPanel;
	private JPanel			detailPanel;
	private JPanel			rankPanel;
	private JPanel			lowerPanel;
	private JPanel			paramPanel;
	private JPanel			tablePanel;
	private JPanel			footerPanel;

	private JLabel[]		rankLabels;
	private JLabel[]		footerLabels;
	/**
	 * Label arrays are indexed [row][column] in the order the labels are added to their grids;
	 * data rows start at 2 in the summary, 3 in the detail panel and 1 in the parameter and table
	 * panels, the rows above being spacers or headers.
	 */
	private JLabel[][]		summaryLabels;
	private JLabel[][]		detailLabels;
	private JLabel[][]		paramLabels;
	private JLabel[][]		tableLabels;

	/**
	 * Indexed by session.stateCode in updateParamValues; 21 entries, so valid state codes run 0 to
	 * 20, and entry 0 is a single space.
	 */
	final String[]			rankNames =	{" ",  		decryptString(""),
										 decryptString(""),	decryptString(""),
										 decryptString(""),	decryptString(""),
										 decryptString(""),	decryptString(""),
										 decryptString(""),	decryptString(""),
										 decryptString(""),	decryptString(""),
										 decryptString(""),	decryptString(""),
										 decryptString(""),
										 decryptString(""),	decryptString(""),
										 decryptString(""),
										 decryptString(""),	decryptString(""),
										 decryptString("")};

	/**
	 * These public statics fix the layout of values[]: the non-metric block holds 8 codes then 7
	 * names in slots 0 to 14, and the metric block starts at 23 and fills slots 23 to 37 of the
	 * 46-slot array.
	 */
	public static int	slotCountA = 8;     	//  number of code strings (codesFirst[], codesSecond[])
	public static int	slotCountB = 7;    		//  number of name strings (namesFirst[], namesSecond[])
	public static int	valueOffset = 23;    	//  start of the metric block in values[]
    public int[]      	values;          	//  numbers loaded from and saved to the settings store

	/**
	 * Entries are widened to ten columns by pad in the constructor and are later rewritten in
	 * place by formatCodes and readLabelsIntoCodes, so their text changes over the object's life.
	 */
	public String[]	codesFirst =   {										//  code strings, digits in columns 1-3,
										 decryptString(""),								//  used when metric = false
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString("")};

	public String[]	codesSecond =  {										//  code strings, digits in columns 1-3,
										 decryptString(""),								//  used when metric = true
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString("")};

	/**
	 * The length of this array sets the number of data rows in the detail panel and the loop bound
	 * in paintReport.
	 */
	public String[]	namesSecond  =  {decryptString(""),						//  name strings, digits in columns 3-6,
										 decryptString(""),						//  used when metric = false
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString("")};

	public String[]	namesFirst  =   {decryptString(""),						//  name strings, digits in columns 3-6,
										 decryptString(""),						//  used when metric = true
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString(""),
										 decryptString("")};

	/**
	 * Together these scale the font: fontSize is ceil(prone / referenceSize * titleHeight).
	 */
	private int				titleHeight		=	17;
	private int				referenceSize	=	480;
	private int				fontSize;
	private Font			valueFont;
	private Font			titleFont;
	private DecimalFormat	formatter;

	private Color			backgroundColor		 =	 new Color(240, 248, 255);	//  aliceBlue
	private Color			labelColor			 =	 Color.gray;
	private Color			highlightColor		 =	 Color.blue;

	private int				headerSpace			=	 50;
	private int				gapTop				=	 4;
	private int				gapLeft				=	 4;
	private int				gapRight			=	 4;
	private int				footerSpace			=	 23;
	/**
	 * Chooses the entry of titles used in the table border and in the report heading; set by
	 * buildTablePanel.
	 */
	private int				selectedIndex;
	private String[]		titles = 			 {decryptString(""),
												  decryptString(""),
												  decryptString(""),
												  decryptString("")};

	/**
	 * Keeps the last value passed to showCurrentValue so refreshLabels can redraw the summary rows
	 * after the code strings change.
	 */
	private double			currentValue;



	//
	//  Constructor method
	//
	public StatsPanel(JPanel rootPanel, CurveModel session, RunWindow context)
	{
		int		width;
		int		height;
		int		stack;
		int		prone;

		this.rootPanel	= rootPanel;
		this.context	= context;
		this.session	= session;

		currentValue = 0d;

		rootPanel.setBackground(backgroundColor);

		// The frame size drives both the preferred size of the root panel and the font scaling
		// below.
		Dimension dim = context.getFrameSize();

		width	= dim.width - (gapLeft + gapRight);
		height	= dim.height - (headerSpace + gapTop + footerSpace);

		// stack and prone become the root panel's preferred width and height; an 800 by 700 frame
		// gives stack 780 and prone (616 * 0.82) = 505.12, truncated to 505.
		stack	= dim.width - 20;
		prone	= (int)((dim.height - 84) * 0.82);

		// With prone 505 this gives ceil(505 / 480 * 17) = ceil(17.89) = 18, so value labels use
		// ceil(1.3 * 18) = 24 points and rank labels 72 points, while titles stay at a fixed 10
		// points.
		fontSize = (int)Math.ceil(((double)prone / (double)referenceSize) * titleHeight);
		valueFont = new Font(decryptString(""), Font.BOLD, (int)Math.ceil(1.3 * fontSize));
		titleFont = new Font(decryptString(""), Font.BOLD, 10);

		// Exactly two fraction digits: 3.14159 becomes 3.14 and 2 becomes 2.00.
		formatter = new DecimalFormat();
		formatter.setMaximumFractionDigits(2);
		formatter.setMinimumFractionDigits(2);

		// Two blocks of valueOffset ints, one per unit system, all starting at zero.
		values = new int[2 * valueOffset];

		// An IOException is swallowed; any slot still at zero is skipped by formatCodes, so its
		// string keeps its built-in digits.
		try
		{
			context.document.store.readIndexes(values);
		}
		catch (IOException e)
		{
		}

		// Padding has to come first: setCharAt writes up to index 6 and columnValue reads
		// substring(3, 7), and both need at least seven characters.
		pad(codesFirst);
		pad(codesSecond);
		pad(namesFirst);
		pad(namesSecond);
		// formatCodes ends by calling parseCodes, so the current-units block of values[] then
		// mirrors the strings, including the digits kept for slots that were zero.
		formatCodes();																//  Merge the stored numbers into the code and name strings

		// This has to run before the layouts below are filled, because its first call creates
		// summaryPanel; it reads thresholds from the code strings, so it follows formatCodes.
		showCurrentValue(session.currentValue);										//  Builds the summary panel

		// buildRankPanel calls highlightRank and buildParamPanel calls updateParamValues, so the
		// session's current index, state code and parameters must already be valid here.
		buildDetailPanel();
		buildRankPanel();
		buildParamPanel();
		buildTablePanel();
		buildFooter();

		// Summary takes 53.1 percent of the left column's height and details the remaining 46.9
		// percent.
		VariableGridLayout vgl0 = new VariableGridLayout(2, 1, 0, 0);
		vgl0.setRowFraction(0, 0.531);
		vgl0.setRowFraction(1, 0.469);

		upperPanel = new JPanel(vgl0);
		upperPanel.setBackground(backgroundColor);
		upperPanel.add(summaryPanel);
		upperPanel.add(detailPanel);

		// Parameters take half of the right column, the table 36 percent and the footer 14
		// percent.
		VariableGridLayout vgl1 = new VariableGridLayout(3, 1, 0, 0);
		vgl1.setRowFraction(0, 0.50);
		vgl1.setRowFraction(1, 0.36);
		vgl1.setRowFraction(2, 0.14);

		lowerPanel = new JPanel(vgl1);
		lowerPanel.setBackground(backgroundColor);
		lowerPanel.add(paramPanel);
		lowerPanel.add(tablePanel);
		lowerPanel.add(footerPanel);

		// Left and right columns get 45 percent of the width each, and the rank column the narrow
		// 10 percent between them.
		VariableGridLayout vgl2 = new VariableGridLayout(1, 3, 0, 0);
		vgl2.setColFraction(0, 0.45);
		vgl2.setColFraction(1, 0.10);
		vgl2.setColFraction(2, 0.45);

		rootPanel.setLayout(vgl2);
		rootPanel.setPreferredSize(new Dimension(stack, prone));
		rootPanel.add(upperPanel);
		rootPanel.add(rankPanel);
		rootPanel.add(lowerPanel);
	}






	//
	//  This method removes the content of all panels and sets their handles to null.
	//
	public void dispose()
	{
		// Each panel is emptied and its reference dropped; refresh and highlightRank dereference
		// these fields, so they must not run after dispose. The label arrays are left in place.
		if (rootPanel != null)
		{
			rootPanel.removeAll();
			rootPanel = null;
		}

		if (upperPanel != null)
		{
			upperPanel.removeAll();
			upperPanel = null;
		}

		if (summaryPanel != null)
		{
			summaryPanel.removeAll();
			summaryPanel = null;
		}

		if (detailPanel != null)
		{
			detailPanel.removeAll();
			detailPanel = null;
		}

		if (rankPanel != null)
		{
			rankPanel.removeAll();
			rankPanel = null;
		}

		if (lowerPanel != null)
		{
			lowerPanel.removeAll();
			lowerPanel = null;
		}

		if (paramPanel != null)
		{
			paramPanel.removeAll();
			paramPanel = null;
		}

		if (tablePanel != null)
		{
			tablePanel.removeAll();
			tablePanel = null;
		}

		if (footerPanel != null)
		{
			footerPanel.removeAll();
			footerPanel = null;
		}
	}






	//
	//  This method repaints the root panel
	//
	public void refresh()
	{
		// repaint only schedules a redraw; the label texts set by the update methods are already
		// held by the components.
		rootPanel.repaint();
	}






	//
	//  This method repaints the root panel
	//
	public void update()
	{
		refresh();
	}






	//
	//  This method is called by the constructor to build the column of rank labels
	//
	public void buildRankPanel()
	{
		String[] names = {"", "", "", "", "", ""};

		// One grid row per session.count and a single column.
		rankPanel = new JPanel(new GridLayout(session.count, 1));
		rankPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), decryptString(""),
														TitledBorder.CENTER, TitledBorder.TOP, titleFont));
		rankPanel.setBackground(backgroundColor);

		Font font = new Font(decryptString(""), Font.PLAIN, (int)(4 * fontSize));
		rankLabels = new JLabel[session.count];
		// index starts one below names.length - count and is incremented before each use, so the
		// labels take the last count entries of names; count 4 gives indices 2 to 5, and a count
		// above six would run past the array.
		int index = (names.length - session.count) - 1;

		for (int row = 0; row < session.count; row++)
		{
			++index;
			rankLabels[row] = new JLabel(names[index], JLabel.CENTER);
			rankLabels[row].setFont(font);
			rankLabels[row].setForeground(labelColor);
			rankPanel.add(rankLabels[row]);
		}

		// Applies the initial highlight once all labels exist.
		highlightRank();
	}






	//
	//  This method highlights the rank label that corresponds to
	//  CurveModel.currentIndex
	//
	public void highlightRank()
	{
		// Every label is reset to the plain color first, so at most one stays highlighted.
		for (int row = 0; row < rankLabels.length; row++)
		{
			rankLabels[row].setForeground(labelColor);
		}

		// Rows are reversed: with count 5, currentIndex 0 highlights row 4 at the bottom and
		// currentIndex 1 row 3; currentIndex must lie in 0 to count - 1.
		int index = session.count - session.currentIndex - 1;

		rankLabels[index].setForeground(highlightColor);
		rankPanel.repaint();
	}






	//
	//  This method stores the value and writes it into the summary panel rows,
	//  building the summary panel on first use
	//
	public void showCurrentValue(double value)
	{
		String  codeString;
		int		codeInteger;
		String  valueString;
		int		rounded;
		currentValue = value;
		// This local shadows the field values[]; it holds one label text per code string.
		String[] values = new String[codesFirst.length];

		// In metric mode the value is multiplied by KM_PER_MILE before rounding to a whole number.
		rounded = session.metric ? (int)Math.round(value * UnitMath.KM_PER_MILE) : (int)Math.round(value);
		valueString = String.valueOf(rounded);

		for (int row = 0; row < values.length; row++)
		{
			codeString = session.metric ? codesSecond[row] : codesFirst[row];
			// The threshold comes from columns 1 to 3 of the code string for the current units;
			// blank columns give 0.
			codeInteger = columnValue(codeString, 1, 4);

			// A row shows only while the rounded value is below its threshold: rounded 120 against
			// 150 gives " 120" followed by the padded code string, against 100 a single space; a
			// blank threshold of 0 blanks the row for any non-negative value.
			if (rounded < codeInteger)
			{
				StringBuffer compound = new StringBuffer(" " + valueString);
				compound.append(codeString);
				values[row] = new String(compound);
			}
			else
			{
				values[row] = " ";
			}
		}

		// The constructor's call builds the panel; later calls only rewrite the text column,
		// leaving the numbers in column 1 alone.
		if (summaryPanel == null)
		{
			// One spacer row, one header row and one row per code string; the narrow right column
			// holds the numbers.
			VariableGridLayout vgl = new VariableGridLayout(2 + values.length, 2, 0, 0);
			vgl.setColFraction(0, 0.75);
			vgl.setColFraction(1, 0.25);

			summaryPanel = new JPanel(vgl);

			summaryPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), decryptString(""),
								   TitledBorder.CENTER, TitledBorder.TOP, titleFont));
			summaryPanel.setBackground(backgroundColor);

			summaryLabels = new JLabel[2 + values.length][2];

			summaryLabels[0][0] = new JLabel(" ", JLabel.LEFT);
			summaryLabels[0][1] = new JLabel(" ", JLabel.LEFT);
			summaryPanel.add(summaryLabels[0][0]);
			summaryPanel.add(summaryLabels[0][1]);

			summaryLabels[1][0] = new JLabel(decryptString(""), JLabel.LEFT);
			summaryLabels[1][0].setFont(valueFont);
			summaryLabels[1][0].setForeground(labelColor);

			summaryLabels[1][1] = new JLabel(decryptString(""), JLabel.LEFT);
			summaryLabels[1][1].setFont(valueFont);
			summaryLabels[1][1].setForeground(labelColor);

			summaryPanel.add(summaryLabels[1][0]);
			summaryPanel.add(summaryLabels[1][1]);

			for (int row = 0; row < values.length; row++)
			{
				summaryLabels[row + 2][0] = new JLabel(values[row], JLabel.LEFT);
				summaryLabels[row + 2][0].setFont(valueFont);
				summaryLabels[row + 2][0].setForeground(labelColor);

				// The value column starts as a single space in the highlight color and is filled
				// by updateSummaryValues.
				summaryLabels[row + 2][1] = new JLabel(" ", JLabel.LEFT);
				summaryLabels[row + 2][1].setFont(valueFont);
				summaryLabels[row + 2][1].setForeground(highlightColor);

				summaryPanel.add(summaryLabels[row + 2][0]);
				summaryPanel.add(summaryLabels[row + 2][1]);
			}
		}
		else
		{
			for (int row = 0; row < values.length; row++)
			{
				summaryLabels[row + 2][0].setText(values[row]);
			}
		}
	}






	//
	//  This method writes the positive values into the summary panel
	//
	public void updateSummaryValues(double[] values)
	{
		// values[row] goes to summary row row + 2; entries of zero or less keep the old text, so
		// clearSummaryValues must run first for stale numbers to vanish. values must hold at most
		// one entry per code string.
		for (int row = 0; row < values.length; row++)
		{
			//  Empty labels contain a single white space
			if (values[row] > 0.0d)
			{
				summaryLabels[row + 2][1].setText(formatter.format(values[row]));
			}
		}
	}






	//
	//  This method erases the value labels in the summary panel
	//
	public void clearSummaryValues()
	{
		// Starts at row 2 to skip the spacer and header, and touches only the value column.
		for (int row = 2; row < summaryLabels.length; row++)
		{
			summaryLabels[row][1].setText(" ");
		}
	}






	//
	//  This method is called by the constructor to build the panel of details
	//
	public void buildDetailPanel()
	{
		// Two spacer rows, one header row and one row per name string, split 56/22/22 across the
		// width.
		VariableGridLayout vgl = new VariableGridLayout(3 + namesSecond.length, 3, 0, 0);
		vgl.setColFraction(0, 0.56);
		vgl.setColFraction(1, 0.22);
		vgl.setColFraction(2, 0.22);

		detailPanel = new JPanel(vgl);

		detailPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), decryptString(""),
											   TitledBorder.CENTER, TitledBorder.TOP, titleFont));
		detailPanel.setBackground(backgroundColor);

		detailLabels = new JLabel[3 + namesSecond.length][3];

		detailLabels[0][0] = new JLabel(" ", JLabel.LEFT);
		detailLabels[0][1] = new JLabel(" ", JLabel.LEFT);
		detailLabels[0][2] = new JLabel(" ", JLabel.LEFT);
		detailPanel.add(detailLabels[0][0]);
		detailPanel.add(detailLabels[0][1]);
		detailPanel.add(detailLabels[0][2]);

		detailLabels[1][0] = new JLabel(" ", JLabel.LEFT);
		detailLabels[1][1] = new JLabel(" ", JLabel.LEFT);
		detailLabels[1][2] = new JLabel(" ", JLabel.LEFT);
		detailPanel.add(detailLabels[1][0]);
		detailPanel.add(detailLabels[1][1]);
		detailPanel.add(detailLabels[1][2]);

		detailLabels[2][0] = new JLabel(decryptString(""), JLabel.LEFT);
		detailLabels[2][0].setFont(valueFont);
		detailLabels[2][0].setForeground(labelColor);

		detailLabels[2][1] = new JLabel(decryptString(""), JLabel.LEFT);
		detailLabels[2][1].setFont(valueFont);
		detailLabels[2][1].setForeground(labelColor);

		// The third header follows the unit system.
		String string = session.metric ? decryptString("") : decryptString("");
		detailLabels[2][2] = new JLabel(string, JLabel.LEFT);
		detailLabels[2][2].setFont(valueFont);
		detailLabels[2][2].setForeground(labelColor);

		detailPanel.add(detailLabels[2][0]);
		detailPanel.add(detailLabels[2][1]);
		detailPanel.add(detailLabels[2][2]);

		for (int row = 0; row < namesSecond.length; row++)
		{
			// Names come from namesFirst in metric mode and namesSecond otherwise, the same choice
			// formatCodes and refreshLabels make.
			detailLabels[row + 3][0] = session.metric ? new JLabel(namesFirst[row], JLabel.LEFT) : new JLabel(namesSecond[row], JLabel.LEFT);

			detailLabels[row + 3][0].setFont(valueFont);
			detailLabels[row + 3][0].setForeground(labelColor);

			// Both value columns start as a single space.
			detailLabels[row + 3][1] = new JLabel(" ", JLabel.LEFT);
			detailLabels[row + 3][1].setFont(valueFont);
			detailLabels[row + 3][1].setForeground(highlightColor);

			detailLabels[row + 3][2] = new JLabel(" ", JLabel.LEFT);
			detailLabels[row + 3][2].setFont(valueFont);
			detailLabels[row + 3][2].setForeground(highlightColor);

			detailPanel.add(detailLabels[row + 3][0]);
			detailPanel.add(detailLabels[row + 3][1]);
			detailPanel.add(detailLabels[row + 3][2]);
		}
	}








	//
	//  This method writes the rows with a positive value into the detail panel
	//
	public void updateDetailValues(double[] values, double[] altValues)
	{
		// For each positive values[row], column 1 of row row + 3 gets values[row] unscaled and
		// column 2 gets altValues[row], multiplied by KM_PER_MILE in metric mode; altValues must
		// be at least as long as values.
		for (int row = 0; row < values.length; row++)
		{
			//  Empty labels contain a single white space
			if (values[row] > 0.0d)
			{
				detailLabels[row + 3][1].setText(formatter.format(values[row]));

				if (session.metric)
					detailLabels[row + 3][2].setText(formatter.format(altValues[row] * UnitMath.KM_PER_MILE));
				else
					detailLabels[row + 3][2].setText(formatter.format(altValues[row]));
			}
		}
	}






	//
	//  This method erases the value labels in the detail panel
	//
	public void clearDetailValues()
	{
		// Starts at row 3 so the header texts stay.
		int row = 3;

		while (row < detailLabels.length)
		{
			detailLabels[row][1].setText(" ");
			detailLabels[row][2].setText(" ");

			++row;
		}
	}






	//
	//  This method is called by the constructor to build the panel of parameter label/value pairs
	//
	public void buildParamPanel()
	{
		String[] paramLeft;
		String[] paramRight;

		// Five rows: entry i of paramLeft pairs with entry i of paramRight or units, whose first
		// entry is a single space.
		paramLeft	 = new String[]	  {decryptString(""),	decryptString(""),	 decryptString(""),
										   decryptString(""),	 decryptString("") };

		paramRight	 = new String[]	  {  " ",		 decryptString(""),	decryptString(""),
										  decryptString(""),	decryptString("")};

		String[] units = new String[] {  " ",		 decryptString(""),	decryptString(""),
										 decryptString(""),	decryptString("")};

		// One spacer row plus the five parameter rows, split 40/40/20.
		VariableGridLayout vgl = new VariableGridLayout(1 + paramLeft.length, 3, 0, 0);
		vgl.setColFraction(0, 0.4);
		vgl.setColFraction(1, 0.4);
		vgl.setColFraction(2, 0.2);

		paramPanel = new JPanel(vgl);

		paramPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), decryptString(""),
											  TitledBorder.CENTER, TitledBorder.TOP, titleFont));
		paramPanel.setBackground(backgroundColor);

		paramLabels = new JLabel[1 + paramLeft.length][3];

		paramLabels[0][0] = new JLabel(" ", JLabel.LEFT);
		paramLabels[0][1] = new JLabel(" ", JLabel.LEFT);
		paramLabels[0][2] = new JLabel(" ", JLabel.LEFT);
		paramPanel.add(paramLabels[0][0]);
		paramPanel.add(paramLabels[0][1]);
		paramPanel.add(paramLabels[0][2]);

		for (int row = 0; row < paramLeft.length; row++)
		{
			paramLabels[row + 1][0] = new JLabel(paramLeft[row], JLabel.RIGHT);
			paramLabels[row + 1][0].setFont(valueFont);
			paramLabels[row + 1][0].setForeground(labelColor);

			// The value column starts empty and is filled by the updateParamValues call after the
			// loop.
			paramLabels[row + 1][1] = new JLabel("", JLabel.LEFT);
			paramLabels[row + 1][1].setFont(valueFont);
			paramLabels[row + 1][1].setForeground(highlightColor);

			// The third column holds units in metric mode and paramRight otherwise.
			paramLabels[row + 1][2] = session.metric ? new JLabel(units[row], JLabel.LEFT)
													   : new JLabel(paramRight[row], JLabel.LEFT);

			paramLabels[row + 1][2].setFont(valueFont);
			paramLabels[row + 1][2].setForeground(labelColor);

			paramPanel.add(paramLabels[row + 1][0]);
			paramPanel.add(paramLabels[row + 1][1]);
			paramPanel.add(paramLabels[row + 1][2]);
		}

		updateParamValues();
	}






	//
	//  This method writes the session parameters into the parameter panel
	//
	public void updateParamValues()
	{
		// Rows 1 to 5 are fixed positions matching the five captions built by buildParamPanel.
		paramLabels[1][1].setText(rankNames[session.stateCode]);
		paramLabels[2][1].setText(formatter.format(session.cycleLength));

		// The current value is scaled by KM_PER_MILE in metric mode and shown with two decimals.
		if (session.metric)
			paramLabels[3][1].setText(formatter.format(session.currentValue * UnitMath.KM_PER_MILE));
		else
			paramLabels[3][1].setText(formatter.format(session.currentValue));

		// Velocity is rounded to a whole number with no decimals: 42.6 shows as 43.
		paramLabels[4][1].setText(String.valueOf((int)(Math.round(session.velocity))));

		// Total distance is scaled by METERS_PER_FOOT in metric mode.
		if (session.metric)
			paramLabels[5][1].setText(formatter.format(session.totalDistance * UnitMath.METERS_PER_FOOT));
		else
			paramLabels[5][1].setText(formatter.format(session.totalDistance));
	}






	//
	//  This method runs a DisplayUpdater on the event thread and waits for it
	//
	public void refreshOnEventThread(boolean blocking)
	{
		try
		{
			// invokeAndWait blocks the caller until DisplayUpdater's run finishes on the event
			// thread; any Exception, including an interruption or one thrown by the updater, is
			// discarded.
			SwingUtilities.invokeAndWait(new DisplayUpdater(this));
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Package-level static access to the private parameter labels for code that holds a StatsPanel
	 * reference.
	 */
	static JLabel[][] getParamLabels(StatsPanel panel)
	{
		return panel.paramLabels;
	}

	/**
	 * Package-level static access to the shared two-decimal formatter, so outside writes match
	 * this class's number format.
	 */
	static DecimalFormat getFormatter(StatsPanel panel)
	{
		return panel.formatter;
	}






	//
	//  This method is called by the constructor to build the table panel
	//
	public void buildTablePanel()
	{
		
		// Both cases of each letter pick the same title; any other mode leaves selectedIndex as it
		// was, which is 0 on a new object.
		switch (session.mode)
			{
			case 'O' : selectedIndex = 0;
				break;
			case 'o' : selectedIndex = 0;
				break;
			case 'R' : selectedIndex = 1;
				break;
			case 'r' : selectedIndex = 1;
				break;
			case 'D' : selectedIndex = 2;
				break;
			case 'd' : selectedIndex = 2;
				break;
			case 'P' : selectedIndex = 3;
				break;
			case 'p' : selectedIndex = 3;
		}

		// Five row captions; the loop below builds session.count - 1 data rows, so count must not
		// exceed six.
		final String[] columns = new String[] {decryptString(""),	decryptString(""),
											   decryptString(""),	decryptString(""),					
											   decryptString("")};

		// One spacer row plus count - 1 data rows, in six columns: caption, value, text, narrow
		// gap, second value and unit.
		VariableGridLayout vgl = new VariableGridLayout(1 + session.count - 1, 6, 0, 0);
		vgl.setColFraction(0, 0.15);
		vgl.setColFraction(1, 0.20);
		vgl.setColFraction(2, 0.19);
		vgl.setColFraction(3, 0.07);
		vgl.setColFraction(4, 0.20);
		vgl.setColFraction(5, 0.19);

		tablePanel = new JPanel(vgl);
				
		tablePanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), titles[selectedIndex] + decryptString(""),
												TitledBorder.CENTER, TitledBorder.TOP, titleFont));
		tablePanel.setBackground(backgroundColor);

		tableLabels = new JLabel[1 + session.count - 1][6];

		tableLabels[0][0] = new JLabel(" ", JLabel.LEFT);
		tableLabels[0][1] = new JLabel(" ", JLabel.LEFT);
		tableLabels[0][2] = new JLabel(" ", JLabel.LEFT);
		tableLabels[0][3] = new JLabel(" ", JLabel.LEFT);
		tableLabels[0][4] = new JLabel(" ", JLabel.LEFT);
		tableLabels[0][5] = new JLabel(" ", JLabel.LEFT);

		tablePanel.add(tableLabels[0][0]);
		tablePanel.add(tableLabels[0][1]);
		tablePanel.add(tableLabels[0][2]);
		tablePanel.add(tableLabels[0][3]);
		tablePanel.add(tableLabels[0][4]);
		tablePanel.add(tableLabels[0][5]);

		for (int row = 0; row < session.count - 1; row++)
		{
			tableLabels[row + 1][0] = new JLabel(columns[row], JLabel.RIGHT);
			tableLabels[row + 1][0].setFont(valueFont);
			tableLabels[row + 1][0].setForeground(labelColor);

			// In D and d modes the value cells start blank; otherwise they are preset from kSeries
			// rounded to the nearest ten: 1234 gives round(123.4) = 123, then 1230, and 1235 gives
			// 1240.
			switch (session.mode)
			{
				case 'D' : tableLabels[row + 1][1] = new JLabel(" ", JLabel.CENTER);
							break;
				case 'd' : tableLabels[row + 1][1] = new JLabel(" ", JLabel.CENTER);
							break;

				default :  tableLabels[row + 1][1] = new JLabel(String.valueOf((int) (Math.round(session.kSeries[row] / 10.0) * 10L)), JLabel.CENTER);
			}

			tableLabels[row + 1][1].setFont(valueFont);
			tableLabels[row + 1][1].setForeground(highlightColor);

			tableLabels[row + 1][2] = new JLabel(decryptString(""), JLabel.LEFT);
			tableLabels[row + 1][2].setFont(valueFont);
			tableLabels[row + 1][2].setForeground(labelColor);

			// This empty label fills the narrow 7 percent gap column.
			tableLabels[row + 1][3] = new JLabel("", JLabel.CENTER);
			tableLabels[row + 1][3].setFont(valueFont);
			tableLabels[row + 1][3].setForeground(labelColor);

			switch (session.mode)
			{
				case 'D' : tableLabels[row + 1][4] = new JLabel(" ", JLabel.CENTER);
							break;
				case 'd' : tableLabels[row + 1][4] = new JLabel(" ", JLabel.CENTER);
							break;

				// Cumulative limits are rounded to whole units, after scaling by KM_PER_MILE in
				// metric mode.
				default :  if (session.metric) 
								tableLabels[row + 1][4] = new JLabel(String.valueOf((int)Math.round(session.cumulativeLimits[row] * UnitMath.KM_PER_MILE)), JLabel.CENTER);
							else
								tableLabels[row + 1][4] = new JLabel(String.valueOf((int)Math.round(session.cumulativeLimits[row])), JLabel.CENTER);
			}

			tableLabels[row + 1][4].setFont(valueFont);
			tableLabels[row + 1][4].setForeground(highlightColor);
			
			// The unit text follows the unit system.
			tableLabels[row + 1][5] = session.metric ? new JLabel(decryptString(""), JLabel.LEFT)
											: new JLabel(decryptString(""), JLabel.LEFT);

			tableLabels[row + 1][5].setFont(valueFont);
			tableLabels[row + 1][5].setForeground(labelColor);

			tablePanel.add(tableLabels[row + 1][0]);
			tablePanel.add(tableLabels[row + 1][1]);
			tablePanel.add(tableLabels[row + 1][2]);
			tablePanel.add(tableLabels[row + 1][3]);
			tablePanel.add(tableLabels[row + 1][4]);
			tablePanel.add(tableLabels[row + 1][5]);
		}
	}







	//
	//  This method writes the rows with a positive value into the table panel
	//
	public void updateTableValues(double[] values, double[] altValues)
	{
		// Uses the same nearest-ten rounding as buildTablePanel, so 87 shows as 90; only positive
		// entries write both value columns, the second from altValues.
		for (int row = 0; row < values.length; row++)
		{
			//  Empty labels contain a single white space
			if (values[row] > 0.0d)
			{
				tableLabels[row + 1][1].setText(String.valueOf((int) (Math.round(values[row] / 10.0) * 10L)));

				if (session.metric)
					tableLabels[row + 1][4].setText(String.valueOf((int)Math.round(altValues[row] * UnitMath.KM_PER_MILE)));
				else
					tableLabels[row + 1][4].setText(String.valueOf((int)Math.round(altValues[row])));
			}
		}
	}






	//
	//  This method erases the value labels in the table panel in the 'D' and 'd' modes
	//
	public void clearTableValues()
	{
		int row;
		// In other modes the method returns without touching the labels, so the values preset from
		// kSeries and cumulativeLimits stay.
		char thisMode = session.mode;

		switch (thisMode)
		{
			case 'D' :	row = 0;
						break;
			case 'd' :	row = 0;
						break;

			default :	return;
		}

		// row counts from 0 but the writes go to row + 1, covering data rows 1 to length - 1 and
		// skipping the spacer.
		while (row < tableLabels.length - 1)
		{
				tableLabels[row + 1][1].setText(" ");
				tableLabels[row + 1][4].setText(" ");

				++row;
		}
	}






	//
	//  This method is called by the constructor to build the footer panel
	//
	public void buildFooter()
	{
		final String footerText = decryptString("");
		final String footerSuffix = decryptString("");
		final String footerSuffixAlt = decryptString("");

		// Three columns split 40/20/40: text, number and unit suffix.
		VariableGridLayout vgl = new VariableGridLayout(1, 3, 0, 0);
		vgl.setColFraction(0, 0.4);
		vgl.setColFraction(1, 0.2);
		vgl.setColFraction(2, 0.4);

		footerPanel = new JPanel(vgl);
		footerPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		footerPanel.setBackground(backgroundColor);

		footerLabels = new JLabel[3];

		footerLabels[0] = new JLabel(footerText, JLabel.RIGHT);
		footerLabels[0].setFont(valueFont);
		footerLabels[0].setForeground(labelColor);
		footerPanel.add(footerLabels[0]);

		// endPosition is rounded to a whole number, scaled by KM_PER_MILE in metric mode; it is
		// set only here, since no other method in this class writes footerLabels.
		String valueString = session.metric ? String.valueOf((int)Math.round(session.endPosition * UnitMath.KM_PER_MILE))
											  : String.valueOf((int)Math.round(session.endPosition));

		footerLabels[1] = new JLabel(valueString, JLabel.CENTER);
		footerLabels[1].setFont(valueFont);
		footerLabels[1].setForeground(highlightColor);
		footerPanel.add(footerLabels[1]);


		footerLabels[2] = session.metric ? new JLabel(footerSuffixAlt, JLabel.LEFT)
										   : new JLabel(footerSuffix, JLabel.LEFT);
		footerLabels[2].setFont(valueFont);
		footerLabels[2].setForeground(labelColor);
		footerPanel.add(footerLabels[2]);
	}
	
	
	
	
	
	
		
	//  This method writes the positive numbers of values[] into the digit
	//  columns of the code and name strings for the current units, then
	//  parses the strings back into values[]
	//
	private void formatCodes()
	{
		StringBuffer compound;
		String		numbers;
		int			place;
		int			length;
		int			value;

		// The metric branch fills codesSecond and namesFirst from the block starting at
		// valueOffset; the other branch fills codesFirst and namesSecond from the block starting
		// at 0.
		if (session.metric)
		{
			for (int row = 0; row < slotCountA; row++)
			{
				value = values[row + valueOffset];

				// Only 1 to 999 fits the three columns; zero, negative or larger slots leave the
				// built-in digits.
				if (value > 0 && value <= 999)
				{
					compound = new StringBuffer(codesSecond[row]);
					numbers = decryptString("") + String.valueOf(value);

					// place starts one past column 3, and the pre-decrements write columns 3, 2, 1
					// from the end of numbers: numbers ending in 42 puts '2' in column 3 and '4'
					// in column 2, while column 1 takes the character before them in numbers, if
					// there is one, or keeps its old one.
					place	= 4;
					length	= numbers.length();

					//  Copy up to three trailing characters into columns 1-3
					for (int i = 0; i < 3; i++)
					{
						if (--length < 0)
							break;
						compound.setCharAt(--place, numbers.charAt(length));
					}

					codesSecond[row] = compound.toString();
				}
			}

			for (int row = 0; row < slotCountB; row++)
			{
				value = values[row + slotCountA + valueOffset];

				// Name strings hold up to four digits, so the range is 1 to 9999.
				if (value > 0 && value <= 9999)
				{
					compound = new StringBuffer(namesFirst[row]);
					numbers = decryptString("") + String.valueOf(value);

					// place 7 writes columns 6, 5, 4, 3 right to left, the same way as the code
					// strings.
					place	= 7;
					length	= numbers.length();

					//  Copy up to four trailing characters into columns 3-6
					for (int i = 0; i < 4; i++)
					{
						if (--length < 0)
							break;
						compound.setCharAt(--place, numbers.charAt(length));
					}

					namesFirst[row] = compound.toString();
				}
			}
		}
		else
		{
			// Same steps for the non-metric block starting at slot 0.
			for (int row = 0; row < slotCountA; row++)
			{
				value = values[row];

				if (value > 0 && value <= 999)
				{
					compound = new StringBuffer(codesFirst[row]);
					numbers = decryptString("") + String.valueOf(value);

					place	= 4;
					length	= numbers.length();

					for (int i = 0; i < 3; i++)
					{
						if (--length < 0)
							break;
						compound.setCharAt(--place, numbers.charAt(length));
					}

					codesFirst[row] = compound.toString();
				}
			}

			for (int row = 0; row < slotCountB; row++)
			{
				value = values[row + slotCountA];

				if (value > 0 && value <= 9999)
				{
					compound = new StringBuffer(namesSecond[row]);
					numbers = decryptString("") + String.valueOf(value);

					place	= 7;
					length	= numbers.length();

					for (int i = 0; i < 4; i++)
					{
						if (--length < 0)
							break;
						compound.setCharAt(--place, numbers.charAt(length));
					}

					namesSecond[row] = compound.toString();
				}
			}
		}

		// Parsing back makes the current-units block of values[] match the strings, including the
		// digits kept for skipped slots.
		parseCodes();
	}

	







	//
	//  This method copies the numbers shown in the gauge labels into the digit
	//  columns of the code and name strings for the current units, then
	//  refreshes the labels of the detail panel
	//
	private void readLabelsIntoCodes()
	{
		StringBuffer compound;
		String		numbers;
		int			place;
		int			length;

		if (session.metric)
		{
			// Cells 0 to 7 go to the code strings and cells 8 to 15 to the name strings; blank or
			// non-numeric cell text throws NumberFormatException, leaving the rows already
			// processed rewritten.
			for (int row = 0; row < slotCountA; row++)
			{
				compound = new StringBuffer(codesSecond[row]);
				// Parsing and reformatting drops spaces and leading zeros, so " 042 " becomes 42;
				// there is no range check, and only the last three characters are copied, so 1234
				// leaves 234 in the columns.
				numbers = decryptString("") + String.valueOf(Integer.parseInt(context.detailFrame.cells[row].getText().trim()));

				place = 4;
				length = numbers.length();

				for (int i = 0; i < 3; i++)
				{
					if (--length < 0)
						break;
					compound.setCharAt(--place, numbers.charAt(length));
				}

				codesSecond[row] = compound.toString();
			}

			for (int row = 0; row < slotCountB; row++)
			{
				compound = new StringBuffer(namesFirst[row]);
				numbers = decryptString("") + String.valueOf(Integer.parseInt(context.detailFrame.cells[row + slotCountA].getText().trim()));

				// Four columns here, so 12345 leaves 2345.
				place = 7;
				length = numbers.length();

				for (int i = 0; i < 4; i++)
				{
					if (--length < 0)
						break;
					compound.setCharAt(--place, numbers.charAt(length));
				}

				namesFirst[row] = compound.toString();
			}
		}
		else
		{
			// Same steps for the non-metric strings.
			for (int row = 0; row < slotCountA; row++)
			{
				compound = new StringBuffer(codesFirst[row]);
				numbers = decryptString("") + String.valueOf(Integer.parseInt(context.detailFrame.cells[row].getText().trim()));

				place = 4;
				length = numbers.length();

				for (int i = 0; i < 3; i++)
				{
					if (--length < 0)
						break;
					compound.setCharAt(--place, numbers.charAt(length));
				}

				codesFirst[row] = compound.toString();
			}

			for (int row = 0; row < slotCountB; row++)
			{
				compound = new StringBuffer(namesSecond[row]);
				numbers = decryptString("") + String.valueOf(Integer.parseInt(context.detailFrame.cells[row + slotCountA].getText().trim()));

				place = 7;
				length = numbers.length();

				for (int i = 0; i < 4; i++)
				{
					if (--length < 0)
						break;
					compound.setCharAt(--place, numbers.charAt(length));
				}

				namesSecond[row] = compound.toString();
			}
		}

		// Redraws the labels from the new strings; values[] changes only when parseCodes runs
		// afterward.
		refreshLabels();
	}

	//
	//  This method refreshes the summary panel and the name labels of the detail panel
	//
	private void refreshLabels()
	{
		// Rebuilds the summary texts from the stored currentValue against the new thresholds.
		showCurrentValue(currentValue);

		if (session.metric)
		{
			// Only the name column is rewritten; the value columns keep their text.
			for (int row = 0; row < slotCountB; row++)
			{
				detailLabels[row + 3][0].setText(namesFirst[row]);
			}
		}
		else
		{
			for (int row = 0; row < slotCountB; row++)
			{
				detailLabels[row + 3][0].setText(namesSecond[row]);
			}
		}
	}
	
	
	

	//  Widens blank code and name strings to their ten columns
	//
	private static void pad(String[] entries)
	{
		// "%-10s" left-justifies by appending spaces up to ten characters, so "ab" gains eight
		// spaces, while longer strings are unchanged and a null entry becomes "null" padded.
		for (int i = 0; i < entries.length; i++)
			entries[i] = String.format("%-10s", entries[i]);
	}

	//  The number in the digit columns of a code or name string, 0 where they are blank
	//
	private static int columnValue(String entry, int from, int to)
	{
		// from is inclusive and to exclusive, so (1, 4) reads columns 1 to 3 and (3, 7) columns 3
		// to 6; "x 42" plus padding gives " 42", then 42. Non-digit text throws
		// NumberFormatException.
		String digits = entry.substring(from, to).trim();
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	// This method parses the digit columns of the code and name strings for
	// the current units back into the values[] array
	//
	private void parseCodes()
	{
		// This reverses the placement done by formatCodes; only the current-units block is
		// updated, and the other block keeps its loaded values so save writes both back.
		if (session.metric)
		{
			for (int index = 0; index < slotCountA; index++)
			{
				values[index + valueOffset] = columnValue(codesSecond[index], 1, 4);
			}

			for (int index = 0; index < slotCountB; index++)
			{
				values[index + slotCountA + valueOffset] = columnValue(namesFirst[index], 3, 7);
			}
		}
		else
		{
			for (int index = 0; index < slotCountA; index++)
			{
				values[index] = columnValue(codesFirst[index], 1, 4);
			}

			for (int index = 0; index < slotCountB; index++)
			{
				values[index + slotCountA] = columnValue(namesSecond[index], 3, 7);
			}
		}
	}
	
	
	
	

	//  This method synchronizes values[] and writes it to the settings store
	//
    public void save()
    {
		// Syncing first makes the written array reflect the detail frame's cells; a
		// NumberFormatException from syncValues escapes before any write, and an IOException from
		// the store is discarded.
		syncValues();

		try
		{
			context.document.store.writeIndexes(values);
		}
		catch (IOException e)
		{
		}
    }
	
	
	// This method clears the summary and detail values, copies the gauge labels
	// into the code and name strings and parses them into values[]
	//
	public void syncValues()
	{
		// Both value columns are blanked, then the strings are rebuilt from the cells and their
		// labels redrawn; parseCodes runs last so values[] matches the new strings.
		clearSummaryValues();

		clearDetailValues();

		readLabelsIntoCodes();

		parseCodes();
	}


	/**
	 * Draws the current label texts as plain text starting at (x, y): summary, detail, table and
	 * footer, each with a heading and a two-line gap; it reads only labels, so it shows whatever
	 * the last update or clear left there.
	 */
	public void paintReport(Graphics g, int x, int y, FontMetrics fm)
	{
		// The first baseline sits three ascents below y and rows are 1.8 ascents apart: an ascent
		// of 10 gives a first baseline at y + 30 and rows 18 pixels apart.
		int base = y + (3 * fm.getAscent());
		int increment = (int)Math.round(1.8 * (double)fm.getAscent());
		int stride;

		g.drawString(decryptString(""), x, base);
		// The value column is offset by the width of the first summary data row's text, which
		// includes its padded code string.
		stride = x + fm.stringWidth(summaryLabels[2][0].getText());

		// Starts at row 1, so the spacer is skipped and the header row is drawn.
		for (int row = 1; row < summaryLabels.length; row++)
		{
			base += increment;
			g.drawString(summaryLabels[row][0].getText(), x, base);
			g.drawString(summaryLabels[row][1].getText(), stride, base);
		}

		base += 2 * increment;
		g.drawString(decryptString(""), x, base);

		// Offsets come from the first detail row's name width; the second value column sits one
		// "0000.00" width further.
		stride = x + fm.stringWidth(detailLabels[3][0].getText());
		// placeholder sample for the blank header: a time as wide as the column's values
		int stride2 = stride + fm.stringWidth("0000.00");

		// Starts at the header row 2, skipping both spacer rows.
		for (int row = 2; row < detailLabels.length; row++)
		{
			base += increment;
			g.drawString(detailLabels[row][0].getText(), x, base);
			g.drawString(detailLabels[row][1].getText(), stride, base);
			g.drawString(detailLabels[row][2].getText(), stride2, base);
		}

		base += 2 * increment;
		g.drawString(titles[selectedIndex] + decryptString(""), x, base);

		// placeholder sample for the blank gap text: the width of three digits
		int	   gapWidth = fm.stringWidth("000");

		// Column offsets chain from row 1's texts plus a three-digit gap each: a caption 40 pixels
		// wide with an 18-pixel gap puts the value column at x + 58.
		stride  = x + fm.stringWidth(tableLabels[1][0].getText()) + gapWidth;
		stride2 = stride + fm.stringWidth(tableLabels[1][1].getText()) + gapWidth;
		int stride3 = stride2 + fm.stringWidth(tableLabels[1][2].getText()) + gapWidth;
		int stride4 = stride3 + fm.stringWidth(tableLabels[1][3].getText()) + gapWidth;
		int stride5 = stride4 + fm.stringWidth(tableLabels[1][4].getText()) + gapWidth;

		// Starts at row 1 to skip the spacer.
		for (int row = 1; row < tableLabels.length; row++)
		{
			base += increment;
			g.drawString(tableLabels[row][0].getText(), x, base);
			g.drawString(tableLabels[row][1].getText(), stride, base);
			g.drawString(tableLabels[row][2].getText(), stride2, base);
			g.drawString(tableLabels[row][3].getText(), stride3, base);
			g.drawString(tableLabels[row][4].getText(), stride4, base);
			g.drawString(tableLabels[row][5].getText(), stride5, base);
		}

		base += 2 * increment;
		// The three footer labels are joined with single spaces into one line.
		String footerLine = footerLabels[0].getText() + " " + footerLabels[1].getText()
														+ " " + footerLabels[2].getText();
		g.drawString(footerLine, x, base);
	}
	
	
		
		//
		// Decodes a string literal by XOR with a repeating five-value key.
		//
		private static String decryptString(String input) 
		{
			// The output keeps the input's length; each character is combined with one of five
			// keys.
			char[] buffer		 = input.toCharArray();
			int    bufferLength  = buffer.length;
			int    interval		 = 5;
			int    code;
			
			for (int i = 0; i < bufferLength; i++) 
			{
				// Position i uses key i % 5, so the sixth character reuses the first key.
				switch (i%interval) 
				{
					case 0: code = 0x76; break;
					case 1: code = 0x18; break;
					case 2: code = 0x1D; break;
					case 3: code = 0x4F; break;
					
					default: code = 0x11;
				}

				buffer[i] ^= code;
			}

			return new String(buffer);
		}
}
