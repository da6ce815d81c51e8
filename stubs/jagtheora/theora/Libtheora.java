// Binds Debian's libtheora decoder (libtheoradec.so.1, package libtheora0) through JNA for the theora stand-in classes.
package jagtheora.theora;

import com.jcraft.jogg.Packet;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import jagtheora.ogg.OggPacket;

/** Calls into libtheora's decoder; Packet is an OggPacket as libtheora's ogg_packet. */
final class Libtheora {
	private static final NativeLibrary LIBRARY = NativeLibrary.getInstance("libtheoradec.so.1");

	private Libtheora() {
	}

	static int call(String function, Object... args) {
		return LIBRARY.getFunction(function).invokeInt(args);
	}

	static void run(String function, Object... args) {
		LIBRARY.getFunction(function).invokeVoid(args);
	}

	static com.sun.jna.Pointer pointer(String function, Object... args) {
		return LIBRARY.getFunction(function).invokePointer(args);
	}

	static long int64(String function, Object... args) {
		return LIBRARY.getFunction(function).invokeLong(args);
	}

	static double real(String function, Object... args) {
		return LIBRARY.getFunction(function).invokeDouble(args);
	}

	/** ogg_packet: the data pointer, then bytes, b_o_s, e_o_s (C longs), granulepos, packetno (64 bits). */
	static final class NativePacket extends Memory {
		private final Memory data;

		NativePacket(OggPacket packet) {
			super(Native.POINTER_SIZE + 3 * Native.LONG_SIZE + 16);
			Packet p = packet.jorbisPacket();
			data = new Memory(Math.max(1, p.bytes));
			if (p.bytes > 0)
				data.write(0, p.packet_base, p.packet, p.bytes);
			int at = Native.POINTER_SIZE;
			setPointer(0, data);
			for (long value : new long[] { p.bytes, p.b_o_s, p.e_o_s }) {
				if (Native.LONG_SIZE == 8)
					setLong(at, value);
				else
					setInt(at, (int) value);
				at += Native.LONG_SIZE;
			}
			setLong(at, p.granulepos);
			setLong(at + 8, p.packetno);
		}
	}
}
