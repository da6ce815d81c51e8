/** ISAAC stream cipher: the keystream that masks the packet opcodes. nextKey takes the next key, peekKey looks at it without taking it. */
final class StreamCipher {
    /** Shows text in the chat log as a message of the given type with no sender (MessageHandler.showMessage); the check is not used. */
    static final void sendMessage(String text, int type, int check) {
        MessageHandler.showMessage("", (byte) 31, type, text);
    }

    /** The same as sendMessage (the name SimpleValueState uses). */
    static final void addMessage(String text, int type, int check) {
        sendMessage(text, type, check);
    }

    static int movementPacketCount;
    static GroupCache archive28;
    private int count;
    private final int[] results = new int[256];
    private final int[] memory = new int[256];
    private int a, b, c;

    StreamCipher(int[] seed) {
        for (int i = 0; i < seed.length; i++)
            results[i] = seed[i];
        init();
    }

    /** Stops whatever the cipher holders keep running: nothing to release. */
    static final void shutdown() {
        movementPacketCount = 0;
    }

    final int nextKey(int check) {
        if (count-- == 0) {
            generate();
            count = 255;
        }
        return results[count];
    }

    final int peekKey(int check) {
        if (count == 0) {
            generate();
            count = 256;
        }
        return results[count - 1];
    }

    private void generate() {
        b += ++c;
        for (int i = 0; i < 256; i++) {
            int x = memory[i];
            switch (i & 3) {
            case 0:
                a ^= a << 13;
                break;
            case 1:
                a ^= a >>> 6;
                break;
            case 2:
                a ^= a << 2;
                break;
            default:
                a ^= a >>> 16;
            }
            a += memory[i + 128 & 0xff];
            int y;
            memory[i] = y = memory[(x & 0x3fc) >> 2] + a + b;
            results[i] = b = memory[(y >> 8 & 0x3fc) >> 2] + x;
        }
    }

    private void init() {
        int h = 0x9e3779b9, i1 = h, i2 = h, i3 = h, i4 = h, i5 = h, i6 = h, i7 = h, i8 = h;
        for (int i = 0; i < 4; i++) {
            i1 ^= i2 << 11; i4 += i1; i2 += i3;
            i2 ^= i3 >>> 2; i5 += i2; i3 += i4;
            i3 ^= i4 << 8; i6 += i3; i4 += i5;
            i4 ^= i5 >>> 16; i7 += i4; i5 += i6;
            i5 ^= i6 << 10; i8 += i5; i6 += i7;
            i6 ^= i7 >>> 4; i1 += i6; i7 += i8;
            i7 ^= i8 << 8; i2 += i7; i8 += i1;
            i8 ^= i1 >>> 9; i3 += i8; i1 += i2;
        }
        for (int pass = 0; pass < 2; pass++) {
            int[] source = pass == 0 ? results : memory;
            for (int i = 0; i < 256; i += 8) {
                i1 += source[i]; i2 += source[i + 1]; i3 += source[i + 2]; i4 += source[i + 3];
                i5 += source[i + 4]; i6 += source[i + 5]; i7 += source[i + 6]; i8 += source[i + 7];
                i1 ^= i2 << 11; i4 += i1; i2 += i3;
                i2 ^= i3 >>> 2; i5 += i2; i3 += i4;
                i3 ^= i4 << 8; i6 += i3; i4 += i5;
                i4 ^= i5 >>> 16; i7 += i4; i5 += i6;
                i5 ^= i6 << 10; i8 += i5; i6 += i7;
                i6 ^= i7 >>> 4; i1 += i6; i7 += i8;
                i7 ^= i8 << 8; i2 += i7; i8 += i1;
                i8 ^= i1 >>> 9; i3 += i8; i1 += i2;
                memory[i] = i1; memory[i + 1] = i2; memory[i + 2] = i3; memory[i + 3] = i4;
                memory[i + 4] = i5; memory[i + 5] = i6; memory[i + 6] = i7; memory[i + 7] = i8;
            }
        }
        generate();
        count = 256;
    }
}
