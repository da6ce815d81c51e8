/**
 * Holds a setting in 0..2 that defaults to 2 and turns a stored 2 into 1 whenever the owner's
 * slot-5 setting is enabled. Static helpers sit next to it: one looks up a ServerChannel by id,
 * and one releases the static caches.
 */
final class LayoutFinderState extends ValueState {
    static CacheIndex cacheIndex;
    static CacheSlot[] lazyCaches = new CacheSlot[1024];
    static double scale;
    static int checkValueCalls;
    static int setValueCalls;
    static int findChannelCalls;
    static int normalizeCalls;
    static int getValueCalls;
    static int computeModeCalls;
    static Object heldObject;

    static final ServerChannel findChannel(int id, int check) {
        findChannelCalls++;
        ServerChannel[] channels = DisplaySettings.getSupportedTypes(false);
        // Scans the supported types in order and returns the first whose channelId matches. It
        // returns null when none matches or the array is empty.
        for (int index = 0; index < channels.length; index++) {
            ServerChannel channel = channels[index];
            if (id == channel.channelId) {
                return channel;
            }
        }
        if (check < 77) {
            heldObject = null;
        }
        return null;
    }

    public static void dispose(boolean keep) {
        cacheIndex = null;
        lazyCaches = null;
        heldObject = null;
        // With keep false, the method runs once more with true, which repeats the same clears and
        // stops there.
        if (!keep) {
            dispose(true);
        }
    }

    LayoutFinderState(SettingsRecord stateOwner) {
        super(stateOwner);
    }

    LayoutFinderState(int initialValue, SettingsRecord stateOwner) {
        super(initialValue, stateOwner);
    }

    @Override
    final int computeMode(byte check) {
        if (check != 13) {
            computeMode((byte) -42);
        }
        computeModeCalls++;
        return 2;
    }

    @Override
    final int checkValue(int mode, int check) {
        if (check != 1) {
            return -69;
        }
        checkValueCalls++;
        return 1;
    }

    @Override
    final void setValue(int check, int newValue) {
        // Only a check above 113 writes the value; smaller checks leave both the value and the
        // counter untouched.
        if (check > 113) {
            value = newValue;
            setValueCalls++;
        }
    }

    @Override
    final void normalize(int check) {
        normalizeCalls++;
        if (check != -1959) {
            scale = 0.029733607252073066;
        }
        // The slot-5 rule runs first, so a stored 2 becomes 1. A value outside 0..2, such as -1 or
        // 3, then falls back to 2 from computeMode(13).
        if (owner.slot5Setting.isEnabled((byte) -125) && ~value == -3) {
            value = 1;
        }
        if (~value > -1 || value > 2) {
            value = computeMode((byte) 13);
        }
    }

    final int getValue(byte check) {
        getValueCalls++;
        // A check above -119 makes one nested call with -124, which fails the test and returns, so
        // the counter rises by two.
        if (check > -119) {
            getValue((byte) -124);
        }
        return value;
    }
}
