// Stands in for the game server's packet writing: one packet to the client, its payload built in the byte forms and bit fields the client's readers undo.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A packet to the client: its opcode (the type's index in the client's list of packet types,
 * WorkerState.getBuffers), its size kind (a fixed byte count, {@link #BYTE_SIZE} or
 * {@link #SHORT_SIZE}) and its payload. {@link PlayerSession#send} puts the opcode (masked with
 * the session's cipher) and the size in front.
 */
final class Packet {
	/** The size goes in one byte, or in two, before the payload. */
	static final int BYTE_SIZE = -1, SHORT_SIZE = -2;

	final int opcode;
	final int sizeKind;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int bits;
	private int bitCount;

	Packet(int opcode, int sizeKind) {
		this.opcode = opcode;
		this.sizeKind = sizeKind;
	}

	Packet b(int value) {
		out.write(value);
		return this;
	}

	Packet bytes(byte[] values) {
		out.write(values, 0, values.length);
		return this;
	}

	Packet shortBE(int value) {
		return b(value >> 8).b(value);
	}

	/** Little-endian. */
	Packet shortLE(int value) {
		return b(value).b(value >> 8);
	}

	/** High byte first, the low byte plus 128. */
	Packet shortBE128(int value) {
		return b(value >> 8).b(value + 128);
	}

	Packet medium(int value) {
		return b(value >> 16).shortBE(value);
	}

	Packet intBE(int value) {
		return shortBE(value >> 16).shortBE(value);
	}

	/** A byte below 128, else a short plus 32768. */
	Packet smart(int value) {
		return value < 128 ? b(value) : shortBE(value + 32768);
	}

	/** 128 minus the value. */
	Packet negated(int value) {
		return b(128 - value);
	}

	/** Cp1252 text (here Latin-1) ending in 0. */
	Packet string(String text) {
		return bytes(text.getBytes(StandardCharsets.ISO_8859_1)).b(0);
	}

	/** The next count bits of value, most significant first. */
	Packet bits(int count, int value) {
		for (int i = count - 1; i >= 0; i--) {
			bits = bits << 1 | (value >> i & 1);
			if (++bitCount == 8) {
				out.write(bits);
				bits = bitCount = 0;
			}
		}
		return this;
	}

	/** Ends bit access: the last byte filled with zero bits. */
	Packet align() {
		return bitCount == 0 ? this : bits(8 - bitCount, 0);
	}

	byte[] payload() {
		return out.toByteArray();
	}
}
