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
public class PrintDialog implements ActionListener, ListSelectionListener,
	InternalFrameListener
{
	// Fields
	ChartData session;
	private JPanel contentPanel, buttonPanel;
	JDesktopPane desktop;
	JInternalFrame frame;
	JList sourceList;
	SearchableList songList;
	PagedLog handler;
	private ImageIcon frameIcon;
	private Dimension screenSize;
	public JButton buttons[];
	private String buttonLabels[] =
		{ unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble("") };
	private int availWidth, availHeight, frameWidth, frameHeight, frameX, frameY;
	private static int topMargin = 50, bottomMargin = 4, leftMargin = 4, rightMargin = 4,
		taskbarHeight = 23;
	boolean embedded;

//-------------------------------------------------------------------------
	// Constructor
	public PrintDialog(JDesktopPane desktop, ImageIcon frameIcon, JList sourceList,
		PagedLog handler, double x, double y, boolean embedded)
	{
		frame = new JInternalFrame(unscramble(""), true, true, true, true);
		this.sourceList = sourceList;
		this.desktop = desktop;
		this.handler = handler;
		this.embedded = embedded;
		this.frameIcon = frameIcon;
		screenSize  = Toolkit.getDefaultToolkit().getScreenSize();
		availWidth = screenSize.width - (leftMargin + rightMargin);
		availHeight = screenSize.height - (topMargin + bottomMargin + taskbarHeight);
		frame.setFrameIcon(frameIcon);
		double w = 50.0, h = 20.0;
		frameWidth = (int)((double)availWidth * w/100.0);
		frameHeight = (int)((double)availHeight * h/100.0);
		frameX = (int)((double)availWidth * x/100.0);
		frameY = (int)((double)availHeight * y/100.0);
		frame.setBounds(frameX, frameY, frameWidth, frameHeight);
		frame.setBackground(Color.gray);
		contentPanel = new JPanel(new BorderLayout());
		buildList();
		buildButtons();
		frame.addInternalFrameListener(this);
		frame.setContentPane(contentPanel);
		desktop.add(frame, new Integer(3));
		frame.show();
		try
		{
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
		songSelectionModel.setLeadAnchorNotificationEnabled(false);
		songList = new SearchableList(LookupTables2.stringTableA);
		songList.setSelectionModel(songSelectionModel);
		songList.addListSelectionListener(this);
		songList.setActionListener(this);
		songList.setBackground(new Color(188, 255, 208));
		songList.setFont(new Font(unscramble(""), Font.PLAIN, 14));
		JScrollPane songListScrollPane = new JScrollPane(songList);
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
			songList.clearActionListener(this);
			int selectedIndex = songList.getSelectedIndex();
			if (selectedIndex < 0)
				return;
			String selectedName = new String(LookupTables2.stringTableB[selectedIndex]);
			if (session != null)
			{
				session.closeWindow();
				session = null;
			}
			new ChartDataThread(this, this, selectedIndex, selectedName).start();
		}
		else if ((key == buttons[1] || key == buttons[2] || key == buttons[3] || key == buttons[4])
			&& (session == null || session.frame == null))
		{
			return;
		}
		else if (key == buttons[1])
		{
			for (int i = 0; i < session.pageViews.length; ++i)
			{
				session.pageViews[i].runner.suspend();
			}
			session.finished = true;
			session.setSwapEnabled(false);
			setStopEnabled(false);
			setNextEnabled(true);
		}
		else if (key == buttons[2])
		{
			// the displays are reset before the runners start to update them
			session.closeWindowData();
			for (int i = 0; i < session.pageViews.length; ++i)
			{
				session.renderedFlags[i] = false;
				session.completeFlags[i] = false;
				session.pageViews[i].runner.reset();
				session.pageViews[i].runner.resume();
			}
			session.finished = false;
			session.setSwapEnabled(true);
			setStopEnabled(true);
			setPauseEnabled(false);
			setNextEnabled(false);
			setPrevEnabled(false);
		}
		else if (key == buttons[3])
		{
			for (int i = 0; i < session.pageViews.length; ++i)
			{
				if (!session.completeFlags[i])
				{
					session.pageViews[i].runner.suspend();
				}
			}
			session.finished = true;
			setPauseEnabled(true);
			setNextEnabled(false);
			setPrevEnabled(true);
		}
		else if (key == buttons[4])
		{
			for (int i = 0; i < session.pageViews.length; ++i)
			{
				session.pageViews[i].runner.resume();
				session.completeFlags[i] = false;
			}
			session.finished = false;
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
			songList.clearActionListener(this);
			int selectedIndex = songList.getSelectedIndex();
			if (selectedIndex < 0)
				return;
			String selectedName = new String(LookupTables2.stringTableB[selectedIndex]);
			if (session != null)
			{
				session = null;
			}
			new ChartDataThreadAlt(this, this, selectedIndex, selectedName).start();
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
		if (session != null)
		{
			session.closeWindow();
		}
		frame.removeInternalFrameListener(this);
		songList.removeListSelectionListener(this);
		songList.clearActionListener(this);
		songList = null;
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
	static ImageIcon getFrameIcon(PrintDialog session)
	{
		return session.frameIcon;
	}
	static int getFrameX(PrintDialog session)
	{
		return session.frameX;
	}
	static int getFrameY(PrintDialog session)
	{
		return session.frameY;
	}
	static int getFrameHeight(PrintDialog session)
	{
		return session.frameHeight;
	}

//-------------------------------------------------------------------------
	// XOR each character with a key cycling over five values
	private static String unscramble(String scrambled)
	{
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
}  // End PrintDialog class
//-------------------------------------------------------------------------
