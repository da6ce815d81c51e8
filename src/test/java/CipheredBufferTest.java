/*
 * Shows that peekKey gives the key nextKey returns next, and that opcodes ciphered by one
 * CipheredBuffer are read back by another seeded alike. It also shows that bit reads take the most
 * significant bit first and then realign to a whole byte.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** CipheredBuffer with its StreamCipher: opcodes written ciphered, bit reads. */
public class CipheredBufferTest {

    @Test
    public void streamCipherFollowsTheReferenceKeystream() {
        // The reference generator with an all-zero seed: the second block starts f650e4c8 e448e96d,
        // and keys are taken from the end of each block.
        StreamCipher cipher = new StreamCipher(new int[256]);
        int[] keys = new int[512];
        for (int i = 0; i < keys.length; i++)
            keys[i] = cipher.nextKey(121);
        assertEquals(0xf650e4c8, keys[511]);
        assertEquals(0xe448e96d, keys[510]);
        StreamCipher peeking = new StreamCipher(new int[256]);
        for (int i = 0; i < 300; i++)
            assertEquals(peeking.peekKey(256), peeking.nextKey(121));
    }

    @Test
    public void whatOneSideWritesCipheredTheOtherReadsBack() {
        int[] seeds = {11, 22, 33, 44};
        CipheredBuffer out = new CipheredBuffer(16);
        out.setCipher((byte) -103, new StreamCipher(seeds));
        out.writeCipheredByte((byte) 90, 5);
        // 300 is split into a lead byte, 1 plus 128 = 129, and a low byte, 44; readVarInt joins
        // them back, and checkNextByte is false ahead of 5 but true ahead of this lead.
        out.writeCipheredByte((byte) 90, (300 >> 8) + 128); // a two-byte opcode
        out.writeCipheredByte((byte) 90, 300 & 0xff);
        out.putShort(0x1234, (byte) 120); // plain payload after the opcode
        CipheredBuffer in = new CipheredBuffer(16);
        // Only the bytes are copied, so the reader must start its own cipher from the same seeds.
        System.arraycopy(out.data, 0, in.data, 0, 16);
        in.initCipher((byte) 127, seeds);
        assertFalse(in.checkNextByte((byte) 77));
        assertEquals(5, in.readVarInt(1526808035));
        assertTrue(in.checkNextByte((byte) 77));
        assertEquals(300, in.readVarInt(1526808035));
        assertEquals(0x1234, in.getUnsignedShort(false));
        // Other seeds give other bytes.
        CipheredBuffer other = new CipheredBuffer(16);
        other.setCipher((byte) -103, new StreamCipher(new int[] {11, 22, 33, 45}));
        other.writeCipheredByte((byte) 90, 5);
        assertNotEquals(out.data[0], other.data[0]);
    }

    @Test
    public void bitAccessReadsMostSignificantFirstAndRealigns() {
        CipheredBuffer in = new CipheredBuffer(8);
        in.data[1] = (byte) 0xAB;
        in.data[2] = (byte) 0xCD;
        in.data[3] = (byte) 0xEF;
        in.position = 1;
        in.syncBitPosition((byte) -125);
        assertEquals(0xA, in.readCipheredBits(4, 127));
        assertEquals(0xBC, in.readCipheredBits(8, 127));
        // The low nibble of 0xCD, 1101, and the top bit of 0xEF make 11011 = 0x1B. From byte 0,
        // the bit position is now 8 + 17 = 25, which is 7 short of byte 4.
        assertEquals(0x1B, in.readCipheredBits(5, 127));
        assertEquals(32 - 25, in.getBitsAhead(4, (byte) 37));
        // Bit 25 is rounded up to 32, which is byte 4.
        in.alignToByte(false);
        assertEquals(4, in.position);
    }
}
