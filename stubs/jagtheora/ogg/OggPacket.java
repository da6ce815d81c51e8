// Stands in for the native jagtheora library's Ogg packet: hands on to the jorbis library's com.jcraft.jogg.Packet.
package jagtheora.ogg;

import com.jcraft.jogg.Packet;

/** One Ogg packet, filled by OggStreamState.packetOut/packetPeek. */
public class OggPacket {

	final Packet packet = new Packet();

	public OggPacket() {
	}

	/** Releases the packet (drops the reference to its data). */
	public void b() {
		packet.packet_base = null;
		packet.packet = 0;
		packet.bytes = 0;
	}

	/** A copy of the packet bytes. */
	public byte[] getData() {
		byte[] data = new byte[packet.bytes];
		if (packet.packet_base != null)
			System.arraycopy(packet.packet_base, packet.packet, data, 0, packet.bytes);
		return data;
	}

	private boolean hasHeader(int type, String codec) {
		if (packet.packet_base == null || packet.bytes < 1 + codec.length())
			return false;
		if ((packet.packet_base[packet.packet] & 0xff) != type)
			return false;
		for (int i = 0; i < codec.length(); i++) {
			if (packet.packet_base[packet.packet + 1 + i] != codec.charAt(i))
				return false;
		}
		return true;
	}

	/** True for the identification header of a Theora stream. */
	public boolean isTheora() {
		return hasHeader(0x80, "theora");
	}

	/** True for the identification header of a Vorbis stream. */
	public boolean isVorbis() {
		return hasHeader(0x01, "vorbis");
	}

	/** For a Theora packet: 1 for a key frame, 0 for another frame, -1 for a header or an empty packet. */
	public int isKeyFrame() {
		if (packet.packet_base == null || packet.bytes < 1)
			return -1;
		int first = packet.packet_base[packet.packet] & 0xff;
		if ((first & 0x80) != 0)
			return -1;
		return (first & 0x40) == 0 ? 1 : 0;
	}

	/** Granule position of the packet, -1 when unknown. */
	public long getGranulePos() {
		return packet.granulepos;
	}

	void copyFrom(Packet source) {
		packet.packet_base = source.packet_base;
		packet.packet = source.packet;
		packet.bytes = source.bytes;
		packet.b_o_s = source.b_o_s;
		packet.e_o_s = source.e_o_s;
		packet.granulepos = source.granulepos;
		packet.packetno = source.packetno;
	}

	/** The jorbis packet inside (for the vorbis classes). */
	public Packet jorbisPacket() {
		return packet;
	}
}
