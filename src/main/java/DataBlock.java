/*
 * Holds a fixed-size record and converts it to and from a 1024-byte big-endian layout: a type
 * char, four longs, 81 text chars, then the data bytes. copy round-trips through toBytes and the
 * byte-array constructor, so the copy gets its own data array.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class DataBlock
{
	char	type;
	long	stampA;
	long	stampB;
	long	stampC;
	long	stampD;
	String	text;
	final int	textLength = 81;
	final int	bufferSize = 1024;
	// one char, four longs and the text chars precede the data
	final int	dataOffset = 196;
	final int	dataLength = bufferSize - dataOffset;
	byte[] data = new byte[dataLength];


	public DataBlock()
	{
	}


	/**
	 * buf needs at least bufferSize bytes or reading throws. The data is copied straight from buf
	 * because the stream has consumed exactly dataOffset bytes by then.
	 */
	public DataBlock( byte[] buf )
	throws	IOException
	{
		ByteArrayInputStream  bais = new ByteArrayInputStream( buf );
		DataInputStream       dais = new DataInputStream( bais );


		type = dais.readChar();

		stampA = dais.readLong();
		stampB = dais.readLong();
		stampC = dais.readLong();
		stampD = dais.readLong();

		StringBuffer  sb = new StringBuffer( textLength );

		for  ( int i=0;  i<textLength; i++ )
			sb.append( dais.readChar() );

		// Blanks padded by toBytes are read back, so after a round trip text is always 81 chars
		// long.
		text = sb.toString();

		for  ( int i=0;  i<dataLength; i++ )
			data[ i ] = buf[ i+dataOffset ];
	}



	public byte[] toBytes()
	throws IOException
	{
		final ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		final DataOutputStream    dos  = new DataOutputStream( baos );

 
		dos.writeChar( type );

		dos.writeLong( stampA );
		dos.writeLong( stampB );
		dos.writeLong( stampC );
		dos.writeLong( stampD );

		// the text always takes its fixed length, blank-filled
		for  ( int i=0;  i<textLength; i++ )
			dos.writeChar( text != null && i < text.length() ? text.charAt( i ) : ' ' );
		dos.write( data, 0, dataLength );


		return baos.toByteArray();
	}



	public DataBlock copy()
	throws IOException
	{
		byte[] buf = new byte[bufferSize];


		buf = toBytes();
		return  new DataBlock( buf );
	}


}
