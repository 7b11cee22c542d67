/*
 * Holds one record of chars, longs, ints and doubles and moves it between three forms: the live
 * fields, a fixed big-endian layout written by toBytes and read back by the byte-array
 * constructor, and a smaller packed little-endian layout read by load. The byte-array constructor
 * and toBytes must keep the same field order and widths, since a change to one without the other
 * shifts every later field. duplicate copies a record by passing it through toBytes and the
 * byte-array constructor, so the copy shares no array with the original. load fills fields only
 * and leaves created, modified, accessed, checksum and note as they were.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class DataRecord
{
    /**
     * Label width in characters; every layout ends with the label exactly this long, which is 162
     * bytes in toBytes.
     */
    final int length = 81;
    /**
     * Equals the byte count toBytes produces: 34 bytes of tag and longs, 162 of label, 214 of the
     * other fields and samples, then 614 of note, totalling 1024.
     */
    final int bufferSize = 1024;
    /**
     * Size of samples; both fixed-layout methods use one slot per value, while load uses the
     * literal 6, so the two must agree.
     */
    final int sectionCount = 6;
    /**
     * Note area size in bytes; writeChar uses two bytes per char, so the note holds 614 / 2 = 307
     * chars.
     */
    final int sectionLength = 614;

    char tag;
    long created;
    long modified;
    long accessed;
    long checksum;
    String label;
    double weight;
    char mode;
    char style;
    double ratio;
    int count;
    double scale;
    int index;
    double offset;
    int depth;
    int size;
    char kind;
    int flags;
    char group;
    double[] samples = new double[sectionCount];
    double valueA;
    char status;
    double valueB;
    double valueC;
    double valueD;
    double valueE;
    double valueF;
    double valueG;
    double valueH;
    double valueI;
    double valueJ;
    double valueK;
    double valueL;
    double valueM;

    /**
     * Only the byte-array constructor sets this; it stays null after the no-argument constructor,
     * and toBytes never reads it.
     */
    String note;




    /**
             public DataRecord()
              Creates a DataRecord object. This constructor expects no
             parameters. All values are initialized to their default values.
    */

    public DataRecord()
    {
        for(int i = 0;i < samples.length;i++)
            samples[i] = (double)0;

        // An empty label rather than null lets toBytes call label.length(); tag, created,
        // modified, accessed and checksum keep their Java defaults.
        label = "";
        weight = (double)0;
        mode = 'F';
        style = 'N';
        ratio = (double)0;
        count = 0;
        scale = (double)0;
        index = 0;
        offset = (double)0;
        depth = 0;
        size = 0;
        kind = 'D';
        flags = 5;
        group = 'M';
        valueA = (double)0;
        status = 'R';
        valueB = (double)0;
        valueC = (double)0;
        valueD = (double)0;
        valueE = (double)0;
        valueF = (double)0;
        valueG = (double)0;
        valueH = (double)0;
        valueI = (double)0;
        valueJ = (double)0;
        valueK = (double)0;
        valueL = (double)0;
        valueM = (double)0;
        return;
    }

    /**
                 public DataRecord(byte abyte0[])
                                  throws IOException
                  Creates a DataRecord object from a byte array. This
                 constructor initializes all vars on this class with data
                 contained in the passed byte array.
        Parameters:
                 abyte0 - an array of bytes, as produced by toBytes().
    */

    public DataRecord(byte abyte0[])
            throws IOException
    {
        // Reads in exactly the order toBytes writes, big-endian as DataInputStream is; a short
        // array throws EOFException, an IOException, partway through with earlier fields already
        // set.
        ByteArrayInputStream bytearrayinputstream =
                new ByteArrayInputStream(abyte0);
        DataInputStream datainputstream = 
            new DataInputStream(bytearrayinputstream);
        tag = datainputstream.readChar();
        created = datainputstream.readLong();
        modified = datainputstream.readLong();
        accessed = datainputstream.readLong();
        checksum = datainputstream.readLong();
        StringBuffer stringbuffer = new StringBuffer(length);
        // Takes all 81 chars, trailing blanks included, so the label is always 81 long here and is
        // not trimmed.
        for(int i = 0;i < length;)
        {
            stringbuffer.append(datainputstream.readChar());
            i++;
        }

        label = stringbuffer.toString();
        weight = datainputstream.readDouble();
        mode = datainputstream.readChar();
        style = datainputstream.readChar();
        ratio = datainputstream.readDouble();
        count = datainputstream.readInt();
        scale = datainputstream.readDouble();
        index = datainputstream.readInt();
        offset = datainputstream.readDouble();
        depth = datainputstream.readInt();
        size = datainputstream.readInt();
        kind = datainputstream.readChar();
        flags = datainputstream.readInt();
        group = datainputstream.readChar();
        for(int j = 0;j < samples.length;j++)
        {
            samples[j] = datainputstream.readDouble();
        }

        valueA = datainputstream.readDouble();
        status = datainputstream.readChar();
        valueB = datainputstream.readDouble();
        valueC = datainputstream.readDouble();
        valueD = datainputstream.readDouble();
        valueE = datainputstream.readDouble();
        valueF = datainputstream.readDouble();
        valueG = datainputstream.readDouble();
        valueH = datainputstream.readDouble();
        valueI = datainputstream.readDouble();
        valueJ = datainputstream.readDouble();
        valueK = datainputstream.readDouble();
        valueL = datainputstream.readDouble();
        valueM = datainputstream.readDouble();
        StringBuffer stringbuffer1 = new StringBuffer(sectionLength);
        // Reads 307 two-byte chars, covering the 614-byte note area; for bytes from toBytes these
        // are all blanks.
        for(int k = 0;k < sectionLength / 2;k++)
        {
            stringbuffer1.append(datainputstream.readChar());
        }
        note = stringbuffer1.toString();
        return;
    }

    /**
                 public byte[] toBytes()
                                  throws IOException
                  This method encodes the vars of this object using
                 java.io.DataOutputStream.writeChar/writeDouble etc.
                 The note area is written as blanks.
         Returns: an array of bytes ready to be persisted.
    */

    public byte[] toBytes()
            throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream =
                new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = 
            new DataOutputStream(bytearrayoutputstream);
        dataoutputstream.writeChar(tag);
        dataoutputstream.writeLong(created);
        dataoutputstream.writeLong(modified);
        dataoutputstream.writeLong(accessed);
        dataoutputstream.writeLong(checksum);
        // the label always takes its fixed length, blank-filled as the store fills it
        for(int i = 0;i < length;i++)
            dataoutputstream.writeChar(i < label.length() ? label.charAt(i) : ' ');
        dataoutputstream.writeDouble(weight);
        dataoutputstream.writeChar(mode);
        dataoutputstream.writeChar(style);
        dataoutputstream.writeDouble(ratio);
        dataoutputstream.writeInt(count);
        dataoutputstream.writeDouble(scale);
        dataoutputstream.writeInt(index);
        dataoutputstream.writeDouble(offset);
        dataoutputstream.writeInt(depth);
        dataoutputstream.writeInt(size);
        dataoutputstream.writeChar(kind);
        dataoutputstream.writeInt(flags);
        dataoutputstream.writeChar(group);
        for(int i = 0;i < samples.length;i++)
        {
            dataoutputstream.writeDouble(samples[i]);
        }

        dataoutputstream.writeDouble(valueA);
        dataoutputstream.writeChar(status);
        dataoutputstream.writeDouble(valueB);
        dataoutputstream.writeDouble(valueC);
        dataoutputstream.writeDouble(valueD);
        dataoutputstream.writeDouble(valueE);
        dataoutputstream.writeDouble(valueF);
        dataoutputstream.writeDouble(valueG);
        dataoutputstream.writeDouble(valueH);
        dataoutputstream.writeDouble(valueI);
        dataoutputstream.writeDouble(valueJ);
        dataoutputstream.writeDouble(valueK);
        dataoutputstream.writeDouble(valueL);
        dataoutputstream.writeDouble(valueM);
        // Writes 307 blanks whatever note holds, so a round trip through the byte-array
        // constructor always yields a blank note.
        for(int j = 0;j < sectionLength / 2;j++)
        {
            dataoutputstream.writeChar(' ');
        }

        // The array is always 1024 bytes, because the label is padded or cut to 81 chars and every
        // other field has a fixed width.
        return bytearrayoutputstream.toByteArray();
    }

    public DataRecord duplicate()
            throws IOException
    {
        byte byteBuffer[] = new byte[bufferSize];

        // Round trip through the fixed layout gives a new object with its own samples array; the
        // copy's label is padded to 81 chars and its note becomes 307 blanks.
        byte abyte1[] = toBytes();
        DataRecord datarecord = new DataRecord(abyte1);
        return datarecord;
    }

    /**
             public DataRecord load(byte abyte0[])
              Fills this record from a packed layout of single-byte
             characters and little-endian 16-bit values, several of which
             are scaled or offset after reading.
        Parameters:
                 abyte0 - the packed bytes.
         Returns: this DataRecord
         Throws:
                 IOException - if the bytes end before all values are read
    */

    public DataRecord load(byte abyte0[])
            throws IOException
    {
        // The packed layout holds 40 single-byte label characters.
        int i = 80 / 2;
        ByteArrayInputStream bytearrayinputstream =
                new ByteArrayInputStream(abyte0);
        DataInputStream datainputstream = 
            new DataInputStream(bytearrayinputstream);
        StringBuffer stringbuffer = new StringBuffer(length);
        for(int j = 0;j < i;j++)
        {
            // readByte is signed, so a byte of 0x80 or more becomes a char from U+FF80 to U+FFFF.
            char c = (char)datainputstream.readByte();
            stringbuffer.append(c);
        }
        // pad the label to 80 characters before the trailing marker
        for(int j = i;j < 80;j++)
            stringbuffer.append(' ');

        // Ends the label at 81 chars, matching length, so toBytes writes it without cutting or
        // padding.
        stringbuffer.append('C');
        label = stringbuffer.toString();
        mode = (char)datainputstream.readByte();
        // Each readShort takes two bytes, so these seven raw values use 14 bytes; they are stored
        // without scaling.
        ratio = readShort(datainputstream);
        count = readShort(datainputstream);
        scale = readShort(datainputstream);
        index = readShort(datainputstream);
        depth = readShort(datainputstream);
        size = readShort(datainputstream);
        flags = readShort(datainputstream);
        group = (char)datainputstream.readByte();
        for(int k = 0;k < 6;k++)
        {
            samples[k] = readShort(datainputstream);
            // Two decimal places are implied: a raw 1234 becomes 12.34.
            samples[k] /= 100D;
        }

        valueA = (double)readShort(datainputstream) / 100D;
        status = (char)datainputstream.readByte();
        // A fixed 190 is subtracted: a raw 250 gives 60, a raw 0 gives -190.
        valueB = readShort(datainputstream) - (short)190;
        valueC = readShort(datainputstream);
        valueD = readShort(datainputstream);
        valueD /= 10D;
        valueE = readShort(datainputstream);
        valueF = readShort(datainputstream);
        valueF /= 100D;
        valueG = readShort(datainputstream);
        valueG /= 10D;
        valueH = readShort(datainputstream);
        valueI = readShort(datainputstream);
        // Three decimal places: a raw 2500 gives 2.5.
        valueI /= 1000D;
        valueJ = readShort(datainputstream);
        valueJ /= 100D;
        valueK = readShort(datainputstream);
        valueK /= 10D;
        valueL = readShort(datainputstream);
        valueL /= 10D;
        valueM = readShort(datainputstream);
        valueM /= 10D;
        offset = readShort(datainputstream);
        offset /= 10D;
        // Two bytes are read and dropped so that the later fields stay aligned.
        readShort(datainputstream);
        style = (char)datainputstream.readByte();
        weight = readShort(datainputstream);
        kind = (char)datainputstream.readByte();
        // Sixteen bytes are skipped here; the long fields of this record are not touched.
        datainputstream.readLong();
        datainputstream.readLong();
        // This final byte means the layout needs at least 120 bytes; a shorter array throws
        // EOFException after some fields have already changed.
        tag = (char)datainputstream.readByte();
        return this;
    }

    /**
     * Reads a signed 16-bit value low byte first, the reverse of DataInputStream.readShort; bytes
     * 0x34, 0x12 give 0x1234 = 4660, and 0xFF, 0xFF give -1 because the cast keeps bit 15 as the
     * sign.
     */
    short readShort(DataInputStream datainputstream)
            throws IOException
    {
        // Masking with 0xff undoes readByte's sign extension, so 0x80 counts as 128 rather than
        // -128 before the shift.
        int i = datainputstream.readByte() & 0xff;
        int j = datainputstream.readByte() & 0xff;
        return (short)(j << 8 | i);
    }
}
