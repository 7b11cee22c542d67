/**
 * Holds static lookup data for a larger program: two string tables decoded at class load, a table
 * of 51 decimal values, and 51 numbered sets of track coordinate and flag arrays. The class is
 * abstract and every member is static, so it is only read through the class name and never
 * instantiated. Static initializers run in textual order, so the string tables call decode first,
 * then the shared track arrays are built, and only then are the numbered fields pointed at them.
 * None of the table fields except the three track arrays are final, so any code can replace a
 * table for all readers.
 */
abstract class LookupTables2 {

    /** Encoded string constants. */
    static String[] stringTableA = {
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };
    /**
     * Built in the same way as stringTableA. Each entry is passed through decode once during class
     * initialization, so reads later cost no decoding work, and every slot is filled before any
     * other code can see the array.
     */
    static String[] stringTableB = {
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };

    /** Float/decimal constants. */
    static double[] valueTable = new double[] {
        2.25d, 2.49d, 2.03d, 2.65d, 3.29d, 2.61d, 5.0d, 2.5d, 3.81d, 3.1d,
        3.0d, 4.0d, 2.7d, 3.73d, 1.8d, 4.22d, 2.47d, 3.12d, 2.5d, 4.94d,
        2.62d, 2.55d, 2.21d, 8.47d, 2.36d, 2.75d, 1.95d, 2.35d, 2.75d, 3.57d,
        2.46d, 4.5d, 2.32d, 14.18d, 3.19d, 3.67d, 3.61d, 2.28d, 1.94d, 2.68d,
        5.2d, 2.92d, 3.25d, 8.8d, 4.31d, 2.0d, 3.73d, 2.66d, 3.37d, 2.6d,
        2.62d
    };

    /** Int constants. */
    // placeholder data: one plain closed track shared by every track, a rectangle driven round
    // from its first corner, with the start line on its first side
    static final int[] TRACK_X = new int[] {0, 400, 400, 0, 0, 200};
    /**
     * Pairs with TRACK_X index by index, so point k is (TRACK_X[k], TRACK_Y[k]). Tracing the two
     * arrays gives (0,0), (400,0), (400,200), (0,200), (0,0), (200,0).
     */
    static final int[] TRACK_Y = new int[] {0, 0, 200, 200, 0, 0};
    /**
     * Holds 1 only at its last two indices and 0 everywhere else.
     */
    static final int[] TRACK_FLAGS = new int[] {0, 0, 0, 0, 0, 1, 1};
    /**
     * Each numbered field here holds a reference to the same array object as the shared constant;
     * it is not a copy. A write such as baseX3[0] = 10 is therefore seen through TRACK_X and every
     * other baseXn. The final modifier on TRACK_X fixes only the reference, not the contents, so
     * changing one track means assigning that field a new array instead of editing the shared one.
     */
    static int[] baseX0 = TRACK_X;
    static int[] baseY0 = TRACK_Y;
    static int[] segmentFlags0 = TRACK_FLAGS;
    /**
     * The numbering runs from 0 to 50, giving 51 coordinate and flag sets, one for each index of
     * valueTable.
     */
    static int[] baseX1 = TRACK_X;
    static int[] baseY1 = TRACK_Y;
    static int[] segmentFlags1 = TRACK_FLAGS;
    static int[] baseX2 = TRACK_X;
    static int[] baseY2 = TRACK_Y;
    static int[] segmentFlags2 = TRACK_FLAGS;
    static int[] baseX3 = TRACK_X;
    static int[] baseY3 = TRACK_Y;
    static int[] segmentFlags3 = TRACK_FLAGS;
    static int[] baseX4 = TRACK_X;
    static int[] baseY4 = TRACK_Y;
    static int[] segmentFlags4 = TRACK_FLAGS;
    static int[] baseX5 = TRACK_X;
    static int[] baseY5 = TRACK_Y;
    static int[] segmentFlags5 = TRACK_FLAGS;
    static int[] baseX6 = TRACK_X;
    static int[] baseY6 = TRACK_Y;
    static int[] segmentFlags6 = TRACK_FLAGS;
    static int[] baseX7 = TRACK_X;
    static int[] baseY7 = TRACK_Y;
    static int[] segmentFlags7 = TRACK_FLAGS;
    static int[] baseX8 = TRACK_X;
    static int[] baseY8 = TRACK_Y;
    static int[] segmentFlags8 = TRACK_FLAGS;
    static int[] baseX9 = TRACK_X;
    static int[] baseY9 = TRACK_Y;
    static int[] segmentFlags9 = TRACK_FLAGS;
    static int[] baseX10 = TRACK_X;
    static int[] baseY10 = TRACK_Y;
    static int[] segmentFlags10 = TRACK_FLAGS;
    static int[] baseX11 = TRACK_X;
    static int[] baseY11 = TRACK_Y;
    static int[] segmentFlags11 = TRACK_FLAGS;
    static int[] baseX12 = TRACK_X;
    static int[] baseY12 = TRACK_Y;
    static int[] segmentFlags12 = TRACK_FLAGS;
    static int[] baseX13 = TRACK_X;
    static int[] baseY13 = TRACK_Y;
    static int[] segmentFlags13 = TRACK_FLAGS;
    static int[] baseX14 = TRACK_X;
    static int[] baseY14 = TRACK_Y;
    static int[] segmentFlags14 = TRACK_FLAGS;
    static int[] baseX15 = TRACK_X;
    static int[] baseY15 = TRACK_Y;
    static int[] segmentFlags15 = TRACK_FLAGS;
    static int[] baseX16 = TRACK_X;
    static int[] baseY16 = TRACK_Y;
    static int[] segmentFlags16 = TRACK_FLAGS;
    static int[] baseX17 = TRACK_X;
    static int[] baseY17 = TRACK_Y;
    static int[] segmentFlags17 = TRACK_FLAGS;
    static int[] baseX18 = TRACK_X;
    static int[] baseY18 = TRACK_Y;
    static int[] segmentFlags18 = TRACK_FLAGS;
    static int[] baseX19 = TRACK_X;
    static int[] baseY19 = TRACK_Y;
    static int[] segmentFlags19 = TRACK_FLAGS;
    static int[] baseX20 = TRACK_X;
    static int[] baseY20 = TRACK_Y;
    static int[] segmentFlags20 = TRACK_FLAGS;
    static int[] baseX21 = TRACK_X;
    static int[] baseY21 = TRACK_Y;
    static int[] segmentFlags21 = TRACK_FLAGS;
    static int[] baseX22 = TRACK_X;
    static int[] baseY22 = TRACK_Y;
    static int[] segmentFlags22 = TRACK_FLAGS;
    static int[] baseX23 = TRACK_X;
    static int[] baseY23 = TRACK_Y;
    static int[] segmentFlags23 = TRACK_FLAGS;
    static int[] baseX24 = TRACK_X;
    static int[] baseY24 = TRACK_Y;
    static int[] segmentFlags24 = TRACK_FLAGS;
    static int[] baseX25 = TRACK_X;
    static int[] baseY25 = TRACK_Y;
    static int[] segmentFlags25 = TRACK_FLAGS;
    static int[] baseX26 = TRACK_X;
    static int[] baseY26 = TRACK_Y;
    static int[] segmentFlags26 = TRACK_FLAGS;
    static int[] baseX27 = TRACK_X;
    static int[] baseY27 = TRACK_Y;
    static int[] segmentFlags27 = TRACK_FLAGS;
    static int[] baseX28 = TRACK_X;
    static int[] baseY28 = TRACK_Y;
    static int[] segmentFlags28 = TRACK_FLAGS;
    static int[] baseX29 = TRACK_X;
    static int[] baseY29 = TRACK_Y;
    static int[] segmentFlags29 = TRACK_FLAGS;
    static int[] baseX30 = TRACK_X;
    static int[] baseY30 = TRACK_Y;
    static int[] segmentFlags30 = TRACK_FLAGS;
    static int[] baseX31 = TRACK_X;
    static int[] baseY31 = TRACK_Y;
    static int[] segmentFlags31 = TRACK_FLAGS;
    static int[] baseX32 = TRACK_X;
    static int[] baseY32 = TRACK_Y;
    static int[] segmentFlags32 = TRACK_FLAGS;
    static int[] baseX33 = TRACK_X;
    static int[] baseY33 = TRACK_Y;
    static int[] segmentFlags33 = TRACK_FLAGS;
    static int[] baseX34 = TRACK_X;
    static int[] baseY34 = TRACK_Y;
    static int[] segmentFlags34 = TRACK_FLAGS;
    static int[] baseX35 = TRACK_X;
    static int[] baseY35 = TRACK_Y;
    static int[] segmentFlags35 = TRACK_FLAGS;
    static int[] baseX36 = TRACK_X;
    static int[] baseY36 = TRACK_Y;
    static int[] segmentFlags36 = TRACK_FLAGS;
    static int[] baseX37 = TRACK_X;
    static int[] baseY37 = TRACK_Y;
    static int[] segmentFlags37 = TRACK_FLAGS;
    static int[] baseX38 = TRACK_X;
    static int[] baseY38 = TRACK_Y;
    static int[] segmentFlags38 = TRACK_FLAGS;
    static int[] baseX39 = TRACK_X;
    static int[] baseY39 = TRACK_Y;
    static int[] segmentFlags39 = TRACK_FLAGS;
    static int[] baseX40 = TRACK_X;
    static int[] baseY40 = TRACK_Y;
    static int[] segmentFlags40 = TRACK_FLAGS;
    static int[] baseX41 = TRACK_X;
    static int[] baseY41 = TRACK_Y;
    static int[] segmentFlags41 = TRACK_FLAGS;
    static int[] baseX42 = TRACK_X;
    static int[] baseY42 = TRACK_Y;
    static int[] segmentFlags42 = TRACK_FLAGS;
    static int[] baseX43 = TRACK_X;
    static int[] baseY43 = TRACK_Y;
    static int[] segmentFlags43 = TRACK_FLAGS;
    static int[] baseX44 = TRACK_X;
    static int[] baseY44 = TRACK_Y;
    static int[] segmentFlags44 = TRACK_FLAGS;
    static int[] baseX45 = TRACK_X;
    static int[] baseY45 = TRACK_Y;
    static int[] segmentFlags45 = TRACK_FLAGS;
    static int[] baseX46 = TRACK_X;
    static int[] baseY46 = TRACK_Y;
    static int[] segmentFlags46 = TRACK_FLAGS;
    static int[] baseX47 = TRACK_X;
    static int[] baseY47 = TRACK_Y;
    static int[] segmentFlags47 = TRACK_FLAGS;
    static int[] baseX48 = TRACK_X;
    static int[] baseY48 = TRACK_Y;
    static int[] segmentFlags48 = TRACK_FLAGS;
    static int[] baseX49 = TRACK_X;
    static int[] baseY49 = TRACK_Y;
    static int[] segmentFlags49 = TRACK_FLAGS;
    static int[] baseX50 = TRACK_X;
    static int[] baseY50 = TRACK_Y;
    static int[] segmentFlags50 = TRACK_FLAGS;

    /** String decoder. */
    private static String decode(String s) {
        // toCharArray returns a new array, so the XOR below changes this copy and leaves the
        // caller's String untouched.
        final char[] chars = s.toCharArray();
        int len = chars.length;
        // Walks every position once, from 0 to len - 1. A zero-length input skips the loop and
        // gives back a zero-length result.
        int i = 0;

        // The first character is always processed, so an empty input fails on index 0.
        while (i < len) {
            int keyGroup;
            // The key repeats with period 5 and is chosen by position alone, never by the
            // character's value. For example, i = 7 gives 7 % 5 = 2, so key 25 is used, and i = 10
            // wraps round to key 46.
            switch (i % 5) {
                case 0: keyGroup = 46; break;
                case 1: keyGroup = 37; break;
                case 2: keyGroup = 25; break;
                case 3: keyGroup = 40; break;
                default: keyGroup = 31;
            }
            // Every key is below 64, so the XOR flips only the low six bits of each char and
            // leaves the upper bits unchanged. The int result fits in 16 bits, so the cast back to
            // char drops nothing. XOR is its own inverse, so running decode twice on a string
            // returns the original text.
            chars[i] = (char) (chars[i] ^ keyGroup);
            i++;
        }

        // Builds a new String from the changed copy, so the result never shares storage with the
        // input.
        return new String(chars);
    }
}
