import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/** Chat text packed with Huffman codes (HuffmanCodec), with code lengths built here. */
public class HuffmanCodecTest {
	/** Code lengths (Kraft sum under 1): space 2, e/h/l 3, o/w/r 4, d and ! 5, z 30. */
	static byte[] lengths() {
		byte[] lengths = new byte[256];
		lengths[' '] = 2;
		lengths['e'] = lengths['h'] = lengths['l'] = 3;
		lengths['o'] = lengths['w'] = lengths['r'] = 4;
		lengths['d'] = lengths['!'] = 5;
		lengths['z'] = 30;
		return lengths;
	}

	@After
	public void noCodec() {
		MandelbrotOperation.codec = null;
		ObjectLookup.huffmanArchive = null;
	}

	@Test
	public void chatTextReadWithTheCodecFromTheHuffmanFile() throws Exception {
		ObjectLookup.huffmanArchive = TestArchive.named("huffman", null);
		assertFalse(HuffmanCodec.loadChatCodec()); // the file is not in yet
		ObjectLookup.huffmanArchive = TestArchive.named("huffman", lengths());
		assertTrue(HuffmanCodec.loadChatCodec());
		byte[] text = "hello world!".getBytes(StandardCharsets.ISO_8859_1);
		byte[] packed = new byte[64];
		int size = MandelbrotOperation.codec.encodeBits(1, packed, text.length, 0, text, 0);
		// as a chat packet carries it: the length as a smart, then the packed bits
		Buffer message = new Buffer(new byte[70]);
		message.data[0] = (byte) text.length;
		System.arraycopy(packed, 0, message.data, 1, size);
		assertEquals("hello world!", DisplayHelper.readString(80, message, 0));
		assertEquals(1 + size, message.position);
	}

	@Test
	public void codesAreGivenInOrderAndSpanUpToFiveBytes() {
		// lengths {1, 2, 2} give 0, 10 and 11: values 1, 2, 0 pack into 1011 0000
		HuffmanCodec small = new HuffmanCodec(new byte[] { 1, 2, 2 });
		byte[] out = new byte[4];
		assertEquals(1, small.encodeBits(1, out, 3, 0, new byte[] { 1, 2, 0 }, 0));
		assertEquals((byte) 0xB0, out[0]);
		// a 30-bit code after 3 bits, written from byte 2 of the output and read back from there
		HuffmanCodec codec = new HuffmanCodec(lengths());
		byte[] text = "dzz ze".getBytes(StandardCharsets.ISO_8859_1);
		byte[] packed = new byte[20];
		packed[0] = packed[1] = 0x55; // kept: writing starts at the offset
		int size = codec.encodeBits(1, packed, text.length - 1, 2, text, 1); // "zz ze"
		assertEquals((30 + 30 + 2 + 30 + 3 + 7) / 8, size);
		assertEquals(0x55, packed[1]);
		byte[] back = new byte[5];
		assertEquals(size, codec.decodeBits(packed, 5, back, 2, 0, false));
		assertArrayEquals("zz ze".getBytes(StandardCharsets.ISO_8859_1), back);
		assertEquals(0, codec.decodeBits(packed, 0, back, 2, 0, false));
		try {
			codec.encodeBits(1, packed, 1, 0, new byte[] { 'q' }, 0);
			fail();
		} catch (RuntimeException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("No codeword for data value 113"));
		}
	}
}
