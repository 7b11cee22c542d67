/*
 * Holds one record of double, int and char fields and moves it between three byte formats. The
 * byte[] constructor and toByteArray read and write one fixed big-endian layout in the same field
 * order, and copy chains the two to clone a record. readGainBlock and readLevelBlock each fill a
 * different subset of fields from a little-endian block through readShortLE, scaling many raw
 * 16-bit values. Both return this same object, so they can be applied in turn to one record.
 * UnitMath.DEBUG_FLAG, read at the start of the constructor, toByteArray and both block readers,
 * turns off their fixed-length loops.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PageRecord {
    String title;             
    String remarks;        
    char classCode;        
    char gradeCode;        
    char typeCode;         
    char flagCode;         
    double width;              
    double height;             
    double baseOffset;        
    double slopeA;          
    double slopeB;          
    double slopeC;          
    double slopeD;          
    double gainA;       
    double gainB;       
    double gainC;       
    double gainD;       
    double gainE;       
    double gainF;       
    double gainG;        
    double thresholdA;      
    double thresholdB;      
    double thresholdC;        
    double trimValue;          
    double offsetY;             
    double offsetZ;         
    double rateA;         
    double rateB;         
    double rateC;         
    double rateD;         
    double rateE;         
    double rateF;         
    double rateG;         
    double rateH;         
    double rateI;         
    double rateJ;         
    double levelA;          
    double levelB;          
    double levelC;          
    double levelD;          
    double levelE;          
    double levelF;          
    double levelG;          
    double levelH;          
    double startTime;  
    double endTime;    
    int primaryCount;      
    int secondaryCount;       
    int tertiaryCount;       
    int quotaX;          
    int quotaY;          
    int quotaZ;          
    int slotA;       
    int slotB;       
    int slotC;       
    int slotD;       
    int slotE;       
    char header;           
    long createdAt;           
    long updatedAt;        
    long serial;       
    long revision;        
    /**
     * Title width in chars: the constructor reads exactly this many, and both block readers build
     * titles of this length.
     */
    final int titleLength = 81;
    /**
     * Matches the full record size: with an 81-char title, the layout written by toByteArray
     * totals 1024 bytes.
     */
    final int bufferSize = 1024;
    /**
     * Used only as a buffer capacity; 132 is the byte width of the 66 two-byte chars that the
     * remarks slot holds.
     */
    final int remarksLength = 132;
    final int valueCount = 40;
    final int halfValueCount = valueCount / 2;
    /**
     * Forty doubles. readLevelBlock replaces this array and fills only the first halfValueCount
     * (20) entries from its buffer.
     */
    double[] values = new double[valueCount]; 
    final int intCount = 5;
    /**
     * Five ints. readLevelBlock replaces this array too and zeroes any entry read above 8000.
     */
    int[] codes = new int[intCount]; 

  
    public PageRecord() {
    }

 
    /**
     * Reads fields in exactly the order toByteArray writes them, using big-endian DataInputStream
     * reads. For a 1024-byte buffer the last read ends at the final byte; a shorter buffer makes a
     * read throw EOFException.
     */
    public PageRecord(byte[] buffer) throws IOException {
        boolean debugFlag = UnitMath.DEBUG_FLAG;

        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
        DataInputStream input = new DataInputStream(byteStream);

        // The header char and four longs take the first 34 bytes, so the title starts at offset
        // 34.
        header = input.readChar();
        createdAt = input.readLong();
        updatedAt = input.readLong();
        serial = input.readLong();
        revision = input.readLong();

        StringBuffer sb = new StringBuffer(titleLength);
        int i;
        // When UnitMath.DEBUG_FLAG is set, every fixed-length loop here is skipped, so the stream
        // offsets no longer match a normally written buffer.
        for (i = 0; !debugFlag && i < titleLength; ++i) {
            sb.append(input.readChar());
        }
        // Each char is two bytes, so the title spans 162 bytes.
        title = sb.toString();

        // From here on, fields come in a different order from their declarations, and each read
        // must stay in step with the matching write in toByteArray.
        width = input.readDouble();
        height = input.readDouble();
        rateB = input.readDouble();
        rateF = input.readDouble();
        rateG = input.readDouble();
        baseOffset = input.readDouble();
        rateE = input.readDouble();
        rateJ = input.readDouble();
        slopeA = input.readDouble();
        slopeB = input.readDouble();
        slopeC = input.readDouble();
        slopeD = input.readDouble();
        rateH = input.readDouble();
        rateI = input.readDouble();

        gradeCode = input.readChar();
        classCode = input.readChar();

        primaryCount = input.readInt();
        slotB = input.readInt();
        slotA = input.readInt(); 
        slotC = input.readInt();
        tertiaryCount = input.readInt();
        slotE = input.readInt(); 

        gainA = input.readDouble();
        gainG = input.readDouble();
        offsetZ = input.readDouble();
        rateD = input.readDouble();
        thresholdA = input.readDouble();
        thresholdB = input.readDouble();
        thresholdC = input.readDouble();
        quotaX = input.readInt();
        quotaY = input.readInt();
        quotaZ = input.readInt();
        slotD = input.readInt();
        secondaryCount = input.readInt();
        rateA = input.readDouble();
        rateC = input.readDouble();
        levelF = input.readDouble();
        levelG = input.readDouble();
        offsetY = input.readDouble();
        gainB = input.readDouble();
        gainC = input.readDouble();
        levelH = input.readDouble();
        gainD = input.readDouble();
        gainE = input.readDouble();
        gainF = input.readDouble();
        levelA = input.readDouble();
        levelB = input.readDouble();
        levelE = input.readDouble();
        typeCode = input.readChar();
        startTime = input.readDouble();
        endTime = input.readDouble();

        // The values array takes 320 bytes (40 doubles) and is followed by 20 bytes of codes.
        for (i = 0; !debugFlag && i < valueCount; ++i) {
            values[i] = input.readDouble();
        }

        for (i = 0; !debugFlag && i < intCount; ++i) {
            codes[i] = input.readInt();
        }

        trimValue = input.readDouble();

        flagCode = input.readChar();

        // The last 66 chars (132 bytes) become remarks. toByteArray fills this slot with spaces,
        // so remarks read back from its output are 66 spaces.
        sb = new StringBuffer(remarksLength);
        for (i = 0; !debugFlag && i < 66; ++i) {
            sb.append(input.readChar());
        }
        remarks = sb.toString();

    }

    /**
     * Writes the layout the byte[] constructor reads. writeChars emits the title at two bytes per
     * char with no padding, so the constructor lines up with this output only when title holds
     * exactly titleLength (81) chars, as the block readers produce. A null title makes writeChars
     * throw NullPointerException.
     */
    public byte[] toByteArray() throws IOException {
        boolean debugFlag = UnitMath.DEBUG_FLAG;

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteStream);

        output.writeChar(header);
        output.writeLong(createdAt);
        output.writeLong(updatedAt);
        output.writeLong(serial);
        output.writeLong(revision);
        output.writeChars(title);
        output.writeDouble(width);
        output.writeDouble(height);
        output.writeDouble(rateB); 
        output.writeDouble(rateF); 
        output.writeDouble(rateG); 
        output.writeDouble(baseOffset);
        output.writeDouble(rateE); 
        output.writeDouble(rateJ); 
        output.writeDouble(slopeA);
        output.writeDouble(slopeB); 
        output.writeDouble(slopeC); 
        output.writeDouble(slopeD); 
        output.writeDouble(rateH); 
        output.writeDouble(rateI); 
        output.writeChar(gradeCode);
        output.writeChar(classCode); 
        output.writeInt(primaryCount); 
        output.writeInt(slotB); 
        output.writeInt(slotA);
        output.writeInt(slotC);
        output.writeInt(tertiaryCount);
        output.writeInt(slotE);       

        output.writeDouble(gainA); 
        output.writeDouble(gainG); 
        output.writeDouble(offsetZ);
        output.writeDouble(rateD); 

        output.writeDouble(thresholdA);
        output.writeDouble(thresholdB);
        output.writeDouble(thresholdC); 

        output.writeInt(quotaX);
        output.writeInt(quotaY);
        output.writeInt(quotaZ);
        output.writeInt(slotD);
        output.writeInt(secondaryCount);

        output.writeDouble(rateA);
        output.writeDouble(rateC);
        output.writeDouble(levelF);
        output.writeDouble(levelG);
        output.writeDouble(offsetY);
        output.writeDouble(gainB); 
        output.writeDouble(gainC); 
        output.writeDouble(levelH);
        output.writeDouble(gainD);
        output.writeDouble(gainE);
        output.writeDouble(gainF); 
        output.writeDouble(levelA);
        output.writeDouble(levelB);
        output.writeDouble(levelE);
        output.writeChar(typeCode);
        output.writeDouble(startTime);
        output.writeDouble(endTime);

        for (int i = 0; !debugFlag && i < valueCount; ++i) {
            output.writeDouble(values[i]);
        }

        for (int i = 0; !debugFlag && i < intCount; ++i) {
            output.writeInt(codes[i]);
        }

        output.writeDouble(trimValue);

        output.writeChar(flagCode);

        // The remarks field is not written; 66 space chars fill its slot, which ends the record at
        // 1024 bytes for an 81-char title.
        for (int i = 1; !debugFlag && i <= 66; ++i) {
            output.writeChar(' ');
        }

        return byteStream.toByteArray();
    }

    /**
     * Clones by round-tripping through toByteArray and the byte[] constructor, so only fields in
     * that layout carry over. The same 81-char title rule applies, remarks come back as 66 spaces,
     * and levelC and levelD stay at zero in the copy.
     */
    public PageRecord copy() throws IOException {
        byte[] buffer = new byte[bufferSize];
        buffer = toByteArray();
        PageRecord loadRecord3 = new PageRecord(buffer);
        return loadRecord3;
    }

 
    /**
     * Fills a subset of fields from a little-endian block of at least 119 bytes: 40 title bytes,
     * then single-byte codes and 16-bit values read by readShortLE, with two bytes skipped. It
     * updates this object in place and returns it; fields it never sets, such as the levels,
     * values and codes, keep their earlier values.
     */
    public PageRecord readGainBlock(byte[] buffer) throws IOException {
        boolean debugFlag = UnitMath.DEBUG_FLAG;
        int i, j;
        double d1;

        final int mcuSizeCal = 40;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
        DataInputStream input = new DataInputStream(byteStream);

        StringBuffer sb = new StringBuffer(titleLength);
        // Byte 0 is dropped, leaving 39 title chars taken as raw bytes, each widened to a char
        // without sign extension, so values above 0x7F become chars 0x80..0xFF.
        for (i = 0; !debugFlag && i < mcuSizeCal; ++i) {
            byte bt = input.readByte();
            if (i != 0) { //タイトルの先頭1バイトは無視
                sb.append((char) (bt & 0xFF));
            }
        }
        // Pads after the 39 kept chars: j runs from 40 to 80 and adds 41 spaces, and the trailing
        // 'P' brings the title to 81 chars.
        for (j = i; !debugFlag && j < titleLength; ++j) {
            sb.append(' ');
        }
        sb.append('P');
        title = sb.toString();

        // Unlike the title bytes, single code bytes are cast straight to char, so a byte above
        // 0x7F is sign-extended; 0x80 becomes U+FF80.
        byte bt = input.readByte();
        classCode = (char) bt;

        // Each readShortLE result is signed, so raw values range from -32768 to 32767 before the
        // scaling below.
        d1 = (double) readShortLE(input);
        baseOffset = d1;
        
        d1 = (double) readShortLE(input);
        slopeA = d1;
        
        d1 = (double) readShortLE(input);
        slopeB = d1; 
        
        d1 = (double) readShortLE(input);
        slopeC = d1; 
        
        d1 = (double) readShortLE(input);
        slopeD = d1; 
        
        // Counts, quotas and slots keep the raw 16-bit integer; only double fields are scaled
        // later.
        primaryCount = (int) readShortLE(input);
        
        d1 = (double) readShortLE(input);
        gainA = d1; 
        
        bt = input.readByte();
        gradeCode = (char) bt;

        d1 = (double) readShortLE(input);
        gainB = d1; 
        
        d1 = (double) readShortLE(input);
        gainC = d1; 
        
        d1 = (double) readShortLE(input);
        gainD = d1; 
        
        d1 = (double) readShortLE(input);
        gainE = d1; 
        
        d1 = (double) readShortLE(input);
        gainF = d1; 
        
        secondaryCount = (int) readShortLE(input);

        d1 = (double) readShortLE(input);
        gainG = d1; 
        
        bt = input.readByte();
        typeCode = (char) bt;

        d1 = (double) readShortLE(input);
        thresholdA = d1;
        
        d1 = (double) readShortLE(input);
        thresholdB = d1; 
        
        d1 = (double) readShortLE(input);
        thresholdC = d1; 
        
        tertiaryCount = (int) readShortLE(input);
        
        quotaX = (int) readShortLE(input);
        
        d1 = (double) readShortLE(input);
        trimValue = d1; 
        
        d1 = (double) readShortLE(input);
        offsetY = d1;
        
        d1 = (double) readShortLE(input);
        offsetZ = d1;
        
        d1 = (double) readShortLE(input);
        rateA = d1;
        
        d1 = (double) readShortLE(input);
        rateB = d1;; 
        
        quotaY = (int) readShortLE(input);
        
        d1 = (double) readShortLE(input);
        rateC = d1; 
        
        d1 = (double) readShortLE(input);
        rateD = d1; 
        
        quotaZ = (int) readShortLE(input);
        
        // This byte and the one before rateF are skipped so the following 16-bit reads stay
        // aligned with the block.
        input.readByte();

        d1 = (double) readShortLE(input);
        rateE = d1; 
        
        input.readByte();
        
        d1 = (double) readShortLE(input);
        rateF = d1;
        
        d1 = (double) readShortLE(input);
        rateG = d1;
        
        slotA = (int) readShortLE(input);
        
        slotB = (int) readShortLE(input);
        
        slotC = (int) readShortLE(input);

        d1 = (double) readShortLE(input);
        rateH = d1; 
        
        d1 = (double) readShortLE(input);
        rateI = d1;
        
        d1 = (double) readShortLE(input);
        rateJ = d1; 
        
        // Raw integers become decimals through fixed divisors: slopeA raw 1234 becomes 12.34,
        // trimValue raw 1500 becomes 1.5 and thresholdB raw 25 becomes 2.5. baseOffset,
        // thresholdA, thresholdC, rateB and rateE keep their raw values.
        slopeA = slopeA / 100;
        slopeB = slopeB / 100;
        slopeC = slopeC / 100;
        slopeD = slopeD / 100;
        
        gainA = gainA / 100;
        gainB = gainB / 100;
        gainC = gainC / 100;
        gainD = gainD / 100;
        gainE = gainE / 100;
        gainF = gainF / 100;
        gainG = gainG / 100;
        
        thresholdB = thresholdB / 10; 
        trimValue = trimValue / 1000;
        
        offsetY = offsetY / 10;
        
        offsetZ = offsetZ / 1000;
        
        rateA = rateA / 1000;
        rateC = rateC / 100;
        
        rateD = rateD / 1000;
        
        
        rateF = rateF / 100;
        rateG = rateG / 100;
        rateH = rateH / 100;
        
        rateI = rateI / 100;
        rateJ = rateJ / 100;
        
        // Width, height and the two times are not in the block, so they are set to fixed values.
        width = 160;
        height = 30;

        startTime = 0;
        endTime = 0; 
        return this;
    }

    /**
     * Fills the levels, values, codes, typeCode and flagCode from a little-endian block of at
     * least 111 bytes: 40 title bytes, one skipped byte, ten 16-bit fields, 20 values and 5 codes.
     * Like readGainBlock it edits this object and returns it. Both methods set title and typeCode,
     * so whichever runs last decides those two fields.
     */
    public PageRecord readLevelBlock(byte[] buffer) throws IOException {
        boolean debugFlag = UnitMath.DEBUG_FLAG;
        final int mcuSizeCal = 40;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
        DataInputStream input = new DataInputStream(byteStream);

        StringBuffer sb = new StringBuffer(titleLength);
        for (int i = 0; !debugFlag && i < mcuSizeCal; ++i) {
            byte bt = input.readByte();
            if (i != 0) { //タイトルの先頭1バイトは無視
                sb.append((char) (bt & 0xFF));
            }
        }
        // Builds the title the same way as readGainBlock: 39 kept chars, 41 spaces for indexes 40
        // to 80, then 'P', 81 chars in all.
        for (int i = mcuSizeCal; !debugFlag && i < titleLength; ++i) {
            sb.append(' ');
        }
        sb.append('P');
        title = sb.toString();

        input.readByte();

        int level = (int) readShortLE(input);
        levelA = (double) level;
        
        level = (int) readShortLE(input);
        levelB = (double) level;
        
        // Three shorts are read here, but only the third is kept, as slotD.
        level = (int) readShortLE(input);
        level = (int) readShortLE(input);
        level = (int) readShortLE(input);
        slotD = (int) level;
        
        level = (int) readShortLE(input);
        levelE = (double) level;
        
        level = (int) readShortLE(input);
        levelF = (double) level;
        
        level = (int) readShortLE(input);
        levelG = (double) level;
        
        level = (int) readShortLE(input);
        levelH = (double) level;
        
        slotE = (int) readShortLE(input);

        values = new double[valueCount];
        double maxValue = 0;
        int counter = 0;
        // Only the first 20 entries come from the buffer, and the loop tracks the largest. Because
        // maxValue starts at 0, zero or negative entries never raise it.
        for (int i = 0; !debugFlag && i < halfValueCount; ++i) {
            int level2 = (int) readShortLE(input);
            values[i] = (double) level2;
             if (debugFlag || values[i] > maxValue) {
                maxValue = values[i];
            }
        }

        // typeCode becomes 'E' when any of those 20 values is positive, else 'Y'; for example,
        // values that are all 0 or -5 give 'Y'. With the debug flag set, the inner check forces
        // 'Y'.
        if (debugFlag || maxValue > 0) {
            typeCode = 'E';
             if (debugFlag) {
                typeCode = 'Y';
            }
        } else {
            typeCode = 'Y';
        }

        flagCode = 'S';

        codes = new int[5];
        for (int i = 0; !debugFlag && i < 5; ++i) {
            codes[i] = (int) readShortLE(input);
             // Codes above 8000 are cleared: 9000 becomes 0, while 8000 and negative raw values
             // such as -1 are kept.
             if (debugFlag || codes[i] > 8000) {
                codes[i] = 0;
            }
        } 

        // Levels are divided by 100, so raw 250 becomes 2.5; slotD and slotE stay raw integers.
        levelA = levelA/100;
        levelB = levelB/100;
        levelE = levelE/100;
        levelF = levelF/100;
        levelG = levelG/100;
        levelH = levelH/100;

        // The second half of values is set to zero, so it holds no data from the block.
        for (int i = halfValueCount; !debugFlag && i < valueCount; ++i) {
            values[i] = 0;
        } 

       return this;
    } 

    // リトルエンディアンの16ビット値を読む
    short readShortLE(DataInputStream input) throws IOException {
        // The first byte read becomes the low byte and the second the high byte. Masking with 0xff
        // undoes readByte's sign extension so the OR cannot spill extra bits.
        int upper = input.readByte();
        upper &= 0xff;

        int lower = input.readByte();
        lower &= 0xff;

        // Bytes 0x34 then 0x12 give 0x1234 = 4660; bytes 0xFF then 0xFF give 0xFFFF, which the
        // short cast turns into -1.
        return (short) ((lower << 8) | upper);
    } 

}
