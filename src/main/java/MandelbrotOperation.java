/*
 * Generates a Mandelbrot-escape texture row by row, and also holds static helpers for flushing
 * queued outgoing packets, reading a string, bit tests and a precomputed falloff table.
 * readParameter sets the zoom, the iteration cap and two offsets from a packet. computeRow maps
 * each sample's coordinates through those settings and iterates z = z^2 + c in 12-bit fixed point.
 * flushOutput copies queued entries into the shared outgoing buffer until one no longer fits, then
 * writes that batch to the active connection and updates the traffic counters. The static
 * initializer fills sqrtTable once, when the class loads.
 */
import java.io.IOException;

final class MandelbrotOperation extends TextureOperation {

    private int zoom = 1365;
    private int offsetX = 0;
    private int maxIterations = 20;
    private int offsetY = 0;

    @Override
    final void readParameter(int index, byte check, Buffer packet) {
        readParameterCalls++;
        int option = index;
        // Index 0 sets zoom (~option == -1 holds only for 0), 1 the iteration cap, and 2 and 3 the
        // two offsets, each as an unsigned 16-bit value; other indices read nothing. A zoom of 0
        // makes computeRow divide by zero.
        if (~option == -1)
            this.zoom = packet.getUnsignedShort(false);
        else if (option == 1)
            this.maxIterations = packet.getUnsignedShort(false);
        else if (option == 2)
            this.offsetY = packet.getUnsignedShort(false);
        else if (option == 3)
            this.offsetX = packet.getUnsignedShort(false);
        if (check <= 45)
            boundedValue = null;
    }

    @Override
    final int[] computeRow(int row, byte check) {
        computeRowCalls++;
        // Throws ArithmeticException unless check is at most -22 or at least 76, since (check -
        // 27) / 49 is otherwise 0.
        int guard = -85 / ((check - 27) / 49);
        int[] output = this.buffer.row(row);
        if (this.buffer.ready) {
            for (int column = 0; SampleInfo.sampleCount > column; column++) {
                // Java keeps only the low five bits of a shift count, so every large shift
                // constant in this method shifts by 12. The coordinate is scaled by 4096 before
                // dividing by zoom, so zoom 4096 leaves it unchanged and the default 1365 spreads
                // it about threefold.
                int realStart = (((ColumnCoords.cosTable[column] << -1874981044) / this.zoom)
                        + this.offsetY);
                int imagStart = (((RowCoords.sinTable[row] << 1709274796) / this.zoom)
                        + this.offsetX);
                int iterations = 0;
                int cReal = realStart;
                int cImag = imagStart;
                int zReal = realStart;
                int zImag = imagStart;
                // Squares stay in 12-bit fixed point: 2048 (0.5) gives 2048 * 2048 >> 12 = 1024
                // (0.25).
                int realSquared = realStart * realStart >> 1073571404;
                int imagSquared = imagStart * imagStart >> -1204971796;
                // z = z^2 + c in 12-bit fixed point until |z|^2 reaches 4
                while (realSquared + imagSquared < 16384 && iterations < this.maxIterations) {
                    // The imaginary part is updated first because it needs the old real part, and
                    // the real update then uses the squares of the old z; reordering these lines
                    // would mix old and new values.
                    zImag = cImag + 2 * (zReal * zImag >> 973035980);
                    zReal = cReal + -imagSquared + realSquared;
                    imagSquared = zImag * zImag >> -1636358132;
                    iterations++;
                    realSquared = zReal * zReal >> -247650324;
                }
                // Escape counts below maxIterations - 1 map to 0..4095; for example, an escape
                // after 5 of 20 gives 5 * 4096 / 20 = 1024, while points lasting 19 or 20
                // iterations output 0.
                output[column] = (iterations < -1 + this.maxIterations
                        ? (iterations << 552205068) / this.maxIterations
                        : 0);
            }
        }
        return output;
    }

    public MandelbrotOperation() {
        super(0, true);
    }

    static int readParameterCalls = 0;
    static int readNameCalls = 0;
    static BoundedValue boundedValue;
    static byte[] sqrtTable;
    static int hasFlagCalls = 0;

    /**
     * Does nothing unless a connection exists and queued bytes are pending. Each queued entry is
     * copied whole, its length is taken off queuedBytes, and it is unlinked and released. The loop
     * stops at an empty queue or at the first entry longer than the space left.
     */
    static final void flushOutput(byte check) throws IOException {
        if (check < 110)
            boundedValue = null;
        if (GameCaches.activeConnection != null && TrafficStats.queuedBytes > 0) {
            // Position restarts at 0 so that the write below sends only this batch and bytesSent
            // grows by exactly its size.
            OutgoingBuffer.buffer.position = 0;
            while (true) {
                OutgoingEntry queued
                    = (OutgoingEntry) ClientState.packetQueue.removeFirst(96);
                if (queued == null
                    || (-OutgoingBuffer.buffer.position
                        + OutgoingBuffer.buffer.data.length
                        < queued.length))
                    break;
                OutgoingBuffer.buffer.putBytes(queued.length,
                                               (byte) -104, 0,
                                               queued.buffer.data);
                TrafficStats.queuedBytes -= queued.length;
                queued.unlink((byte) 0);
                queued.buffer.release(1);
                queued.reset(12);
            }
            GameCaches.activeConnection.write((OutgoingBuffer.buffer.data),
                                      OutgoingBuffer.buffer.position, 0, 103);
            IdleTimer.baseCount = 0;
            TrafficStats.bytesSent += OutgoingBuffer.buffer.position;
        }
        flushOutputCalls++;
    }

    static final String readName(byte check, Buffer packet) {
        // Throws ArithmeticException for check from -97 to -17, where the divisor rounds to 0.
        int guard = -80 % ((-57 - check) / 41);
        readNameCalls++;
        return DisplayHelper.readString(32767, packet, 4);
    }

    public static void clearBuffers(int check) {
        boundedValue = null;
        if (check != 32767)
            hasFlag(-93, -78, 91);
        sqrtTable = null;
        cacheNode = null;
        codec = null;
    }

    static int flushOutputCalls;

    /**
     * Any check other than 32 returns true without counting. With 32, the result is whether bit
     * 0x20 is set in flags, so 0x60 gives true and 0x40 gives false.
     */
    static final boolean hasFlag(int check, int flags, int unused) {
        if (check != 32)
            return true;
        hasFlagCalls++;
        if ((32 & flags) == 0)
            return false;
        return true;
    }

    static int toSevenBitCalls;
    /** The chat text codec (ClipState.setSessionState sets it, HuffmanCodec.loadChatCodec makes it). */
    static HuffmanCodec codec = null;
    static int unusedCount;

    /**
     * With check 21544 this keeps the low 7 bits, so 200 becomes 72; any other check returns 41.
     */
    static final int toSevenBit(int value, int check) {
        if (check != 21544)
            return 41;
        toSevenBitCalls++;
        return 127 & value;
    }

    static int computeRowCalls = 0;
    static CacheNode cacheNode = null;

    static {
        // 255 / sqrt(1 + (x^2 + y^2) / 65535) for every pair with x <= y
        int offset = 0;
        // There is one byte per pair with x <= y, giving 256 * 257 / 2 = 32896 entries; pair (x,
        // y) sits at y * (y + 1) / 2 + x.
        sqrtTable = new byte[32896];
        for (int y = 0; y < 256; y++) {
            for (int x = 0; ~y <= ~x; x++) {
                // Values fall from 255 at (0, 0) to 147 at (255, 255), because (65535 + 130050) /
                // 65535 is about 2.98 and its root about 1.73. The cast stores values above 127 as
                // negative bytes, so 255 reads back as -1.
                sqrtTable[offset++] = (byte) (int) (255.0 / Math.sqrt((65535 + (x * x + y * y)) / 65535.0F));
            }
        }
        boundedValue = new BoundedValue(33, 11);
    }
}
