/*
 * Builds an internal frame with three tabs and shows it on the owner's desktop. The first tab
 * lists runtime, system and screen details and the heap figures, with buttons to refresh those
 * figures or run the garbage collector first; the other two show text from TextResource objects,
 * one of them next to an image. The frame is placed within the screen area left after fixed
 * insets. Closing the frame runs close(), which detaches every listener, releases the components
 * and calls the owner's setOpenHelpEnabled(true).
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class HelpFrame implements ActionListener, ChangeListener, InternalFrameListener
{
	JInternalFrame frame;
	JDesktopPane desktop;
	CarTest owner;

	private JPanel aboutPanel;
	private JPanel propertiesPanel;
	private JPanel helpPanel;

	private ImageIcon icon;

	/**
	 * Key texts for the property rows: labels[i] pairs with valueLabels[i], and the array length
	 * sets how many rows buildPropertiesTab makes.
	 */
	private String labels[] = {
					decodeString(
					""),
					decodeString(
					""),
					decodeString(
					""),
					decodeString(
					""),
					decodeString(
					""), decodeString(
					""),
					decodeString(
					""), decodeString( "" )
	};

	private JLabel keyLabels[], valueLabels[];

	private JLabel iconLabel;

	private JTabbedPane tabs;

	/**
	 * Captions for the refresh button and the garbage-collect button, in that order.
	 */
	private String buttonTexts[] = { decodeString(
					""), decodeString( "" )
	};

	private JButton refreshButton, gcButton;

	private Dimension screenSize;

	/**
	 * Pixel margins taken off the screen size to get the available width and height used to size
	 * and place the frame.
	 */
	private static int headerHeight = 50;
	private static int borderHeight = 4;
	private static int leftInset = 4;
	private static int rightInset = 4;
	private static int taskbarHeight = 23;

	private String totalMemoryText, usedMemoryText, freeMemoryText;

	private int availableWidth, availableHeight;
	private int frameWidth, frameHeight;

	public HelpFrame(CarTest owner, JDesktopPane desktop, ImageIcon frameIcon)
	{
		// The four flags make the frame resizable, closable, maximizable and iconifiable.
		frame = new JInternalFrame( decodeString( "" ), true, true, true, true );
		this.owner = owner;
		this.desktop = desktop;

		screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Example on a 1280x1024 screen: width 1280 - 8 = 1272, height 1024 - 77 = 947; at 50
		// percent the frame is 636 by 473, at x = 636 * 0.5 = 318 and y = 474 * 0.3 = 142.
		availableWidth = screenSize.width - (leftInset + rightInset);
		availableHeight = screenSize.height - (headerHeight + borderHeight + taskbarHeight);

		frame.setFrameIcon( frameIcon );

		double hor = 50.0;
		double ver = 30.0;

		double relativeWidth = 50.0;
		double relativeHeight = 50.0;

		frameWidth = (int) (availableWidth * relativeWidth / 100.0);
		frameHeight = (int) (availableHeight * relativeHeight / 100.0);

		// hor and ver are percentages of the spare space: the frame is centred across and set 30
		// percent of the way down.
		int x = (int) ((availableWidth - frameWidth) * hor / 100.0);
		int y = (int) ((availableHeight - frameHeight) * ver / 100.0);

		frame.setBounds( x, y, frameWidth, frameHeight );

		Color bg = new Color( 64, 64, 64 );

		frame.setBackground( bg );

		// The properties tab must be built after screenSize is read, because its resolution row
		// uses it.
		buildPropertiesTab();
		buildAboutTab();
		buildHelpTab();

		tabs = new JTabbedPane( SwingConstants.TOP );

		frame.addInternalFrameListener( this );

		tabs.addTab( decodeString(
						"" ), null, propertiesPanel, decodeString( "" ) );
		tabs.addTab( decodeString( "" ), null, aboutPanel, decodeString( "" ) );
		tabs.addTab( decodeString( "" ), null, helpPanel, decodeString( "" ) );

		frame.setContentPane( tabs );
		tabs.addChangeListener( this );

		// pack() resizes the frame to its content's preferred size, so only the location from
		// setBounds is kept.
		frame.pack();

		// Layer 3 of the desktop pane, above frames on the default layer 0.
		desktop.add( frame, new Integer( 3 ) );

		frame.show();

		try
		{
			// A vetoed selection is ignored; the frame is still shown, only not selected.
			frame.setSelected(true);
		}
		catch (PropertyVetoException pve) { }
	}

	private void buildHelpTab()
	{
		helpPanel = new JPanel(new FlowLayout());
		helpPanel.setBackground(Color.white);

		TextResource resource = new TextResource(-1, owner.config);

		JTextArea helpArea = new JTextArea(resource.text);
		helpArea.setBackground(Color.white);
		helpArea.setFont(new Font(decodeString(""), Font.PLAIN, 12));
		helpArea.setEditable(false);
		helpPanel.add(helpArea);
	}

	private void buildAboutTab()
	{
		aboutPanel = new JPanel(new FlowLayout());
		aboutPanel.setBackground(Color.white);

		icon = new ImageIcon(ClassLoader.getSystemResource(decodeString("")));

		iconLabel = new JLabel(icon);

		TextResource resource = new TextResource(-2, owner.config);

		JTextArea infoArea = new JTextArea(resource.text);
		infoArea.setBackground(Color.white);
		infoArea.setFont(new Font(decodeString(""), Font.PLAIN, 12));
		infoArea.setEditable(false);
		aboutPanel.add(infoArea);
		aboutPanel.add(iconLabel);
	}

	private void buildPropertiesTab()
	{
		// Nine rows of two cells: eight key/value pairs and a last row holding the two buttons.
		propertiesPanel = new JPanel(new GridLayout(9, 2));
		propertiesPanel.setBackground(Color.white);

		valueLabels = new JLabel[labels.length];

		valueLabels[0] = new JLabel(System.getProperty("java.version"));
		valueLabels[1] = new JLabel(System.getProperty("java.vendor"));
		valueLabels[2] = new JLabel(System.getProperty("os.name"));
		valueLabels[3] = new JLabel(System.getProperty("os.version"));
		valueLabels[4] = new JLabel(screenSize.width + decodeString("") + screenSize.height);
		valueLabels[5] = new JLabel();
		valueLabels[6] = new JLabel();
		valueLabels[7] = new JLabel();

		// Needs value labels 5 to 7 to exist, which is why it runs after they are created.
		updateMemory();

		keyLabels = new JLabel[labels.length];

		// Each pass adds the key first and the value second, so every grid row reads key, value.
		for (int i = 0; i < valueLabels.length; i++)
		{
			keyLabels[i] = new JLabel(labels[i]);
			propertiesPanel.add(keyLabels[i]);
			propertiesPanel.add(valueLabels[i]);
		}

		refreshButton = new JButton(buttonTexts[0]);

		propertiesPanel.add(refreshButton);

		refreshButton.addActionListener(this);

		gcButton = new JButton(buttonTexts[1]);

		propertiesPanel.add(gcButton);

		gcButton.addActionListener(this);
	}

	private void updateMemory()
	{
		// Zero fraction digits; grouping follows the default locale, so 16777216 may read
		// "16,777,216".
		DecimalFormat formatter = new DecimalFormat();

		formatter.setMaximumFractionDigits(0);
		formatter.setMinimumFractionDigits(0);

		long total = Runtime.getRuntime().totalMemory();
		long free = Runtime.getRuntime().freeMemory();
		// Heap in use is the heap currently reserved minus its unused part, read by two separate
		// calls.
		long used = (total - free);

		totalMemoryText = formatter.format(total);
		usedMemoryText = formatter.format(used);
		freeMemoryText = formatter.format(free);

		valueLabels[5].setText(totalMemoryText);
		valueLabels[6].setText(usedMemoryText);
		valueLabels[7].setText(freeMemoryText);
	}

	public void actionPerformed(ActionEvent event)
	{

		// The two source checks are independent; an event from any other source changes nothing.
		if (event.getSource() == refreshButton)
		{
			updateMemory();
		}

		if (event.getSource() == gcButton)
		{
			// Collecting first lets the refreshed figures show any memory the collector freed.
			System.gc();
			updateMemory();
		}
	}

	public void stateChanged(ChangeEvent event)
	{
		tabs.getSelectedIndex();
	}

	/**
	 * Tears the frame down: removes listeners, drops the buttons, labels, icon and panels, then
	 * hides and disposes the frame and re-enables the owner's help action.
	 */
	public void close()
	{
		tabs.removeChangeListener(this);
		tabs.removeAll();
		tabs = null;

		// Buttons are removed and unhooked so no action reaches this object after cleanup.
		propertiesPanel.remove(refreshButton);
		refreshButton.removeActionListener(this);
		refreshButton = null;
		propertiesPanel.remove(gcButton);
		gcButton.removeActionListener(this);
		gcButton = null;

		// Flushing the image releases its pixel data before the reference is dropped.
		icon.getImage().flush();
		icon = null;

		for (int i = 0; i < keyLabels.length; i++)
		{
			keyLabels[i].removeAll();
			keyLabels[i] = null;
		}
		for (int i = 0; i < valueLabels.length; i++)
		{
			valueLabels[i].removeAll();
			valueLabels[i] = null;
		}

		iconLabel.removeAll();
		iconLabel = null;

		if (aboutPanel != null)
		{
			aboutPanel.removeAll();
			aboutPanel = null;
		}
		if (propertiesPanel != null)
		{
			propertiesPanel.removeAll();
			propertiesPanel = null;
		}
		if (helpPanel != null)
		{
			helpPanel.removeAll();
			helpPanel = null;
		}
		// The frame listener is removed before dispose so no further frame events reach this
		// object.
		frame.setVisible(false);
		frame.removeInternalFrameListener(this);

		frame.removeAll();
		frame.dispose();
		frame = null;
		// Last step, once the frame is gone, so the owner can open a new help frame.
		owner.setOpenHelpEnabled(true);
	}

	public void internalFrameIconified(InternalFrameEvent event) { }

	public void internalFrameActivated(InternalFrameEvent event) { }

	/**
	 * Closing the frame is the only path here that calls close().
	 */
	public void internalFrameClosed(InternalFrameEvent event)
	{
		this.close();
	}

	public void internalFrameDeiconified(InternalFrameEvent event) { }

	public void internalFrameClosing(InternalFrameEvent event) { }

	public void internalFrameOpened(InternalFrameEvent event) { }

	public void internalFrameDeactivated(InternalFrameEvent event) { }

	/**
	 * XORs each character with a key picked by its position modulo 5, so a five-value key repeats
	 * along the string; the result has the same length, and running it twice gives back the input.
	 */
	private static String decodeString(String in)
	{
		char[] inArray = in.toCharArray();
		int length = inArray.length;
		int i = 0;
		// every character is decoded, a single one included
		while (i < length) {
			int temp;
			int key = 0;
			switch (i % 5)
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 112;
			}
			temp = ((int) inArray[i]) ^ key;
			inArray[i] = (char) temp;
			i++;
		}
		return new String(inArray);
	}
}
