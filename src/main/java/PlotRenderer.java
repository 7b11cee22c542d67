/*
 * Draws a round dial with cross lines and four edge labels into backImage, keeps it as an icon,
 * then copies it into displayImage and plots points as small squares on top. Point coordinates are
 * in units of the dial radius, with y pointing up. The newest point is drawn in the marker colour
 * and earlier ones in the trail colour. A black background picks the dark colour scheme, any other
 * the light one. dispose() releases both images, the icon and both graphics contexts.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class PlotRenderer extends Component
{
	/**
	 * backImage holds only the dial; displayImage holds the dial plus the plotted points.
	 */
	public BufferedImage backImage;
	public BufferedImage displayImage;

	private Graphics2D backGraphics;
	private Graphics2D displayGraphics;

	private ImageIcon dialIcon;

	private int width, height;

	private Color backgroundColor;
	private Color lineColor;
	private Color trailColor;
	private Color markerColor;

	private double radius, diameter;
	private double centerX, centerY;

	/**
	 * Shared 2-pixel stroke with butt ends for the circle and cross lines.
	 */
	private static BasicStroke dialStroke = new BasicStroke( 2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND );


	/**
	 * Builds both images at the given size, draws the dial, then plots the first count points.
	 */
	public PlotRenderer(int width, int height, double[] xValues, double[] yValues, int count, Color bkColor)
	{
		this.width = width;
		this.height = height;

		// Colours are compared by reference, so only the Color.black constant selects the dark
		// scheme.
		if (bkColor == Color.black)
		{
			useDarkScheme();
		}
		else
		{
			useLightScheme();
		}

		backImage = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
		displayImage = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );

		backGraphics = (Graphics2D) backImage.createGraphics();
		displayGraphics = (Graphics2D) displayImage.createGraphics();

		drawDial();
		drawTrail( xValues, yValues, count );
	}

	public void redrawWithBackground(double[] xValues, double[] yValues, int count, Color bkColor)
	{
		// Redraws the whole dial over backImage, so earlier points disappear before the trail is
		// plotted again.
		setBackground( bkColor );

		if (bkColor == Color.black)
		{
			useDarkScheme();
		}
		else
		{
			useLightScheme();
		}

		drawDial();
		drawTrail( xValues, yValues, count );
	}

	/**
	 * Plots point count-1 in the marker colour and first repaints point count-2 in the trail
	 * colour, so only the latest point keeps the marker colour.
	 */
	public void drawMarkers(double[] xValues, double[] yValues, int count)
	{
		double plotWidth = 6.0;
		double plotHeight = 6.0;

		if ((xValues == null) || (yValues == null))
		{
			return;
		}
		if (count > 1)
		{
			// Example: a 200x200 plot with ascent 10 has centre 100 and radius 80; the value pair
			// (0.5, 0.5) maps to x = 140, y = 60.
			double x = (centerX + xValues[count - 2] * radius);
			double y = (centerY - yValues[count - 2] * radius);

			// A 6x6 square centred on the point.
			Rectangle2D.Double marker = new Rectangle2D.Double( x - plotWidth / 2.0, y - plotHeight / 2.0, plotWidth, plotHeight );

			displayGraphics.setPaint( trailColor );
			displayGraphics.fill( marker );
		}

		double x = (centerX + xValues[count - 1] * radius);
		double y = (centerY - yValues[count - 1] * radius);

		Rectangle2D.Double marker = new Rectangle2D.Double( x - plotWidth / 2.0, y - plotHeight / 2.0, plotWidth, plotHeight );

		displayGraphics.setPaint( markerColor );
		displayGraphics.fill( marker );
	}

	/**
	 * Sets centerX, centerY and radius, which drawMarkers needs, so it must run before any point
	 * is plotted.
	 */
	private void drawDial()
	{
		String text[] = {
						decodeString( "" ), decodeString( "" ), decodeString( "" ), decodeString( "" )
		};

		backGraphics.setColor( backgroundColor );
		backGraphics.fillRect( 0, 0, width, height );
		centerX = width / 2.0;
		centerY = height / 2.0;

		Font font = new Font( decodeString( "" ), Font.PLAIN, 10 );
		FontMetrics fm = getFontMetrics( font );

		backGraphics.setFont( font );

		int ascent = fm.getAscent();

		// Four ascents are taken off the smaller side to leave room for the labels; for 200x200
		// with ascent 10 the diameter is 160.
		diameter = Math.min( width, height ) - 4.0 * ascent;
		radius = diameter / 2.0;

		backGraphics.setColor( lineColor );
		backGraphics.setStroke( dialStroke );

		Arc2D.Double arc = new Arc2D.Double();

		arc.setArcByCenter( centerX, centerY, radius, 0.0, 360.0, Arc2D.OPEN );
		backGraphics.draw( arc );

		Line2D.Double l1 = new Line2D.Double( centerX, centerY - radius, centerX, centerY + radius );

		backGraphics.draw( l1 );
		Line2D.Double l2 = new Line2D.Double( centerX - radius, centerY, centerX + radius, centerY );

		backGraphics.draw( l2 );

		// Labels sit one ascent outside the circle: top and bottom centred across, left one
		// right-aligned, and the side ones lowered by half an ascent to look centred on the
		// horizontal line.
		int tx = (int) Math.round( centerX - fm.stringWidth( text[0] ) / 2.0 );
		int ty = (int) Math.round( centerY - radius - ascent );

		backGraphics.drawString( text[0], tx, ty );
		tx = (int) Math.round( centerX - fm.stringWidth( text[1] ) / 2.0 );
		ty = (int) Math.round( centerY + radius + 1.5 * ascent );
		backGraphics.drawString( text[1], tx, ty );
		tx = (int) Math.round( centerX - radius - fm.stringWidth( text[2] ) - ascent );
		ty = (int) Math.round( centerY + ascent / 2.0 );
		backGraphics.drawString( text[2], tx, ty );
		tx = (int) Math.round( centerX + radius + ascent );
		ty = (int) Math.round( centerY + ascent / 2.0 );
		backGraphics.drawString( text[3], tx, ty );

		// The previous icon is flushed before it is replaced, so its pixel data is released.
		if (dialIcon != null)
		{
			dialIcon.getImage().flush();
		}

		dialIcon = new ImageIcon( backImage );
	}

	/**
	 * Painting the full-size dial icon first wipes displayImage; then each prefix of the points is
	 * plotted, leaving earlier points in the trail colour.
	 */
	private void drawTrail(double[] xValues, double[] yValues, int count)
	{
		dialIcon.paintIcon( this, displayGraphics, 0, 0 );

		for ( int i = 1; i <= count; i++ )
		{
			drawMarkers( xValues, yValues, i );
		}
	}

	private void useDarkScheme()
	{
		backgroundColor = Color.black;
		lineColor = Color.white;
		markerColor = Color.red;
		trailColor = Color.yellow;
	}

	private void useLightScheme()
	{
		// A pale blue-white background for the light scheme.
		backgroundColor = new Color( 240, 248, 255 );
		lineColor = Color.black;
		markerColor = Color.red;
		trailColor = Color.gray;
	}

	/**
	 * Each resource is checked for null and then cleared, so calling this twice releases nothing
	 * twice.
	 */
	public void dispose()
	{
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
		if (dialIcon != null)
		{
			dialIcon.getImage().flush();
			dialIcon = null;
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
	}

	/**
	 * XORs each character with a key picked by its position modulo 5; running it twice returns the
	 * input unchanged.
	 */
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
					key = 32;
					break;
				case 0:
					key = 1;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 75;
					break;
			}
			temp = (int) inArray[i] ^ key;
			inArray[i] = (char) temp;
			i++;
		}
		return new String( inArray );
	}
}
