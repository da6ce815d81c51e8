// Stands in for the native jagtheora library's Theora setup (plain stand-in: reads the header packets, keeps no decoding tables).
package jagtheora.theora;

import jagtheora.ogg.OggPacket;

/** Reads the three Theora header packets. */
public class SetupInfo {

	private boolean identified;
	private boolean setupRead;

	public SetupInfo() {
	}

	private static int bits(byte[] data, int offset, int count) {
		int value = 0;
		for (int i = 0; i < count; i++)
			value = value << 8 | data[offset + i] & 0xff;
		return value;
	}

	/**
	 * Reads one header packet: a positive value (the header type) while headers are read, 0 at the
	 * first frame packet after all three headers, negative for a bad or missing header.
	 */
	public int decodeHeader(TheoraInfo info, TheoraComment comment, OggPacket packet) {
		byte[] data = packet.getData();
		if (data.length < 1)
			return -1;
		int type = data[0] & 0xff;
		if ((type & 0x80) == 0)
			return identified && comment.read && setupRead ? 0 : -1;
		if (data.length < 7 || data[1] != 't' || data[2] != 'h' || data[3] != 'e' || data[4] != 'o'
				|| data[5] != 'r' || data[6] != 'a')
			return -1;
		if (type == 0x80) {
			if (data.length < 42)
				return -1;
			info.frameWidth = bits(data, 14, 3);
			info.frameHeight = bits(data, 17, 3);
			info.fpsNumerator = bits(data, 22, 4);
			info.fpsDenominator = bits(data, 26, 4);
			info.keyFrameShift = (data[40] & 3) << 3 | (data[41] & 0xff) >> 5;
			identified = true;
		} else if (type == 0x81) {
			if (!identified)
				return -1;
			comment.read = true;
		} else if (type == 0x82) {
			if (!identified || !comment.read)
				return -1;
			setupRead = true;
		} else
			return -1;
		return type;
	}

	/** Releases the setup. */
	public void b() {
		identified = setupRead = false;
	}
}
