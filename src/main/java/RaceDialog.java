/*
 * Builds a Swing internal frame on a desktop pane with a searchable list of entries from
 * LookupTables2.stringTableA above a row of six buttons, and drives a RaceWindow from those
 * buttons. Pressing the first button, or triggering the list's action, starts a thread with the
 * selected index and the matching stringTableB name. The race field is what buttons 1 to 4 act on:
 * they suspend, reset or resume its runners and toggle button states. Closing the frame or
 * pressing the last button tears everything down through releaseResources. Button labels, the
 * title and the font name pass through unscramble, a cyclic XOR.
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

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//-------------------------------------------------------------------------
public class RaceDialog implements ActionListener, ListSelectionListener,
	InternalFrameListener
{
	// Fields
	RaceWindow race;
	private JPanel contentPanel, buttonPanel;
	JDesktopPane desktop;
	JInternalFrame frame;
	JList sourceList;
	/**
	 * Shows stringTableA, but its selected index is also used to index stringTableB, so the two
	 * tables must stay aligned entry for entry.
	 */
	SearchableList trackList;
	PagedLog store;
	private ImageIcon frameIcon;
	private Dimension screenSize;
	/**
	 * Index order is fixed: 0 starts a race, 1 to 4 control the running race, and 5 releases the
	 * dialog; the setXxxEnabled methods rely on this order.
	 */
	public JButton buttons[];
	private String buttonLabels[] =
		{ unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble("") };
	/**
	 * Pixel geometry computed once in the constructor and read back through the static getters.
	 */
	private int availWidth, availHeight, frameWidth, frameHeight, frameX, frameY;
	/**
	 * Screen space reserved on each side; the taskbar height is subtracted from the usable height
	 * along with the top and bottom margins.
	 */
	private static int topMargin = 50, bottomMargin = 4, leftMargin = 4, rightMargin = 4,
		taskbarHeight = 23;
	boolean metric;

//-------------------------------------------------------------------------
	// Constructor
	public RaceDialog(JDesktopPane desktop, ImageIcon frameIcon, JList sourceList,
		PagedLog store, double x, double y, boolean metric)
	{
		frame = new JInternalFrame(unscramble(""), true, true, true, true);
		this.sourceList = sourceList;
		this.desktop = desktop;
		this.store = store;
		this.metric = metric;
		this.frameIcon = frameIcon;
		screenSize  = Toolkit.getDefaultToolkit().getScreenSize();
		availWidth = screenSize.width - (leftMargin + rightMargin);
		// On a 1280x1024 screen this gives availWidth 1280-8=1272 and availHeight
		// 1024-(50+4+23)=947.
		availHeight = screenSize.height - (topMargin + bottomMargin + taskbarHeight);
		frame.setFrameIcon(frameIcon);
		double w = 50.0, h = 20.0;
		// The frame takes 50% of the usable width and 20% of the usable height, e.g. 636 by 189
		// (947*0.2=189.4, truncated).
		frameWidth = (int)((double)availWidth * w/100.0);
		frameHeight = (int)((double)availHeight * h/100.0);
		// x and y are percentages of the usable area, not pixels; x=25 with availWidth 1272 places
		// the frame at 318.
		frameX = (int)((double)availWidth * x/100.0);
		frameY = (int)((double)availHeight * y/100.0);
		frame.setBounds(frameX, frameY, frameWidth, frameHeight);
		frame.setBackground(Color.gray);
		contentPanel = new JPanel(new BorderLayout());
		buildList();
		buildButtons();
		frame.addInternalFrameListener(this);
		frame.setContentPane(contentPanel);
		// Layer 3 sits above the desktop's default layer.
		desktop.add(frame, new Integer(3));
		frame.show();
		try
		{
			// A vetoed selection is ignored; the frame stays shown but unselected.
			frame.setSelected(true);
		}
		catch (PropertyVetoException e)
		{}
	}

//-------------------------------------------------------------------------
	// Build list
	private void buildList()
	{
		DefaultListSelectionModel songSelectionModel = new DefaultListSelectionModel();
		songSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With lead/anchor notification off, listeners are not notified of changes that move only
		// the lead or anchor.
		songSelectionModel.setLeadAnchorNotificationEnabled(false);
		trackList = new SearchableList(LookupTables2.stringTableA);
		// Single selection makes getSelectedIndex the one chosen entry, or -1 when nothing is
		// chosen.
		trackList.setSelectionModel(songSelectionModel);
		trackList.addListSelectionListener(this);
		// A list action arrives in actionPerformed with a source that is not a button, so it takes
		// the final else branch.
		trackList.setActionListener(this);
		trackList.setBackground(new Color(188, 255, 208));
		trackList.setFont(new Font(unscramble(""), Font.PLAIN, 14));
		JScrollPane songListScrollPane = new JScrollPane(trackList);
		contentPanel.add(songListScrollPane, BorderLayout.CENTER);
	}

//-------------------------------------------------------------------------
	private void buildButtons()
	{
		buttonPanel = new JPanel(new GridLayout(1, 6));
		buttons = new JButton[buttonLabels.length];
		for (int i = 0; i < buttonLabels.length; i++)
		{
			buttons[i] = new JButton(buttonLabels[i]);
			buttonPanel.add(buttons[i]);
			buttons[i].addActionListener(this);
			// Every button starts disabled.
			buttons[i].setEnabled(false);
		}
		setPlayEnabled(true);	// override false state of one button
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
	}

//-------------------------------------------------------------------------
	// Handle buttons
	public void actionPerformed(ActionEvent e)
	{
		Object key = e.getSource();
		if (key == buttons[0])
		{
			// Detaching first means later list actions no longer reach this dialog unless the
			// listener is added again.
			trackList.clearActionListener(this);
			int selectedIndex = trackList.getSelectedIndex();
			// With no selection the method returns, but the list's action listener has already
			// been removed.
			if (selectedIndex < 0)
				return;
			String selectedName = new String(LookupTables2.stringTableB[selectedIndex]);
			// Any running race window is closed before the thread for the new one starts.
			if (race != null)
			{
				race.closeWindow();
				race = null;
			}
			new RaceWindowThread(this, this, selectedIndex, selectedName).start();
		}
		else if ((key == buttons[1] || key == buttons[2] || key == buttons[3] || key == buttons[4])
			&& (race == null || race.frame == null))
		{
			// Buttons 1 to 4 do nothing without a live race, which lets the branches below
			// dereference race and its runners.
			return;
		}
		else if (key == buttons[1])
		{
			// Every runner is suspended, whether or not it has completed.
			for (int i = 0; i < race.runners.length; ++i)
			{
				race.runners[i].runner.suspend();
			}
			race.finished = true;
			race.setSwapEnabled(false);
			setStopEnabled(false);
			setNextEnabled(true);
		}
		else if (key == buttons[2])
		{
			// the displays are reset before the runners start to update them
			race.closeWindowData();
			// All flags are cleared for a runner before it is reset and resumed.
			for (int i = 0; i < race.runners.length; ++i)
			{
				race.renderedFlags[i] = false;
				race.completeFlags[i] = false;
				race.runners[i].runner.reset();
				race.runners[i].runner.resume();
			}
			race.finished = false;
			race.setSwapEnabled(true);
			setStopEnabled(true);
			setPauseEnabled(false);
			setNextEnabled(false);
			setPrevEnabled(false);
		}
		else if (key == buttons[3])
		{
			for (int i = 0; i < race.runners.length; ++i)
			{
				// Only runners that have not completed are suspended.
				if (!race.completeFlags[i])
				{
					race.runners[i].runner.suspend();
				}
			}
			race.finished = true;
			setPauseEnabled(true);
			setNextEnabled(false);
			setPrevEnabled(true);
		}
		else if (key == buttons[4])
		{
			for (int i = 0; i < race.runners.length; ++i)
			{
				// All runners are resumed and their completion flags cleared.
				race.runners[i].runner.resume();
				race.completeFlags[i] = false;
			}
			race.finished = false;
			setPauseEnabled(false);
			setNextEnabled(true);
			setPrevEnabled(false);
		}
		else if (key == buttons[5])
		{
			releaseResources();
		}
		else
		{
			// Same selection handling as the first button, but the old race reference is dropped
			// without calling closeWindow, and RaceFromListThread is started instead.
			trackList.clearActionListener(this);
			int selectedIndex = trackList.getSelectedIndex();
			if (selectedIndex < 0)
				return;
			String selectedName = new String(LookupTables2.stringTableB[selectedIndex]);
			if (race != null)
			{
				race = null;
			}
			new RaceFromListThread(this, this, selectedIndex, selectedName).start();
		}
	}

//-------------------------------------------------------------------------
	// Enable
	public void setPlayEnabled(boolean enable)
	{
		buttons[0].setEnabled(enable);
	}

//-------------------------------------------------------------------------
	public void setStopEnabled(boolean enable)
	{
		buttons[1].setEnabled(enable);
	}

//-------------------------------------------------------------------------
	public void setPauseEnabled(boolean enable)
	{
		buttons[2].setEnabled(enable);
	}

//-------------------------------------------------------------------------
	public void setNextEnabled(boolean enable)
	{
		buttons[3].setEnabled(enable);
	}

//-------------------------------------------------------------------------
	public void setPrevEnabled(boolean enable)
	{
		buttons[4].setEnabled(enable);
	}

//-------------------------------------------------------------------------
	public void setLastEnabled(boolean enable)
	{
		buttons[5].setEnabled(enable);
	}

//-------------------------------------------------------------------------
	// Clear up remaining references to allow garbage collect
	public void releaseResources()
	{
		// Reached from the last button and from internalFrameClosed; afterwards frame, trackList
		// and the button entries are null.
		if (race != null)
		{
			race.closeWindow();
		}
		// Removing the frame listener first keeps the dispose call below from firing
		// internalFrameClosed back into this method.
		frame.removeInternalFrameListener(this);
		trackList.removeListSelectionListener(this);
		trackList.clearActionListener(this);
		trackList = null;
		for (int i = 0; i < buttons.length; ++i)
		{
			buttons[i].removeActionListener(this);
			buttons[i] = null;
		}
		if (contentPanel != null)
		{
			contentPanel.removeAll();
			contentPanel = null;
		}
		if (buttonPanel != null)
		{
			buttonPanel.removeAll();
			buttonPanel = null;
		}
		frame.setVisible(false);
		frame.removeAll();
		frame.dispose();
		frame = null;
	}

//-------------------------------------------------------------------------
	// ListSelectionListener interface methods
	public void valueChanged(ListSelectionEvent e)
	{
	}

//-------------------------------------------------------------------------
	// InternalFrameListener interface methods
	public void internalFrameIconified(InternalFrameEvent e){}
	public void internalFrameActivated(InternalFrameEvent e){}
	/**
	 * Closing the frame through its own close control takes the same teardown path as the last
	 * button.
	 */
	public void internalFrameClosed(InternalFrameEvent e)
	{
		releaseResources();
	}
	public void internalFrameDeiconified(InternalFrameEvent e){}
	public void internalFrameClosing(InternalFrameEvent e){}
	public void internalFrameOpened(InternalFrameEvent e){}
	public void internalFrameDeactivated(InternalFrameEvent e){}

//-------------------------------------------------------------------------
	// Get methods
	static ImageIcon getFrameIcon(RaceDialog race)
	{
		return race.frameIcon;
	}
	static int getFrameX(RaceDialog race)
	{
		return race.frameX;
	}
	static int getFrameY(RaceDialog race)
	{
		return race.frameY;
	}
	static int getFrameHeight(RaceDialog race)
	{
		return race.frameHeight;
	}

//-------------------------------------------------------------------------
	// XOR each character with a key cycling over five values
	private static String unscramble(String scrambled)
	{
		// Each character is XORed with a key chosen by its index modulo 5; index 7, for example,
		// uses the key for 7%5=2. Applying the function twice returns the input.
		char[] input = scrambled.toCharArray();
		int n = input.length;
		int i = 0;
		while (i < n) {
			int key;
			switch (i % 5)
			{
				case 0: key = 115; break;
				case 1: key = 7;   break;
				case 2: key = 6;   break;
				case 3: key = 87;  break;
				default: key = 73; break;
			}
			input[i] ^= key;
			i++;
		}
		return new String(input);
	}
//-------------------------------------------------------------------------
}  // End RaceDialog class
//-------------------------------------------------------------------------
