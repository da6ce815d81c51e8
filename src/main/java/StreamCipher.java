/** ISAAC stream cipher: the keystream that masks the packet opcodes. nextKey takes the next key, peekKey looks at it without taking it. */
final class StreamCipher {
    /** Shows text in the chat log as a message of the given type with no sender (MessageHandler.showMessage); the check is not used. */
    static final void sendMessage(String text, int type, int check) {
        MessageHandler.showMessage("", (byte) 31, type, text);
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
        int[] words = new int[8];
        java.util.Arrays.fill(words, 0x9e3779b9);
        for (int i = 0; i < 4; i++)
            mix(words);
        for (int pass = 0; pass < 2; pass++) {
            int[] source = pass == 0 ? results : memory;
            for (int i = 0; i < 256; i += 8) {
                for (int j = 0; j < 8; j++)
                    words[j] += source[i + j];
                mix(words);
                System.arraycopy(words, 0, memory, i, 8);
            }
        }
        generate();
        count = 256;
    }

    /** ISAAC's mixing step over its eight words. */
    private static void mix(int[] s) {
        s[0] ^= s[1] << 11; s[3] += s[0]; s[1] += s[2];
        s[1] ^= s[2] >>> 2; s[4] += s[1]; s[2] += s[3];
        s[2] ^= s[3] << 8; s[5] += s[2]; s[3] += s[4];
        s[3] ^= s[4] >>> 16; s[6] += s[3]; s[4] += s[5];
        s[4] ^= s[5] << 10; s[7] += s[4]; s[5] += s[6];
        s[5] ^= s[6] >>> 4; s[0] += s[5]; s[6] += s[7];
        s[6] ^= s[7] << 8; s[1] += s[6]; s[7] += s[0];
        s[7] ^= s[0] >>> 9; s[2] += s[7]; s[0] += s[1];
    }
}
