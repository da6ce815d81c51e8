/**
 * Computes a per-pixel surface normal map from a height input, and also holds separate static
 * helpers: a CRC-32 table, a weighted noise sample, a label builder and a flag test.
 * computeNormals fetches the rows above, at and below the requested one and takes central
 * differences scaled by scale. It writes the three normal components into the three arrays of the
 * output row. readParameter sets scale and whether the components are remapped into 0..4096, and
 * the static initializer builds crcTable once at class load.
 */
final class NormalOperation extends TextureOperation {

    private boolean normalize = true;
    private int scale = 4096;

    @Override
    final int[][] computeNormals(int row, int check) {
        computeNormalsCalls++;
        int[][] output = this.source.row(row);
        // Any check other than 2 also calls labelArray, and its result is discarded.
        if (check != 2)
            labelArray(9, null);
        if (this.source.enabled) {
            // Precedence makes these (row - 1) & RowInfo.count and (row + 1) & RowInfo.count, so
            // the neighbouring-row indices stay within 0..RowInfo.count at the edges.
            int[] previous = this.fetchRow((byte) 112, -1 + row & RowInfo.count, 0);
            int[] current = this.fetchRow((byte) 126, row, 0);
            int[] next = this.fetchRow((byte) 104, RowInfo.count & 1 + row, 0);
            int[] outX = output[0];
            int[] outY = output[1];
            int[] outZ = output[2];
            for (int x = 0; SampleInfo.sampleCount > x; x++) {
                // Central differences: the vertical slope is the next row minus the previous row,
                // and the horizontal slope is the right neighbour minus the left, wrapped through
                // ColumnInfo.wrapMask; both are multiplied by scale.
                int gradientY = this.scale * -previous[x] + this.scale * next[x];
                int gradientX = this.scale
                        * (current[ColumnInfo.wrapMask & x - -1] - current[ColumnInfo.wrapMask & -1 + x]);
                // Shift counts use only their low five bits, so these shifts are by 12 and the
                // ones in the remap below are by 1.
                int scaledX = gradientX >> -1340211348;
                int scaledY = gradientY >> 1326943308;
                // With 4096 as 1.0, lengthSquared is 1 + sx^2 + sy^2 and length is its root times
                // 4096, so length is never below 4096. Flat input gives normalZ = 16777216 / 4096
                // = 4096 and normalX = normalY = 0.
                int lengthSquared = 4096 + (scaledX * scaledX >> 190743052) + (scaledY * scaledY >> 137781932);
                int length = (int) (Math.sqrt((float) lengthSquared / 4096.0F) * 4096.0);
                int normalZ;
                int normalY;
                int normalX;
                if (~length != -1) {
                    normalZ = 16777216 / length;
                    normalY = gradientY / length;
                    normalX = gradientX / length;
                } else
                    normalZ = normalX = normalY = 0;
                // With normalize on, flat input ends as (2048, 2048, 4096) instead of (0, 0,
                // 4096).
                if (this.normalize) {
                    // map the signed components into the 0..4096 range
                    normalX = (normalX >> -1363139551) + 2048;
                    normalZ = (normalZ >> -1738647615) + 2048;
                    normalY = (normalY >> 870632385) + 2048;
                }
                outX[x] = normalX;
                outY[x] = normalY;
                outZ[x] = normalZ;
            }
        }
        return output;
    }

    @Override
    final void readParameter(int index, byte check, Buffer packet) {
        readParameterCalls++;
        int option = index;
        // Index 0 sets scale as an unsigned short; index 1 sets normalize from one byte, which is
        // true only for the value 1.
        if (option == 0)
            this.scale = packet.getUnsignedShort(false);
        else if (~option == -2)
            this.normalize = packet.getUnsignedByte(255) == 1;
        if (check <= 45)
            pendingState = 66;
    }

    public static void clearCrcTable(int check) {
        crcTable = null;
        if (check != 0)
            pendingState = -78;
    }

    /**
     * Blends a 3x3 neighbourhood of hashNoise values, weighting each corner 1/16, each edge 1/8
     * and the centre 1/4, so the weights sum to 1. Each group is divided before adding, so integer
     * rounding happens per group.
     */
    static final int weightedSample(int x, int y, byte check) {
        weightedSampleCalls++;
        if (check != 104)
            pendingState = 112;
        int corners = (SpriteTextureOperation.hashNoise(-1 + y, true, x - 1)
                - -SpriteTextureOperation.hashNoise(y - 1, true, 1 + x)
                - -SpriteTextureOperation.hashNoise(y - -1, true, x - 1)
                - -SpriteTextureOperation.hashNoise(y - -1, true, x - -1));
        int sides = (SpriteTextureOperation.hashNoise(y, true, x - 1)
                + SpriteTextureOperation.hashNoise(y, true, 1 + x)
                - -SpriteTextureOperation.hashNoise(y - 1, true, x)
                + SpriteTextureOperation.hashNoise(1 + y, true, x));
        int centre = SpriteTextureOperation.hashNoise(y, true, x);
        return sides / 8 + (corners / 16 - -(centre / 4));
    }

    public NormalOperation() {
        super(1, false);
    }

    /**
     * Returns five strings "0: " to "4: ", each followed by the matching entry of strings when
     * that array and the entry are non-null; a non-null array must hold at least five entries.
     */
    static final String[] labelArray(int check, String[] strings) {
        labelArrayCalls++;
        if (check != -7932)
            testFlags(-67, 36, -53);
        String[] labels = new String[5];
        for (int index = 0; index < 5; index++) {
            labels[index] = index + ": ";
            if (strings != null && strings[index] != null)
                labels[index] += strings[index];
        }
        return labels;
    }

    static int weightedSampleCalls;

    static final boolean testFlags(int flags, int type, int expected) {
        testFlagsCalls++;
        // FlagRules.checkFlags is used when expected differs from ~(type & 0x37), otherwise
        // DisplayHelper.checkMode. The method returns true if that check passes, if bit 0x10000 is
        // set in flags, or if FlagChecker.checkBits passes; the non-short-circuit | evaluates all
        // of them.
        boolean result = (expected != ~((type & 0x37)) ? FlagRules.checkFlags(type, true, flags) : DisplayHelper.checkMode(type, flags, (byte) -74));
        return ((flags & 0x10000) != 0 | FlagChecker.checkBits(flags, type, -89) | result);
    }

    static int labelArrayCalls = 0;
    static int testFlagsCalls = 0;
    static int pendingState = 0;
    static int readParameterCalls = 0;
    static int computeNormalsCalls = 0;
    static int[] crcTable = new int[256];

    // CRC-32 lookup table
    static {
        for (int i = 0; i < 256; i++) {
            int value = i;
            // Eight rounds, one per bit: shift right by one (1461189121 reduces to 1), XORing in
            // the reflected polynomial 0xedb88320 when the low bit was 1.
            for (int bit = 0; ~bit > -9; bit++) {
                if (~(1 & value) != -2)
                    value >>>= 1;
                else
                    value = value >>> 1461189121 ^ 0xedb88320;
            }
            crcTable[i] = value;
        }
    }
}
