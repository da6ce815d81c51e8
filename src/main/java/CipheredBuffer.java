/**
 * Wraps a Buffer with a keystream cipher and a bit cursor. Byte reads subtract a key from each
 * stored byte and byte writes add one. readCipheredBits reads plain bits most-significant first
 * from bitPosition, which syncBitPosition sets from the byte position; alignToByte turns it back
 * into a byte position. initCipher or setCipher must supply the cipher before any byte-level call.
 * The static fields count the calls made to each method.
 */
final class CipheredBuffer extends Buffer {
    static boolean initialized = false;
    static int setKeyCalls;
    static int alignCalls;
    static int unusedCounter = 0;
    static int readSmallIntCalls;
    static int initCipherCalls;
    static int checkByteCalls;
    static int readBitsCalls;
    static int syncCalls;
    static int readBytesCalls;
    static int bitsAheadCalls;
    static int writeByteCalls;
    private StreamCipher cipher;
    private int bitPosition;

    CipheredBuffer(int initial) {
        super(initial);
    }

    final int readCipheredBits(int count, int seed) {
        ++readBitsCalls;
        // Java uses only the low five bits of an int shift distance, and this constant leaves 3,
        // so this is bitPosition / 8.
        int byteIndex = bitPosition >> 1526808035;
        int unusedMod = -119 % ((seed - 59) / 36);
        int firstBits = -(7 & bitPosition) + 8;
        bitPosition += count;
        int result = 0;

        // Example: with bitPosition 13 and count 5, byteIndex is 1 and firstBits is 3. The loop
        // takes the low 3 bits of data[1] shifted left by 2, leaving count 2. The tail then takes
        // the top 2 bits of data[2].
        for (; firstBits < count; firstBits = 8) {
            result += (this.data[byteIndex++] & BitMasks.masks[firstBits]) << -firstBits + count;
            count -= firstBits;
        }

        int value;
        if (~count != ~firstBits) {
            value = result + (this.data[byteIndex] >> firstBits + -count & BitMasks.masks[count]);
        } else {
            value = result + (this.data[byteIndex] & BitMasks.masks[firstBits]);
        }

        return value;
    }

    final boolean checkNextByte(byte b) {
        ++checkByteCalls;
        int unusedMod = 71 % ((-43 - b) / 61);
        // True when the stored byte minus the key, masked to 0..255, is 128 or more, because ~x <=
        // -129 means x >= 128.
        return ~(this.data[super.position] + -this.cipher.peekKey(256) & 255) <= -129;
    }

    final int getBitsAhead(int size, byte check) {
        ++bitsAheadCalls;
        // With check 37 this gives the bits left before a size-byte limit, for example size 10 at
        // bitPosition 60 gives 20.
        return check != 37 ? 78 : size * 8 + -this.bitPosition;
    }

    final void initCipher(byte dummy, int[] seedData) {
        if (dummy <= 104) {
            this.cipher = null;
        }

        // The cipher ends up as a new StreamCipher whatever the value of dummy.
        this.cipher = new StreamCipher(seedData);
        ++initCipherCalls;
    }

    final void setCipher(byte check, StreamCipher cipher) {
        ++setKeyCalls;
        if (check != -103) {
            this.getBitsAhead(-102, (byte) -61);
        }

        this.cipher = cipher;
    }

    final int readVarInt(int expected) {
        ++readSmallIntCalls;
        if (expected != 1526808035) {
            return 123;
        }
        // A byte below 128 is the whole value. Otherwise a second byte follows, and the shift by
        // -268866968 keeps 8, so 0x81 then 0x02 gives (1 << 8) + 2 = 258, with results up to
        // 32767.
        int lo = 255 & this.data[super.position++] - this.cipher.nextKey(expected - 1526807911);

        if (lo < 128) {
            return lo;
        } else {
            int hi = 255 & this.data[super.position++] + -this.cipher.nextKey(118);
            return (-128 + lo << -268866968) + hi;
        }
    }

    final void syncBitPosition(byte check) {
        bitPosition = 8 * super.position;
        if (check != -125) {
            initialized = false;
        }

        ++syncCalls;
    }

    final void readCipheredBytes(int verification, byte[] destination, int length, int offset) {
        ++readBytesCalls;
        if (verification == -4118) {
            for (int k = 0; length > k; ++k) {
                destination[k + offset] = (byte) (this.data[super.position++] + -this.cipher.nextKey(123));
            }
        }

    }

    final void alignToByte(boolean aligned) {
        if (!aligned) {
            ++alignCalls;
            // Rounds up to the next whole byte, so bitPosition 13 gives position 2.
            super.position = (7 + this.bitPosition) / 8;
        }

    }

    final void writeCipheredByte(byte check, int value) {
        this.data[super.position++] = (byte) (value + this.cipher.nextKey(121));
        ++writeByteCalls;
        // Once the cipher is cleared, setCipher or initCipher must run before the next ciphered
        // byte call.
        if (check <= 45) {
            this.cipher = null;
        }

    }
}
