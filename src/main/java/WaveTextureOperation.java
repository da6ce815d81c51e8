/**
 * Generates a monochrome wave texture row by row. readOption chooses whether the phase follows
 * distance from the grid centre or the difference of column and row coordinates, which wave shape
 * to apply, and a frequency multiplier; computeRow turns each grid position into a phase reduced
 * to 0..4095 and shapes it. refresh initialises the shared sine tables.
 */
final class WaveTextureOperation extends TextureOperation {

    private int waveShape;
    private int scale = 1;
    private int radialFlag;

    static int computeRowCalls = 0;
    static int refreshCalls = 0;
    static int readOptionCalls = 0;
    static int unusedOffset = 0;
    
    public WaveTextureOperation() {
        super(0, true);
        waveShape = 0;
        radialFlag = 0;
    }

    @Override
    final void refresh(int dummy) {
        SineTables.initSineTables((byte) -104);
        refreshCalls++;
        if (dummy >= -92)
            scale = -5;
    }

    @Override
    final void readOption(int dummy1, byte dummy2, Buffer buffer) {
        if (dummy2 <= 45)
            computeRow(-77, (byte) 7);
    	readOptionCalls++;
        // Option 0 sets radialFlag, 1 sets waveShape, 3 sets scale, each from one unsigned byte;
        // other options read nothing.
        int i = dummy1;
        if (i != 0) {
            if (i != 1) {
                if (i == 3)
                    scale = buffer.getUnsignedByte(255);
            } else
                waveShape = buffer.getUnsignedByte(255);
        } else
            radialFlag = buffer.getUnsignedByte(255);
    }

    @Override
    final int[] computeRow(int y, byte dummy) {
    	computeRowCalls++;
        int check = -95 % ((dummy - 27) / 49);
        int[] is = monochromeRows.row(y);
        if (monochromeRows.dirty) {
            int rowValue = RowCoordinates.values[y];
            int dy = rowValue - 2048 >> 1;
            for (int column = 0; ~column > ~TextureGrid.width; column++) {
                int columnValue = ColumnCoordinates.values[column];
                int dx = columnValue - 2048 >> 1;
                int phase;
                if (~radialFlag != -1) {
                    // The squared offset is scaled down by 4096 before the square root; phase is
                    // scale times that distance times pi.
                    int distance = (int) (4096.0 * Math.sqrt(((dx * dx) + (dy * dy) >> 12) / 4096.0F));
                    phase = (int) (scale * distance * Math.PI);
                } else
                    phase = scale * (columnValue - rowValue);
                // keep the position within one period
                int value = phase - (phase & ~0xfff);
                // Shape 0 uses the sine table indexed by the top 8 of 12 bits, offset by 4096 and
                // halved; shape 2 is a triangle, e.g. 1024 gives (2048 - 1024) << 1 = 2048; other
                // shapes keep the sawtooth value.
                if (waveShape != 0) {
                    if (~waveShape == -3) {
                        value -= 2048;
                        if (~value > -1)
                            value = -value;
                        value = -value + 2048 << 1;
                    }
                } else
                    value = SineLookup.sine[(value & 0xfff) >> 4] - -4096 >> 1;
                is[column] = value;
            }
        }
        return is;
    }
}
