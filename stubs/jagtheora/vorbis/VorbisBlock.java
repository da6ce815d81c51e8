// Stands in for the native jagtheora library's Vorbis block: hands on to the jorbis library's com.jcraft.jorbis.Block.
package jagtheora.vorbis;

import com.jcraft.jorbis.Block;

import jagtheora.ogg.OggPacket;

/** One Vorbis audio packet being synthesized. */
public class VorbisBlock {

	final Block block;
	long granulePos = -1L;

	public VorbisBlock(DSPState state) {
		block = new Block(state.dsp);
	}

	/** Decodes packet into this block: 0 on success. */
	public int synthesis(OggPacket packet) {
		granulePos = packet.getGranulePos();
		return block.synthesis(packet.jorbisPacket());
	}

	/** Releases the block. */
	public void b() {
		block.clear();
	}
}
