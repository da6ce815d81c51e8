/**
 * Thresholds an input texture into a 0/4096 mask. computeRow fetches the same row from its input
 * and outputs 4096 where a value lies within minValue..maxValue inclusive, otherwise 0.
 * readParameter sets the two bounds. The static helpers read a setting into a SkinManager, notify
 * registered listeners and clear a lookup table.
 */
final class RangeOperation extends TextureOperation {

    private int minValue = 0;
    private int maxValue = 4096;

    public RangeOperation() {
        super(1, true);
    }

    @Override
    final void readParameter(int index, byte check, Buffer packet) {
        int option = index;
        if (option == 0)
            this.minValue = packet.getUnsignedShort(false);
        else if (~option == -2)
            this.maxValue = packet.getUnsignedShort(false);
        if (check < 45)
            readSetting((byte) -86, null);
        readParameterCalls++;
    }

    @Override
    final int[] computeRow(int row, byte check) {
        computeRowCalls++;
        int[] output = this.buffer.row(row);
        // Throws ArithmeticException unless check is at most -22 or at least 76.
        int guard = -59 / ((check - 27) / 49);
        if (this.buffer.ready) {
            int[] input = this.fetchRow((byte) 102, row, 0);
            for (int x = 0; x < SampleInfo.sampleCount; x++) {
                int value = input[x];
                // With the defaults, every value in 0..4096 passes; a minValue above maxValue
                // clears the whole row.
                output[x] = (this.minValue <= value && value <= this.maxValue ? 4096 : 0);
            }
        }
        return output;
    }

    static final SkinManager readSetting(byte check, Buffer packet) {
        readSettingCalls++;
        // Throws ArithmeticException unless check is at most -65 or at least 53; the packet is
        // read only after this check.
        int guard = 84 / ((check - -6) / 59);
        int value = packet.getUnsignedShort(false);
        return new SkinManager(value);
    }

    static final void notifyListeners(int check) {
        notifyListenersCalls++;
        if (ListenerRegistry.listeners != null) {
            Listener[] listeners = ListenerRegistry.listeners;
            for (int index = 0; ~listeners.length < ~index; index++)
                listeners[index].notify(-111);
        }
        // This runs after notifying, so listeners are still called even when a check from -54 to
        // 64 makes this division throw.
        int guard = -127 / ((5 - check) / 60);
    }

    static int unusedTotal = 0;
    static int notifyListenersCalls = 0;

    public static void clearLookup(int check) {
        lookupTable = (int[][]) null;
        if (check != 0)
            unusedCount = 21;
    }

    static int readParameterCalls = 0;
    static int lookupTable[][] = null;
    static int unusedCount;

    static int computeRowCalls = 0;
    static int readSettingCalls;
}
