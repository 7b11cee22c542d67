/*
 * Draws a gauge of several bars onto a Swing panel by double buffering. A background image is
 * filled and drawn by a TrackPath once, in initGauge. On each value change setValue copies that
 * background into a display image, has every bar's ImagePatternRenderer draw over it, and paints
 * the display image straight onto a JLabel. The constructor's order matters, because the bar
 * renderers need the track that initGauge creates. dispose releases the images and graphics and
 * empties the panel.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class TrackView extends Component
{
	public TrackPath track;

	/**
	 * One renderer per bar, each built on the same displayImage with its own index, so all bars
	 * draw into one shared picture.
	 */
	private ImagePatternRenderer bars[];

	private Graphics2D backGraphics,displayGraphics;

	/**
	 * backImage holds the static face: the background fill plus whatever TrackPath draws. It is
	 * never changed after construction and serves as the eraser for every update.
	 */
	private BufferedImage backImage;
	private BufferedImage displayImage;

	private ImageIcon backIcon;
	private ImageIcon displayIcon;

	private JLabel label;
	private JPanel panel;
    
	private int width,height;
	private int maxValue;
	/**
	 * The last value of each bar; every update redraws all bars from here, because the display is
	 * wiped back to the background first.
	 */
	private int[] barValues;
	private int barCount;

	private Color backgroundColor;

	private boolean showScale;

	private static BasicStroke thinStroke = new BasicStroke( 2f, 1, 1 );
	private static BasicStroke mediumStroke = new BasicStroke( 3f, 1, 1 );
	private static BasicStroke thickStroke = new BasicStroke( 5f, 1, 1 );

	private Line2D.Float guideLine;

	public TrackView(JPanel thePanel, int theMaxValue, int numberBars, boolean showScale, int theWidth, int theHeight, Color bgColor)
	{
		thePanel.setBackground( bgColor );

		panel = thePanel;
		width = theWidth;
		height = theHeight;
		maxValue = theMaxValue;
		barCount = numberBars;
		this.showScale = showScale;
		backgroundColor = bgColor;

		backImage = new BufferedImage( theWidth, theHeight, BufferedImage.TYPE_INT_RGB );
		displayImage = new BufferedImage( theWidth, theHeight, BufferedImage.TYPE_INT_RGB );

		backGraphics = (Graphics2D) backImage.createGraphics();
		displayGraphics = (Graphics2D) displayImage.createGraphics();

		// Must run before the next line and the bar loop: it creates backIcon and track, which
		// both read.
		initGauge();

		backIcon.paintIcon( this, displayGraphics, 0, 0 );

		bars = new ImagePatternRenderer[barCount];
		barValues = new int[barCount];

		for ( int i = 0; i < barCount; i++ )
		{
			bars[i] = new ImagePatternRenderer( displayImage, track, numberBars, i );

			// Every bar starts at the track's start index until setValue changes it.
			barValues[i] = track.startIndex;
		}

		displayIcon = new ImageIcon( displayImage );
		this.label = new JLabel( displayIcon );
		this.label.setVerticalAlignment( SwingConstants.TOP );
		this.label.setHorizontalAlignment( SwingConstants.LEFT );
		// The label takes the background icon's size, which is theWidth by theHeight.
		this.label.setBounds( 0, 0, backIcon.getIconWidth(), backIcon.getIconHeight() );

		thePanel.add( this.label, BorderLayout.CENTER );
	}

	/**
	 * which must lie in 0..barCount-1 or the array store throws; painting uses the label's own
	 * graphics, which Swing gives as null until the label is displayable, so call this only once
	 * the panel is showing.
	 */
	public void setValue(int which, int value)
	{
		backIcon.paintIcon( this, displayGraphics, 0, 0 );
		barValues[which] = value;

		for ( int i = 0; i < barCount; i++ )
		{
			bars[i].render( barValues[i] );
		}

		Graphics labelGraphics = this.label.getGraphics();
		displayIcon.paintIcon( this.label, labelGraphics, 0, 0 );
		// Graphics obtained from getGraphics must be disposed here; the label keeps no reference
		// to it.
		labelGraphics.dispose();
	}

	private void initGauge()
	{
		backGraphics.setColor( backgroundColor );
		// The fill goes first so that TrackPath draws on top of a known background colour.
		backGraphics.fillRect( 0, 0, width, height );

		track = new TrackPath( backImage, backGraphics, maxValue, showScale, width, height );

		backIcon = new ImageIcon( backImage );
	}

	public void dispose()
	{
		// Removes every component of the panel, not only this gauge's label; after dispose the
		// fields are null, so setValue and a second dispose must not be called.
		panel.removeAll();
		panel = null;
		if (backIcon != null)
		{
			backIcon.getImage().flush();
			backIcon = null;
		}
		if (displayIcon != null)
		{
			displayIcon.getImage().flush();
			displayIcon = null;
		}
		if (backImage != null)
		{
			backImage.flush();
			backImage = null;
		}
		if (displayImage != null)
		{
			displayImage.flush();
			displayImage = null;
		}
		if (backGraphics != null)
		{
			backGraphics.dispose();
			backGraphics = null;
		}
		if (displayGraphics != null)
		{
			displayGraphics.dispose();
			displayGraphics = null;
		}
		if (track != null) track = null;
		if (bars != null) bars = null;
	}

	private static String decodeString(String in)
	{
		char[] inArray = in.toCharArray();
		int length = inArray.length;
		int i = 0;
		// every character is decoded, a single one included
		while ( i < length ) {
			int temp;
			int key;
			switch ( i % 5 )
			{
				default:
					key = 39;
					break;
				case 0:
					key = 81;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 85;
					break;
			}
			temp = (int) inArray[i] ^ key;
			inArray[i] = (char) temp;
			i++;
		}
		return new String( inArray );
	}
}
