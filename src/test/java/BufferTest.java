/*
 * Writes values through one Buffer encoding family at a time into a fresh buffer, spot-checks the
 * first raw bytes, then reads the same array back from position 0 with the matching getters. The
 * tests also check the writers that throw on values out of range. They encipher and decipher a
 * byte range with XTEA. An RSA block is checked by decrypting it with a private key built in the
 * test.
 */
import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Random;

import org.junit.Test;

/** Each encoding family of Buffer, written and read back with the check values the callers pass. */
public class BufferTest {

    /**
     * Wraps the written array anew so reading starts at position 0, whatever position the writer
     * reached.
     */
    private static Buffer reread(Buffer written) {
        return new Buffer(written.data);
    }

    /**
     * Only the first expected.length bytes are compared; the cast lets 0x89 match the stored -119.
     */
    private static void assertBytes(Buffer buffer, int... expected) {
        for (int i = 0; i < expected.length; i++)
            assertEquals("byte " + i, (byte) expected[i], buffer.data[i]);
    }

    @Test
    public void bigEndianRoundTrips() {
        Buffer out = new Buffer(64);
        out.putIntBE(0x89ABCDEF, -116);
        out.putByte(200, -69);
        out.putByte(-5, -69);
        out.putShort(0xBEEF, (byte) 120);
        out.putShort(-2, (byte) 120);
        out.putMedium(-15339, 0x123456);
        out.putMedium(-15339, 0xFFFFFE);
        out.putMedium(-15339, 0xABCDEF);
        out.putLong(90, 0x0123456789ABCDEFL);
        // Only the 5 low bytes of the long are written; asking getLongBytes for 9 throws because a
        // long holds 8.
        out.putLongBytes(5, 0x123456789AL, (byte) -119);
        assertBytes(out, 0x89, 0xAB, 0xCD, 0xEF);
        Buffer in = reread(out);
        assertEquals(0x89ABCDEF, in.getInt((byte) 125));
        assertEquals(200, in.getUnsignedByte(255));
        assertEquals(-5, in.getByte(8));
        assertEquals(0xBEEF, in.getUnsignedShort(false));
        assertEquals(-2, in.getShort((byte) -77));
        assertEquals(0x123456, in.getMedium(true));
        assertEquals(-2, in.getMediumSigned((byte) 124));
        assertEquals(0xABCDEF, in.getMediumLE(104));
        assertEquals(0x0123456789ABCDEFL, in.getLong(215350688));
        assertEquals(0x123456789AL, in.getLongBytes(true, 5));
        // Reading consumed exactly as many bytes as were written.
        assertEquals(out.position, in.position);
        try {
            in.getLongBytes(true, 9);
            fail("more than 8 bytes");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void littleEndianAndMixedOrderRoundTrips() {
        Buffer out = new Buffer(64);
        // Low byte first, so 0xBEEF is stored as EF BE.
        out.putShortSimple((byte) 106, 0xBEEF);
        out.putShortLE(0x1234, (byte) -88);
        out.putIntSimple(0x01020304, -113);
        out.putIntSimple(0x89ABCDEF, -113);
        out.putIntSimple(0x9ABCDEF0, -113); // a long, low int first
        out.putIntSimple(0x12345678, -113);
        // The two mixed-order writers are checked only by round trip through getIntLE2 and
        // getIntMixed, not by raw bytes.
        out.putIntPair(1905513336, 0x01020304);
        out.putIntSimple2(23689, 0x01020304);
        assertBytes(out, 0xEF, 0xBE, 0x34, 0x12, 0x04, 0x03, 0x02, 0x01);
        Buffer in = reread(out);
        assertEquals(0xBEEF, in.getUnsignedShortLE(false));
        assertEquals(0x1234, in.getUnsignedShortLE(false));
        assertEquals(0x01020304, in.getIntLE(27980));
        assertEquals(0x89ABCDEF, in.getIntRotated(-17320));
        assertEquals(0x123456789ABCDEF0L, in.getLongLE(1418538640));
        assertEquals(0x01020304, in.getIntLE2(-15189));
        assertEquals(0x01020304, in.getIntMixed(-3));
    }

    @Test
    public void add128AndNegatedFormsRoundTrip() {
        Buffer out = new Buffer(64);
        // 5 + 128 = 133 is stored as 0x85, and 200 + 128 = 328 wraps to 0x48; getByteAdd128 gives
        // back the signed byte -56.
        out.putByteAdd128((byte) -110, 5);
        out.putByteAdd128((byte) -110, 200);
        // The high byte 0x12 goes as is and the low byte gets 128 added: 0x34 + 0x80 = 0xB4.
        out.putShortAdd128(0x1234, 255);
        // The low byte goes first with 128 added (0xEF + 0x80 wraps to 0x6F), then the high byte
        // 0xBE.
        out.putByteOffset(0xBEEF, 9571);
        out.putByteNegated(108, 5);
        out.putByteNegated(108, 200);
        out.putByteNegate(111955568, 7);
        out.putByteNegate(111955568, 7);
        // getBytesNegated reads these back in reverse order with 128 taken off each, so 0x83
        // becomes the first value, 3.
        out.putBytes(3, (byte) 102, 0, new byte[] {(byte) 0x81, (byte) 0x82, (byte) 0x83});
        assertBytes(out, 0x85, 0x48, 0x12, 0xB4, 0x6F, 0xBE);
        Buffer in = reread(out);
        assertEquals(5, in.getUnsignedByteAdd128((byte) 121));
        assertEquals((byte) 200, in.getByteAdd128(-128));
        assertEquals(0x1234, in.getShortLE128(18726));
        assertEquals(0xBEEF, in.getShortA(true));
        assertEquals(5, in.getUnsignedByteNegated((byte) -73));
        assertEquals((byte) 200, in.getByteNegated(false));
        assertEquals(7, in.getByteNegate((byte) -102));
        assertEquals(7, in.getByteNegatedUnsigned((byte) -74));
        byte[] reversed = new byte[3];
        in.getBytesNegated(false, reversed, 0, 3);
        assertArrayEquals(new byte[] {3, 2, 1}, reversed);
    }

    @Test
    public void smartsRoundTrip() {
        Buffer out = new Buffer(64);
        out.putSmart(-24938, 100);
        out.putSmart(-24938, 300);
        out.putSmart(-24938, 32767);
        out.putVarInt(128, 300);
        out.putVarInt(128, 0x12345678);
        // Signed smarts: two bytes less 0xC000 (0x8000 gives -16384, 0xFFFF gives 16383), or one
        // byte less 64 (0x10 gives -48, 0x05 gives -59).
        out.putBytes(6, (byte) 102, 0, new byte[] {(byte) 0x80, 0x00, (byte) 0xFF, (byte) 0xFF, 0x10, 0x05});
        // Read as 32767 from the two 0xFF bytes plus the following 5.
        out.putBytes(3, (byte) 102, 0, new byte[] {(byte) 0xFF, (byte) 0xFF, 0x05});
        assertBytes(out, 100, 0x81, 0x2C);
        Buffer in = reread(out);
        assertEquals(100, in.getUnsignedSmart(-32768));
        assertEquals(300, in.getUnsignedSmart(-32768));
        assertEquals(32767, in.getUnsignedSmart(-32768));
        assertEquals(300, in.getSmart(-53));
        assertEquals(0x12345678, in.getSmart(-53));
        assertEquals(-16384, in.getSmartUnsigned(-1));
        assertEquals(16383, in.getSmartUnsigned(-1));
        assertEquals(-48, in.getSmartUnsigned(-1));
        assertEquals(-59, in.getSmartUnsigned(-1));
        assertEquals(32767 + 5, in.getBigSmart(-127));
        try {
            out.putSmart(-24938, 32768);
            fail("too large for a smart");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void stringsRoundTripAndStopAtTheirTerminator() {
        Buffer out = new Buffer(64);
        // Characters beyond ASCII and the empty string both survive the round trip.
        out.putString("caf\u00e9 \u20ac", -30452);
        out.putString("", -30452);
        out.putString2("two", (byte) -114);
        // A lone 0 byte is read by getNullableString as null, and the next string is read
        // normally.
        out.putByte(0, -69);
        out.putString("x", -30452);
        Buffer in = reread(out);
        assertEquals("caf\u00e9 \u20ac", in.getJString(-1));
        assertEquals("", in.getJString(-1));
        assertEquals("two", in.getVersionedString(87));
        assertNull(in.getNullableString(false));
        assertEquals("x", in.getNullableString(false));
        assertEquals(out.position, in.position);
        try {
            // A NUL inside a string is refused, since 0 ends a string.
            out.putString("a\0b", -30452);
            fail("NUL in a string");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // getVersionedString needs a leading 0 byte before the text and throws
            // IllegalStateException without it.
            new Buffer(new byte[] {'a', 'b', 0}).getVersionedString(87);
            fail("versioned string without its leading 0");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void xteaMatchesTheReferenceAndRoundTrips() {
        int[] key = {0x00010203, 0x04050607, 0x08090A0B, 0x0C0D0E0F};
        Buffer buffer = new Buffer(20);
        buffer.putByte(9, -69);
        buffer.putIntBE(0x41424344, -116);
        buffer.putIntBE(0x45464748, -116);
        buffer.putIntBE(0x41424344, -116);
        buffer.putIntBE(0x45464748, -116);
        buffer.putByte(9, -69); // a tail shorter than a block stays plain
        buffer.encipherInts(1, key, (byte) 94, buffer.position);
        assertEquals(18, buffer.position);
        Buffer check = new Buffer(buffer.data);
        check.position = 1;
        assertEquals(0x497DF3D0, check.getInt((byte) 125));
        assertEquals(0x72612CB5, check.getInt((byte) 125));
        assertEquals(9, buffer.data[17]);
        // Deciphering the same range with the same key brings back the plaintext ints.
        buffer.decipherInts(1, key, 18, -27816);
        check.position = 1;
        assertEquals(0x41424344, check.getInt((byte) 125));
        assertEquals(0x45464748, check.getInt((byte) 125));
        assertEquals(0x41424344, check.getInt((byte) 125));
    }

    @Test
    public void rsaBlockDecryptsWithThePrivateKey() {
        // The fixed seed makes the primes repeatable; the private exponent is 65537 inverted mod
        // (p-1)(q-1).
        Random random = new Random(7);
        BigInteger p = BigInteger.probablePrime(256, random), q = BigInteger.probablePrime(256, random);
        BigInteger modulus = p.multiply(q), exponent = BigInteger.valueOf(65537);
        BigInteger secret = exponent.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
        Buffer block = new Buffer(100);
        block.putByte(10, -69);
        block.putIntBE(0x12345678, -116);
        block.putLong(90, 42L);
        byte[] plain = new byte[block.position];
        System.arraycopy(block.data, 0, plain, 0, plain.length);
        block.putRsaEncrypted(modulus, 7746, exponent);
        Buffer in = reread(block);
        byte[] encrypted = new byte[in.getUnsignedShort(false)];
        in.getBytes(encrypted.length, 0, encrypted, 12050);
        assertEquals(block.position, in.position);
        // Raising the ciphertext to the private exponent mod the modulus gives back the plain
        // bytes' value; the plain block starts with 10, so its BigInteger is positive.
        assertEquals(new BigInteger(plain), new BigInteger(encrypted).modPow(secret, modulus));
    }
}
