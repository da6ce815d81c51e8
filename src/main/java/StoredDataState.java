/*
 * Holds a setting in 0..2 that is forced to 0 when the owner reports isLimited and otherwise
 * defaults to 1. Static helpers sit alongside: one tests an id against a fixed set, and one loads
 * a stored resource into PreferenceDecoder. Loading waits for the resource request to settle,
 * reads the whole file into a byte array and then decodes it, swallowing any exception.
 */
import java.io.IOException;

final class StoredDataState extends ValueState {
    static Font font;
    static int lastMode = 0;
    static int checkValueCalls;
    static int spareCount;
    static int isListedIdCalls;
    static int computeModeCalls;
    static int normalizeCalls;
    static int isEnabledCalls;
    static int getValueCalls;
    static int reserveCount;
    static int setValueCalls;
    static int loadCalls;
    static int extraCount;

    static final boolean isListedId(int id, int check) {
        int guard = 79 / ((92 - check) / 33);
        isListedIdCalls++;
        // The complemented tests reduce to id != 21, id != 1011 and id != 59, so the result is
        // true for exactly 11, 21, 30, 59 and 1011.
        if (~id != -22 && id != 11 && ~id != -1012 && id != 30 && ~id != -60) {
            return false;
        }
        return true;
    }

    public static void dispose(boolean keep) {
        font = null;
        if (!keep) {
            font = null;
        }
    }

    static final void loadStoredData(byte check) {
        loadCalls++;
        // Does nothing unless check is -113 or lower.
        if (check <= -113) {
            ClipBounds file = null;
            try {
                CacheNode request = ResourceHolder.loader.openResource(-12111, true, "2");
                // Polls every millisecond while refCount is 0, so a request that never leaves 0
                // keeps the caller here.
                while (request.refCount == 0) {
                    ThreadUtil.sleep(1L, -92);
                }
                // Only refCount 1 leads to reading; any other non-zero count skips decoding.
                if (~request.refCount == -2) {
                    file = (ClipBounds) request.value;
                    byte[] data = new byte[(int) file.getLength(-1)];
                    int read;
                    // A read may return fewer bytes than asked, so offset advances by each count
                    // until the array is full. A result of -1 before then aborts through
                    // IOException.
                    for (int offset = 0; data.length > offset; offset += read) {
                        read = file.read(-offset + data.length, (byte) 127, offset, data);
                        if (~read == 0) {
                            throw new IOException("EOF");
                        }
                    }
                    PreferenceDecoder.decode(-60, new Buffer(data));
                }
            } catch (Exception exception) {
                /* empty */
            }
            // Closing sits in its own try, so it also runs after a failed read or decode, and any
            // failure while closing is ignored.
            try {
                if (file != null) {
                    file.close(-1);
                }
            } catch (Exception exception) {
                /* empty */
            }
        }
    }

    StoredDataState(SettingsRecord stateOwner) {
        super(stateOwner);
    }

    StoredDataState(int initialValue, SettingsRecord stateOwner) {
        super(initialValue, stateOwner);
    }

    @Override
    final int computeMode(byte check) {
        if (check != 13) {
            font = null;
        }
        computeModeCalls++;
        return 1;
    }

    @Override
    final int checkValue(int mode, int check) {
        checkValueCalls++;
        if (owner.isLimited((byte) 89)) {
            return 3;
        }
        // The answer is 1 when mode is 0 or when slot 9's mode value is 1, and 2 otherwise.
        // isLimited outranks both and gives 3.
        if (~mode != -1 && owner.slot9Setting.getModeValue((byte) -125) != 1) {
            if (check != 1) {
                lastMode = 26;
            }
            return 2;
        }
        return 1;
    }

    @Override
    final void setValue(int check, int newValue) {
        setValueCalls++;
        if (check <= 113) {
            dispose(true);
        }
        value = newValue;
    }

    @Override
    final void normalize(int check) {
        if (owner.isLimited((byte) -119)) {
            value = 0;
        }
        normalizeCalls++;
        // The range is repaired only for check -1959; other checks can leave a value outside 0..2.
        if (check == -1959 && (~value > -1 || value > 2)) {
            value = computeMode((byte) 13);
        }
    }

    final boolean isEnabled(byte check) {
        isEnabledCalls++;
        if (check <= 103) {
            return false;
        }
        if (owner.isLimited((byte) 2)) {
            return false;
        }
        return true;
    }

    final int getValue(byte check) {
        getValueCalls++;
        if (check > -119) {
            return 86;
        }
        return value;
    }
}
