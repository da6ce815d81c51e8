/**
 * Wraps an int of packed flags plus one extra int and answers bit queries on the flags, each
 * counted in a static counter. Several queries first test a sentinel argument, and on a mismatch
 * they return a fixed value or make a side call.
 */
final class FlagNode extends LinkedNode {
    int flags;
    int extra;
    static BitBuffer buffer = new BitBuffer(89, 0);
    static int callCount;
    static int testCount;
    static int lastValue;
    static int bitsCount;
    static int flag0Count;
    static int bitCount;
    static int maskCount;
    static int maskTestCount;

    final int getBits(byte dummy) {
        if (dummy < 48) {
            return 29;
        }
        bitsCount++;
        // The shift count keeps only its low five bits (18), and the mask keeps bits 18 to 20, so
        // the result is those three bits as 0 to 7; e.g. flags 0x140000 gives 5.
        return (flags & 0x1c7dd5) >> 1653383250;
    }

    final boolean isBit0Set(int dummy) {
        flag0Count++;
        if (dummy > -115) {
            getMaskedValue(-86);
        }
        if ((flags & 1) == 0) {
            return false;
        }
        return true;
    }

    final boolean isBitSet(int bit, int dummy) {
        if (dummy > -32) {
            return false;
        }
        bitCount++;
        // + binds tighter than >>, so asking for bit n reads flag bit n + 1; bit 0 tests flag bit
        // 1.
        if ((flags >> 1 + bit & 1) == 0) {
            return false;
        }
        return true;
    }

    final boolean isBit22Set(boolean dummy) {
        if (!dummy) {
            isBit22Set(false);
        }
        testCount++;
        // The shift count's low five bits are 22, so this reads flag bit 22.
        if ((flags >> 207809718 & 1) == 0) {
            return false;
        }
        return true;
    }

    final boolean hasAnyMaskBit(byte dummy) {
        maskTestCount++;
        if (dummy != -113) {
            lastValue = 46;
        }
        // After the shift by 21 (the count's low five bits), only bit 21 of the mask survives, so
        // this is true exactly when flag bit 21 is set.
        if ((0x2a283c & flags) >> 1668759285 == 0) {
            return false;
        }
        return true;
    }

    final int getMaskedValue(int dummy) {
        maskCount++;
        if (dummy < 42) {
            isBit22Set(true);
        }
        return FlagUtil.getMaskedValue(flags, (byte) -98);
    }

    FlagNode(int bitmask, int adjustment) {
        flags = bitmask;
        extra = adjustment;
    }

    public static void clearStatics(byte dummy) {
        int quotient = 113 / ((dummy - 63) / 34);
        buffer = null;
    }
}
