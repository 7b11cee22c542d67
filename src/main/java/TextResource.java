/*
 * Decodes one text record from the packed integer blocks of an AppConfig, and either keeps it as
 * text or shows it read-only in a scrollable internal frame with page setup, print and close
 * items. decodeContent walks a bit-driven decoding tree held in the first blocks, reading values
 * through readBlock, readInt and isBitSet, and breaks the output every 68 characters. To print,
 * splitLines turns the text into lines, and then a TextPrintCanvas is given chunks of 55 lines,
 * which it draws through drawPage.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class TextResource implements ActionListener, InternalFrameListener {
	AppConfig dataSource;
	private JPanel contentPanel;
	JDesktopPane desktop;
	JInternalFrame frame;
	private java.awt.Dimension screenSize;
	private StringBuffer buffer;
	public String text;
	private static int topMargin = 50;
	private static int bottomMargin = 4;
	private static int leftMargin = 4;
	private static int rightMargin = 4;
	private static int menuBarHeight = 23;
	private int contentWidth;
	private int contentHeight;
	private int frameWidth;
	private int frameHeight;
	/**
	 * Labels for page setup, print and close, in that order; actionPerformed tells the items apart
	 * by this index.
	 */
	private static String[] menuLabels = {
		decryptString( "" ),
		decryptString( "" ),
		decryptString( "" )
	};
	private static char[] menuKeys = new char[3];
	private JMenuItem[] menuItems;
	private PageFormat chosenFormat;
	private int pageIndex;
	/**
	 * Starts as the number of 68-character breaks written by decodeContent; splitLines replaces it
	 * with the real line count.
	 */
	public int pageCount;
	public String[] lines;

	public TextResource( String title, JDesktopPane _desktop, ImageIcon icon,
		int _pageIndex, AppConfig dataSource ) {
		super();
		frame = new JInternalFrame( title, /* resizable */ true,
			/* closable */ true, /* maximizable */ true, /* iconable */ true );
		desktop = _desktop;
		pageIndex = _pageIndex;
		this.dataSource = dataSource;
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		contentWidth = screenSize.width - ( leftMargin + rightMargin );
		contentHeight = screenSize.height - ( topMargin + bottomMargin + menuBarHeight );
		frame.setFrameIcon( icon );
		// percentX uses floating division, so it grows slowly with the index, while percentY
		// cycles through fifteen 5% steps. On a 1280×1024 screen with index 3, the content area is
		// 1272×947 and the frame 572×473; percentX is 52 and percentY 30, so x = 700×52/100 = 364
		// and y = 474×30/100 = 142.
		double percentX = 50.0 + ( (double) _pageIndex / 15.0 ) * 10.0;
		double percentY = 15.0 + ( ( (double) _pageIndex % 15 ) * 5.0 );
		double widthPercent = 45.0;
		double heightPercent = 50.0;
		frameWidth = (int) ( contentWidth * widthPercent / 100.0 );
		frameHeight = (int) ( contentHeight * heightPercent / 100.0 );
		int x = (int) ( ( contentWidth - frameWidth ) * percentX / 100 );
		int y = (int) ( ( contentHeight - frameHeight ) * percentY / 100 );
		frame.setBounds( x, y, frameWidth, frameHeight );
		frame.setBackground( Color.white );
		buildPanel();
		buildMenu();
		frame.addInternalFrameListener( this );
		frame.setContentPane( contentPanel );
		desktop.add( frame, new Integer( 3 ) );
		frame.show();
		try {
			frame.setSelected( true );
		}
		catch ( java.beans.PropertyVetoException pve ) {
		}
	}

	/**
	 * Decodes without building a window, so frame and menuItems stay null and close and drawPage
	 * cannot be used on this object.
	 */
	public TextResource( int _pageIndex, AppConfig dataSource ) {
		super();
		this.dataSource = dataSource;
		// Records are offset by 4 here and in buildPanel, so index 0 reads record 4.
		decodeContent( _pageIndex + 4 );
		text = buffer.toString();
	}

	private void buildPanel() {
		contentPanel = new JPanel( new BorderLayout() );
		contentPanel.setBackground( Color.white );
		decodeContent( pageIndex + 4 );
		text = buffer.toString();
		JTextArea area = new JTextArea( text );
		area.setBackground( Color.white );
		area.setFont( new Font( decryptString( "" ), Font.PLAIN, 12 ) );
		area.setEditable( false );
		area.setCaretPosition( 0 );
		JScrollPane pane = new JScrollPane( area );
		contentPanel.add( pane, BorderLayout.CENTER );
	}

	/**
	 * Block 1's upper 16 bits give the node count m, blocks 2 to m+1 hold the tree, and the index
	 * blocks after them give each record's first and last data block.
	 */
	private void decodeContent( int _pageIndex ) {
		int[][] tableEntry;
		tableEntry = new int[257][3];
		int m;
		int a;
		int b;
		int f;
		int k;
		int q;
		int blockNo;
		int offset;
		int i;
		int n;
		int v;
		int shift;
		int repeat;
		buffer = new StringBuffer();
		// first block: number of decoding table entries in the upper half
		blockNo = readBlock( 1 );
		m = blockNo / 65536;
		int count = 1;
		// decoding table: two links per node, values above 1000 are leaves
		for ( i = 1; i <= m; i++ ) {
			count = count + 1;
			blockNo = readBlock( count );
			a = blockNo / 65536;
			b = blockNo - a * 65536;
			// A link above 1000 marks a leaf whose character code is the value minus 1000: 1065
			// becomes -65, the character 'A'. Smaller values are node numbers.
			if ( a > 1000 ) {
				a = -( a - 1000 );
			}
			if ( b > 1000 ) {
				b = -( b - 1000 );
			}
			tableEntry[i][1] = a;
			tableEntry[i][2] = b;
		}
		pageCount = 0;
		// each index block holds the start blocks of two consecutive records
		int nRec = _pageIndex;
		if ( _pageIndex % 2 != 0 ) {
			nRec = nRec + 1;
		}
		// For m = 10, record 7 rounds up to 8 and uses block 15: its start is the upper half and
		// its end is the lower half minus one. Record 6 takes its start from block 14's lower half
		// and its end from block 15's upper half minus one, so each record ends just before the
		// next begins.
		int p = m + 1 + nRec / 2;
		blockNo = readBlock( p );
		q = blockNo / 65536;
		offset = blockNo - q * 65536;
		if ( _pageIndex % 2 != 0 ) {
			n = q;
			v = offset - 1;
		}
		else {
			n = offset;
			v = readBlock( p + 1 ) / 65536 - 1;
		}
		// A zero start or end leaves buffer empty and pageCount 0.
		if ( n == 0 ) {
			return;
		}
		if ( v == 0 ) {
			return;
		}
		// b counts characters on the current line; i is the current tree node, starting at the
		// root, node 1.
		b = 0;
		i = 1;
		for ( count = n; count <= v; count++ ) {
			blockNo = readBlock( count );
			// Bits are taken from the most significant down: a 0 bit follows link 1 and a 1 bit
			// follows link 2.
			for ( shift = 0; shift <= 31; shift++ ) {
				if ( isBitSet( blockNo, 31 - shift ) == true ) {
					k = 2;
				}
				else {
					k = 1;
				}
				f = tableEntry[i][k];
				// A leaf emits its character, and decoding restarts at the root for the next code.
				if ( ( f < 0 ) ) {
					a = -f;
					i = 1;
					repeat = 1;
					// code 255 is a run of spaces, its length in the next 6 bits
					if ( a == 255 ) {
						a = 32;
						repeat = 0;
						// The count bits are read most significant first and may run on into the
						// next block. Decoding stops if the record's blocks run out, and a count
						// of 0 appends nothing.
						for ( k = 5; k >= 0; k-- ) {
							shift = shift + 1;
							if ( shift > 31 ) {
								count = count + 1;
								if ( count > v ) {
									return;
								}
								blockNo = readBlock( count );
								shift = 0;
							}
							if ( isBitSet( blockNo, 31 - shift ) == true ) {
								repeat = setBit( repeat, k );
							}
						}
					}
					k = 1;
					while ( ( k <= repeat ) ) {
						b = b + 1;
						buffer.append( (char) a );
						// pageCount counts these forced breaks, and b restarts at 0 for the next
						// line.
						if ( b >= 68 ) {
							buffer.append( "\n" );
							pageCount++;
							b = 0;
						}
						k = k + 1;
					}
				}
				else {
					i = f;
				}
			}
		}
	}

	// Bit Operators as function
	boolean isBitSet( int bitArea, int num ) {
		// Subtraction binds tighter than the shift, so bit num moves to bit 31; the unsigned shift
		// by 31 then leaves just that bit, 0 or 1.
		int work;
		work = bitArea << 31 - num;
		work = work >>> 31;
		if ( work == 1 ) {
			return true;
		}
		return false;
	}

	int setBit( int bitArea, int num ) {
		int work;
		work = 1 << num;
		work |= bitArea;
		return work;
	}

	/**
	 * pos counts from 1. If the byte array holds fewer than four bytes, readByte throws and 0 is
	 * returned.
	 */
	int readBlock( int pos ) {
		int b;
		b = 0;
		java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream( dataSource.blocks[pos -
		  1] );
		java.io.DataInputStream dis = new java.io.DataInputStream( bis );
		try {
			b = readInt( dis );
		}
		catch ( IOException io ) {
		}
		return b;
	}

	/**
	 * Bytes are assembled least significant first: 01 02 00 00 gives 0x0201, which is 513.
	 */
	int readInt( java.io.DataInputStream dis ) throws IOException {
		int a;
		int bitPos;
		a = 0;
		bitPos = 0;
		while ( ( bitPos < 32 ) ) {
			a |= ( 0xFF & (int) dis.readByte() ) << bitPos;
			bitPos += 8;
		}
		return a;
	}

	/**
	 * Page setup and print share a default portrait page of 612 by 792 points with 36-point
	 * margins, which is replaced by the format last chosen in the page dialog once one exists.
	 */
	public void actionPerformed( ActionEvent evt ) {
		Object source = evt.getSource();
		if ( source == menuItems[0] || source == menuItems[1] ) {
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			Paper p = new Paper();
			p.setSize( /* width */ 612.0, /* height */ 792.0 );
			p.setImageableArea( /* imageableX */ 36.0, /* imageableY */ 36.0,
				/* imageableWidth */ 540.0, /* imageableHeight */ 720.0 );
			PageFormat pg = new PageFormat();
			pg.setPaper( p );
			pg.setOrientation( PageFormat.PORTRAIT );
			if ( chosenFormat != null ) {
				pg = chosenFormat;
			}
			printerJob.setCopies( 1 );
			if ( source == menuItems[0] ) {
				chosenFormat = printerJob.pageDialog( pg );
			}
			else if ( source == menuItems[1] ) {
				// This must run first so that lines and pageCount hold the real line count.
				splitLines();
				TextPrintCanvas pc = new TextPrintCanvas( this );
				printerJob.setPrintable( pc, pg );
				try {
					boolean DoIt = printerJob.printDialog();
					if ( DoIt == false ) {
						return;
					}
					int printedSoFar = 0;
					boolean morePages = true;
					int pageSize = 55; // print 55 lines/page
					// Each chunk of up to 55 lines gets its own print call. 120 lines give the
					// ranges 0-54, 55-109 and 110-119, while 0 lines give a single call with the
					// range 0 to -1.
					while ( morePages == true ) {
						int upperBound = printedSoFar + pageSize - 1;
						if ( upperBound > pageCount - 1 ) {
							upperBound = pageCount - 1;
						}
						pc.setRowRange( printedSoFar, upperBound );
						printerJob.print();
						if ( upperBound == pageCount - 1 ) {
							morePages = false;
						}
						printedSoFar = upperBound + 1;
					}
				}
				catch ( java.awt.print.PrinterException pe ) {
				}
			}
		}
		else if ( source == menuItems[2] ) {
			close();
		}
	}

	private void buildMenu() {
		JMenu mainMenu;
		javax.swing.border.Border myBorder = new javax.swing.border.BevelBorder( BevelBorder.RAISED );
		JMenuBar bar = new JMenuBar();
		bar.setBorder( myBorder );
		contentPanel.add( bar, BorderLayout.NORTH );
		this.menuItems = new JMenuItem[menuLabels.length];
		int i = 0;
		mainMenu = new JMenu( decryptString( "" ) );
		i = 0;
		// menuItems[i] is evaluated before the i++ in the label argument, so each slot holds the
		// item made from the label with the same index.
		menuItems[i] = mainMenu.add( new ActionMenuItem( menuLabels[i++], menuKeys[0], this ) );
		menuItems[i] = mainMenu.add( new ActionMenuItem( menuLabels[i++], menuKeys[1], this ) );
		mainMenu.addSeparator();
		menuItems[i] = mainMenu.add( new ActionMenuItem( menuLabels[i++], menuKeys[2], this ) );
		bar.add( mainMenu );
		bar.setPreferredSize( new Dimension( frameWidth - 16, menuBarHeight ) );
	}

	/**
	 * Listeners are removed before dispose so that disposal cannot call back into close; both the
	 * close item and internalFrameClosed end here.
	 */
	public void close() {
		int i;
		frame.removeInternalFrameListener( this );
		for ( i = 0; i < menuItems.length; i++ ) {
			menuItems[i].removeActionListener( this );
		}
		if ( contentPanel != null ) {
			contentPanel.removeAll();
			contentPanel = null;
		}
		frame.setVisible( false );
		frame.removeAll();
		frame.dispose();
		frame = null;
	}

	// Separate the text into lines for printing
	public void splitLines() {
		int lineCount;
		lineCount = 0;
		// The extra slot holds a final line without a newline. For 150 characters, the breaks
		// after 68 and 136 give lines of 68, 68 and 14, so pageCount becomes 3 and the array is
		// trimmed to that length.
		lines = new String[pageCount + 1];
		int from = 0;
		while ( true ) {
			int p = text.indexOf( "\n", from );
			if ( p < 0 ) {
				break;
			}
			lines[lineCount] = new String( text.substring( from, p ) );
			lineCount++;
			from = p + 1;
		}
		// the last line has no newline when it is shorter than a full line
		if ( from < text.length() ) {
			lines[lineCount++] = text.substring( from );
		}
		pageCount = lineCount;
		lines = java.util.Arrays.copyOf( lines, lineCount );
	}

	/**
	 * Draws the frame title, skips one line, then draws lines start to end inclusive. With ascent
	 * 10 the spacing is 12, so the title sits at top+30 and the first line at top+54.
	 */
	public void drawPage( Graphics g, int left, int top, FontMetrics fm, int start, int end ) {
		int i;
		int x = left;
		int y = top + 3 * fm.getAscent();
		int lineSpacing = (int) Math.round( 1.2 * fm.getAscent() );
		g.drawString( frame.getTitle(), x, y );
		y += lineSpacing;
		for ( i = start; i <= end; i++ ) {
			y += lineSpacing;
			g.drawString( lines[i], x, y );
		}
	}

	public void internalFrameIconified( InternalFrameEvent e ) {
	}

	public void internalFrameActivated( InternalFrameEvent e ) {
	}

	public void internalFrameClosed( InternalFrameEvent e ) {
		close();
	}

	public void internalFrameDeiconified( InternalFrameEvent e ) {
	}

	public void internalFrameClosing( InternalFrameEvent e ) {
	}

	public void internalFrameOpened( InternalFrameEvent e ) {
	}

	public void internalFrameDeactivated( InternalFrameEvent e ) {
	}

	/**
	 * XORs each character with one of five key characters chosen by position modulo 5; since XOR
	 * undoes itself, the same routine works in both directions. It supplies the menu labels and
	 * the font name.
	 */
	private static String decryptString( String str ) {
		char[] b = str.toCharArray();
		for ( int i = 0; i < b.length; i++ ) {
			switch ( i % 5 ) {
				case 0:
					b[i] = (char) ( b[i] ^ 'z' );
					break;
				case 1:
					b[i] = (char) ( b[i] ^ 'd' );
					break;
				case 2:
					b[i] = (char) ( b[i] ^ 12 );
					break;
				case 3:
					b[i] = (char) ( b[i] ^ 'V' );
					break;
				default:
					b[i] = (char) ( b[i] ^ 'g' );
					break;
			}
		}
		return new String( b );
	}
}
