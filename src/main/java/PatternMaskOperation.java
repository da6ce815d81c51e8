/**
 * Produces a binary mask texture, 0 or 4096 per sample, from a grid of bands set by period and
 * step and a threshold. readParameter stores the three settings. computeRow splits each sample's u
 * and v coordinates into a band index and an offset within the band, then clears samples by band
 * difference modulo 4 and by how the offsets compare with threshold. setRotation, a separate
 * static helper, turns yaw and pitch into sines and cosines kept in shared static fields.
 */
final class PatternMaskOperation extends TextureOperation {

    private int threshold = 204;
    private int period = 1;
    private int step = 1;

    @Override
    final void readParameter(int index, byte check, Buffer packet) {
        readParameterCalls++;
        // A check of 45 or less skips reading entirely, so the packet is left unread and the
        // fields keep their values.
        if (check <= 45)
            return;
        int option = index;
        // period and step are unsigned bytes, and 0 for either makes computeRow divide by zero in
        // 4096 / period or 4096 / step.
        if (option == 0)
            this.period = packet.getUnsignedByte(255);
        else if (~option == -2)
            this.step = packet.getUnsignedByte(255);
        else if (~option == -3)
            this.threshold = packet.getUnsignedShort(false);
    }

    public PatternMaskOperation() {
        super(0, true);
    }

    static int computeRowCalls = 0;
    static int unusedCount;

    public static void clearState(int check) {
        locType = null;
        if (check == 16384)
            boundedValue = null;
    }

    static int readParameterCalls = 0;

    @Override
    final int[] computeRow(int row, byte check) {
        computeRowCalls++;
        int[] output = this.buffer.row(row);
        // Throws ArithmeticException unless check is at most -22 or at least 76.
        int guard = -27 / ((27 - check) / 49);
        if (this.buffer.ready) {
            for (int x = 0; x < SampleInfo.sampleCount; x++) {
                int u = ColumnCoords.cosTable[x];
                int v = RowCoords.sinTable[row];
                // With period 4 and u = 3000, the band is 12000 >> 12 = 2. The offset stretches
                // u's position inside its band back to 0..4095: 3000 % 1024 = 952, times 4 gives
                // 3808.
                int columnBand = u * this.period >> 1927522092;
                int rowBand = v * this.step >> 1831817612;
                int columnOffset = this.period * (u % (4096 / this.period));
                int rowOffset = this.step * (v % (4096 / this.step));
                // When v's offset is below threshold, a sample survives this test only if the band
                // difference reduces to 1 and u's offset reaches threshold; columnBand keeps the
                // reduced value for the next test.
                if (~this.threshold < ~rowOffset) {
                    columnBand -= rowBand;
                    while (~columnBand > -1)
                        columnBand += 4;
                    while (columnBand > 3)
                        columnBand -= 4;
                    if (~columnBand != -2 || this.threshold > columnOffset) {
                        output[x] = 0;
                        continue;
                    }
                }
                // Next, if u's offset is below threshold, the sample is cleared unless columnBand
                // - rowBand is a multiple of 4; the two empty loops bring that difference into
                // 0..3.
                if (columnOffset < this.threshold) {
                    int shifted;
                    for (shifted = columnBand - rowBand; shifted < 0; shifted += 4) {
                    }
                    for (; ~shifted < -4; shifted -= 4) {
                    }
                    if (shifted > 0) {
                        output[x] = 0;
                        continue;
                    }
                }
                output[x] = 4096;
            }
        }
        return output;
    }

    static float unusedFloat;

    /**
     * Recomputes only when yaw, pitch or id differ from the stored values, and marks the rotation
     * dirty. A count other than 28311 first makes a recursive call with fixed arguments.
     */
    static final void setRotation(int id, int count, int flags, int value) {
        setRotationCalls++;
        if (RotationYaw.yaw != value || RotationPitch.lastIndex != flags
                || RotationIndex.eventIndex != id) {
            RotationYaw.yaw = value;
            RotationPitch.lastIndex = flags;
            RotationState.dirty = true;
            if (count != 28311)
                setRotation(-125, -92, -106, -124);
            RotationIndex.eventIndex = id;
            // 16384 units make a full turn, so 4096 gives -pi/2; both angles are negated.
            double yawRad = -(3.141592653589793 * (value * 2))
                    / 16384.0;
            double pitchRad = -(flags * 2 * 3.141592653589793)
                    / 16384.0;
            double cp = Math.cos(pitchRad);
            double sp = Math.sin(pitchRad);
            double cy = Math.cos(yawRad);
            double sy = Math.sin(yawRad);
            RotationZero.rot0 = 0.0;
            RotationCosYaw.rot1 = cy;
            ProjectionOperation.rot2 = cp * cy;
            RotationNegSinCos.rot3 = -sp * cy;
            RotationCosPitch.rot4 = cp;
            RotationNegCosSin.rot5 = -cp * sy;
            TextureOperation.rot6 = sp;
            RotationSinYaw.rot7 = sy;
            RotationSinProduct.rot8 = sp * sy;
        }
    }

    static int xorValues(int a, int b) {
        return a ^ b;
    }

    static LocType locType = null;
    static BoundedValue boundedValue = new BoundedValue(5, 4);
    static int setRotationCalls = 0;
}
