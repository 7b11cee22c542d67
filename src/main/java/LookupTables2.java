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
    static int[] intTableD = new int[] {};
    static int[] intTableE = new int[] {};
    static int[] intTableF = new int[] {};
    static int[] intTableG = new int[] {};
    static int[] intTableH = new int[] {};
    static int[] intTableI = new int[] {};
    static int[] intTableJ = new int[] {};
    static int[] intTableK = new int[] {};
    static int[] intTableL = new int[] {};
    static int[] intTableM = new int[] {};
    static int[] intTableN = new int[] {};
    static int[] intTableO = new int[] {};
    static int[] intTableP = new int[] {};
    static int[] intTableQ = new int[] {};
    static int[] intTableR = new int[] {};
    static int[] intTableS = new int[] {};
    static int[] intTableT = new int[] {};
    static int[] intTableU = new int[] {};
    static int[] intTableV = new int[] {};
    static int[] intTableW = new int[] {};
    static int[] intTableX = new int[] {};
    static int[] intTableY = new int[] {};
    static int[] intTableZ = new int[] {};
    static int[] intTableAU = new int[] {};
    static int[] intTableBU = new int[] {};
    static int[] intTableCU = new int[] {};
    static int[] intTableDU = new int[] {};
    static int[] intTableEU = new int[] {};
    static int[] intTableFU = new int[] {};
    static int[] intTableGU = new int[] {};
    static int[] intTableHU = new int[] {};
    static int[] intTableIU = new int[] {};
    static int[] intTableJU = new int[] {};
    static int[] intTableKU = new int[] {};
    static int[] intTableLU = new int[] {};
    static int[] intTableMU = new int[] {};
    static int[] intTableNU = new int[] {};
    static int[] intTableOU = new int[] {};
    static int[] intTablePU = new int[] {};
    static int[] intTableQU = new int[] {};
    static int[] intTableRU = new int[] {};
    static int[] intTableSU = new int[] {};
    static int[] intTableTU = new int[] {};
    static int[] intTableUU = new int[] {};
    static int[] intTableVU = new int[] {};
    static int[] intTableWU = new int[] {};
    static int[] intTableXU = new int[] {};
    static int[] intTableYU = new int[] {};
    static int[] intTableZU = new int[] {};
    static int[] intTableBa = new int[] {};
    static int[] intTableBb = new int[] {};
    static int[] intTableBc = new int[] {};
    static int[] intTableBd = new int[] {};
    static int[] intTableBe = new int[] {};
    static int[] intTableBf = new int[] {};
    static int[] intTableBg = new int[] {};
    static int[] intTableBh = new int[] {};
    static int[] intTableBi = new int[] {};
    static int[] intTableBj = new int[] {};
    static int[] intTableBk = new int[] {};
    static int[] intTableBl = new int[] {};
    static int[] intTableBm = new int[] {};
    static int[] intTableBn = new int[] {};
    static int[] intTableBo = new int[] {};
    static int[] intTableBp = new int[] {};
    static int[] intTableBq = new int[] {};
    static int[] intTableBr = new int[] {};
    static int[] intTableBs = new int[] {};
    static int[] intTableBt = new int[] {};
    static int[] intTableBu2 = new int[] {};
    static int[] intTableBv = new int[] {};
    static int[] intTableBw = new int[] {};
    static int[] intTableBx = new int[] {};
    static int[] intTableBy = new int[] {};
    static int[] intTableBz = new int[] {};
    static int[] intTableBA = new int[] {};
    static int[] intTableBB = new int[] {};
    static int[] intTableBC = new int[] {};
    static int[] intTableBD = new int[] {};
    static int[] intTableBE = new int[] {};
    static int[] intTableBF = new int[] {};
    static int[] intTableBG = new int[] {};
    static int[] intTableBH = new int[] {};
    static int[] intTableBI = new int[] {};
    static int[] intTableBJ = new int[] {};
    static int[] intTableBK = new int[] {};
    static int[] intTableBL = new int[] {};
    static int[] intTableBM = new int[] {};
    static int[] intTableBN = new int[] {};
    static int[] intTableBO = new int[] {};
    static int[] intTableBP = new int[] {};
    static int[] intTableBQ = new int[] {};
    static int[] intTableBR = new int[] {};
    static int[] intTableBS = new int[] {};
    static int[] intTableBT = new int[] {};
    static int[] intTableBU2 = new int[] {};
    static int[] intTableBV = new int[] {};
    static int[] intTableBW = new int[] {};
    static int[] intTableBX = new int[] {};
    static int[] intTableBY = new int[] {};
    static int[] intTableBZ = new int[] {};
    static int[] intTableCa = new int[] {};
    static int[] intTableCb = new int[] {};
    static int[] intTableCc = new int[] {};
    static int[] intTableCd = new int[] {};
    static int[] intTableCe = new int[] {};
    static int[] intTableCf = new int[] {};
    static int[] intTableCg = new int[] {};
    static int[] intTableCh = new int[] {};
    static int[] intTableCi = new int[] {};
    static int[] intTableCj = new int[] {};
    static int[] intTableCk = new int[] {};
    static int[] intTableCl = new int[] {};
    static int[] intTableCm = new int[] {};
    static int[] intTableCn = new int[] {};
    static int[] intTableCo = new int[] {};
    static int[] intTableCp = new int[] {};
    static int[] intTableCq = new int[] {};
    static int[] intTableCr = new int[] {};
    static int[] intTableCs = new int[] {};
    static int[] intTableCt = new int[] {};
    static int[] intTableCu2 = new int[] {};
    static int[] intTableCv = new int[] {};
    static int[] intTableCw = new int[] {};
    static int[] intTableCx = new int[] {};
    static int[] intTableCy = new int[] {};
    static int[] intTableCz = new int[] {};
    static int[] intTableCA = new int[] {};
    static int[] intTableCB = new int[] {};
    static int[] intTableCC = new int[] {};
    static int[] intTableCD = new int[] {};
    static int[] intTableCE = new int[] {};
    static int[] intTableCF = new int[] {};
    static int[] intTableCG = new int[] {};
    static int[] intTableCH = new int[] {};
    static int[] intTableCI = new int[] {};
    static int[] intTableCJ = new int[] {};
    static int[] intTableCK = new int[] {};
    static int[] intTableCL = new int[] {};
    static int[] intTableCM = new int[] {};
    static int[] intTableCN = new int[] {};
    static int[] intTableCO = new int[] {};
    static int[] intTableCP = new int[] {};
    static int[] intTableCQ = new int[] {};
    static int[] intTableCR = new int[] {};
    static int[] intTableCS = new int[] {};
    static int[] intTableCT = new int[] {};
    static int[] intTableCU2 = new int[] {};
    static int[] intTableCV = new int[] {};
    static int[] intTableCW = new int[] {};
    static int[] intTableCX = new int[] {};
    static int[] intTableCY = new int[] {};
    static int[] intTableCZ = new int[] {};

    /** String decoder. */
    private static String decode(String s) {
        final char[] chars = s.toCharArray();
        int len = chars.length;
        int i = 0;

        // The first character is always processed, so an empty input fails on index 0.
        while (i < len) {
            int keyGroup;
            switch (i % 5) {
                case 0: keyGroup = 46; break;
                case 1: keyGroup = 37; break;
                case 2: keyGroup = 25; break;
                case 3: keyGroup = 40; break;
                default: keyGroup = 31;
            }
            chars[i] = (char) (chars[i] ^ keyGroup);
            i++;
        }

        return new String(chars);
    }
}
