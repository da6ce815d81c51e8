/*
 * Native-memory byte buffer that carries an int format, built on NativeBufferHolder either by
 * copying a byte array or by wrapping an existing Buffer. upload recopies data through fill and
 * then records the caller's format. getPointer reports the address of whichever buffer fill
 * currently holds. Static counters tally calls.
 */
import jaclib.memory.Buffer;

final class NativeArrayBufferImpl extends NativeBufferHolder implements NativeArrayBuffer {
    private int format;
    static int pointerCalls;
    static int startCalls;
    static int uploadCalls;
    static int formatQueries;
    static GroupCache groupCache;

    NativeArrayBufferImpl(NativeContext toolkit, int i, byte[] is, int length) {
        super(toolkit, is, length);
        try {
            format = i;
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception,
                    ("dw.<init>(" + (toolkit != null ? "{...}" : "null") + ','
                            + i + ',' + (is != null ? "{...}" : "null") + ','
                            + length + ')'));
        }
    }

    @Override
    public final void upload(byte[] is, byte i, int length, int value) {
        if (i >= -8)
            format = 92;
        uploadCalls++;
        fill(is, length);
        // The stored format is always the value argument, written after the copy.
        format = value;
    }

    @Override
    public final long getPointer(boolean bool) {
        if (!bool)
            format = 104;
        pointerCalls++;
        // fill may swap in a larger buffer, so an address read before an upload can differ from
        // the current one.
        return buffer.getAddress();
    }

    @Override
    public final int getFormat(byte b) {
        if (b != 124)
            groupCache = null;
        formatQueries++;
        return format;
    }

    NativeArrayBufferImpl(NativeContext toolkit, int i,
            Buffer nativeBuffer) {
        super(toolkit, nativeBuffer);
        try {
            format = i;
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception,
                    ("dw.<init>(" + (toolkit != null ? "{...}" : "null") + ','
                            + i + ','
                            + (nativeBuffer != null ? "{...}" : "null") + ')'));
        }
    }

    @Override
    public final int getStart(int i) {
        startCalls++;
        if (i <= 79)
            dispose((byte) 20);
        // Data always starts at offset 0.
        return 0;
    }

    public static void dispose(byte b) {
        groupCache = null;
        if (b != -125)
            groupCache = null;
    }

    static {
        pointerCalls = 0;
        startCalls = 0;
        uploadCalls = 0;
        formatQueries = 0;
    }
}
