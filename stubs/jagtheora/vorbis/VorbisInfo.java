// Stands in for the native jagtheora library's Vorbis info: hands on to the jorbis library's com.jcraft.jorbis.Info.
package jagtheora.vorbis;

import com.jcraft.jorbis.Info;

import jagtheora.ogg.OggPacket;

/** Stream settings of a Vorbis stream, read from its three header packets. */
public class VorbisInfo {

	final Info info = new Info();
	public int channels;
	public int rate;

	public VorbisInfo() {
		info.init();
	}

	/** Reads one header packet: 0 when accepted, negative on a bad header. */
	public int headerIn(VorbisComment comment, OggPacket packet) {
		int result = info.synthesis_headerin(comment.comment, packet.jorbisPacket());
		channels = info.channels;
		rate = info.rate;
		return result;
	}

	/** Releases the info. */
	public void b() {
		info.clear();
	}
}
