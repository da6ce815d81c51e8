// Stands in for the native jagtheora library's Theora decoder (plain stand-in: keeps the frame clock, does not decode pictures; frames stay black).
package jagtheora.theora;

import jagtheora.ogg.OggPacket;

/** Theora decoder: follows the frame clock of the packets and hands out frames. */
public class DecoderContext {

	private final TheoraInfo info;
	private long frameIndex = -1L;
	private int postProcessingLevel;

	public DecoderContext(TheoraInfo info, SetupInfo setup) {
		this.info = info;
	}

	/** Takes a frame packet: 0 when accepted, negative for a header or empty packet. */
	public int decodePacketIn(OggPacket packet, GranulePos position) {
		if (packet.isKeyFrame() < 0)
			return -1;
		long granule = packet.getGranulePos();
		if (granule >= 0L) {
			int shift = info.keyFrameShift;
			frameIndex = (granule >> shift) + (granule & (1L << shift) - 1L);
		} else
			frameIndex++;
		int shift = info.keyFrameShift;
		position.value = frameIndex < 0L ? -1L : frameIndex << shift;
		return 0;
	}

	/** The frame number of position. */
	public long granuleFrame(GranulePos position) {
		if (position.value < 0L)
			return -1L;
		int shift = info.keyFrameShift;
		return (position.value >> shift) + (position.value & (1L << shift) - 1L);
	}

	/** The end time in seconds of the frame at position, -1 when unknown. */
	public double granuleTime(GranulePos position) {
		long frame = granuleFrame(position);
		if (frame < 0L || info.a())
			return -1.0D;
		return (double) (frame + 1L) * info.fpsDenominator / info.fpsNumerator;
	}

	/** Writes the current picture into frame: 0 when done. The stand-in has no picture: black. */
	public int decodeFrame(Frame frame) {
		if (frame.pixels == null)
			return -1;
		java.util.Arrays.fill(frame.pixels, 0xff000000);
		return 0;
	}

	public int getMaxPostProcessingLevel() {
		return 0;
	}

	public void setPostProcessingLevel(int level) {
		postProcessingLevel = level;
	}

	/** Releases the decoder. */
	public void b() {
		frameIndex = -1L;
	}
}
