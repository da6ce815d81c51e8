// Stands in for the native jagtheora library's Ogg stream state: hands on to the jorbis library's com.jcraft.jogg.StreamState.
package jagtheora.ogg;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.StreamState;

/** One logical Ogg stream: takes its pages and hands out its packets. */
public class OggStreamState {

	private final StreamState stream = new StreamState();
	private Packet peeked;

	public OggStreamState(int serialNumber) {
		stream.init(serialNumber);
	}

	/** Adds a page of this stream; false when it does not belong to it or is damaged. */
	public boolean pageIn(OggPage page) {
		return stream.pagein(page.page) == 0;
	}

	/** Copies the next packet into packet without taking it: 1 when there is one, 0 when not. */
	public int packetPeek(OggPacket packet) {
		if (peeked == null) {
			Packet next = new Packet();
			int result = stream.packetout(next);
			if (result != 1)
				return result;
			// The packet points into the stream's buffer, which the next pageIn moves: keep a copy.
			next.packet_base = java.util.Arrays.copyOfRange(next.packet_base, next.packet, next.packet + next.bytes);
			next.packet = 0;
			peeked = next;
		}
		packet.copyFrom(peeked);
		return 1;
	}

	/** Takes the next packet into packet: 1 when there is one, 0 when more pages are needed. */
	public int packetOut(OggPacket packet) {
		if (peeked != null) {
			packet.copyFrom(peeked);
			peeked = null;
			return 1;
		}
		return stream.packetout(packet.packet);
	}

	/** Takes and drops the next packet: 1 when there was one. */
	public int packetOut() {
		if (peeked != null) {
			peeked = null;
			return 1;
		}
		return stream.packetout(new Packet());
	}

	/** Releases the state. */
	public void b() {
		peeked = null;
		stream.clear();
	}
}
