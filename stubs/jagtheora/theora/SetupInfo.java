// Stands in for the native jagtheora library's Theora setup: reads the header packets with libtheora's th_decode_headerin (through Libtheora).
package jagtheora.theora;

import com.sun.jna.Memory;
import com.sun.jna.Native;

import jagtheora.ogg.OggPacket;

/** Reads the three Theora header packets; holds libtheora's th_setup_info once the setup header is read. */
public class SetupInfo {

	/** The th_setup_info pointer, null until the setup header. */
	final Memory setup = new Memory(Native.POINTER_SIZE);

	public SetupInfo() {
		setup.setPointer(0, null);
	}

	/**
	 * Reads one header packet: a positive value while headers are still to come, 0 once the setup
	 * header (the last one) is read, so the packet after it is the first frame; negative for a bad
	 * or missing header.
	 */
	public int decodeHeader(TheoraInfo info, TheoraComment comment, OggPacket packet) {
		int result = Libtheora.call("th_decode_headerin", info.info, comment.comment, setup, new Libtheora.NativePacket(packet));
		if (result > 0)
			info.read();
		return result > 0 && setup.getPointer(0) != null ? 0 : result;
	}

	/** Releases the setup. */
	public void b() {
		Libtheora.run("th_setup_free", setup.getPointer(0));
		setup.setPointer(0, null);
	}
}
