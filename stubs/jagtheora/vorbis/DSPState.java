// Stands in for the native jagtheora library's Vorbis synthesis state: hands on to the jorbis library's com.jcraft.jorbis.DspState.
package jagtheora.vorbis;

import com.jcraft.jorbis.DspState;

/** Vorbis synthesis: takes decoded blocks and hands out PCM samples. */
public class DSPState {

	final DspState dsp = new DspState();
	private final VorbisInfo info;
	private final float[][][] pcm = new float[1][][];
	private int[] index;
	private long granulePos = -1L;

	public DSPState(VorbisInfo info) {
		this.info = info;
		dsp.synthesis_init(info.info);
		index = new int[info.channels];
	}

	/** Adds a synthesized block. */
	public void blockIn(VorbisBlock block) {
		dsp.synthesis_blockin(block.block);
		if (block.granulePos != -1L)
			granulePos = block.granulePos;
	}

	/** The PCM samples ready, one float array per channel (each -1..1), possibly empty. */
	public float[][] pcmOut(int channels) {
		if (index.length < channels)
			index = new int[channels];
		int samples = dsp.synthesis_pcmout(pcm, index);
		float[][] out = new float[channels][samples];
		for (int c = 0; c < channels && samples > 0; c++) // jorbis leaves pcm unset when none are ready
			System.arraycopy(pcm[0][c], index[c], out[c], 0, samples);
		return out;
	}

	/** Marks samples as taken. */
	public void read(int samples) {
		dsp.synthesis_read(samples);
	}

	/** Time in seconds of the last granule position seen, -1 when none is known. */
	public double granuleTime() {
		if (granulePos == -1L || info.rate == 0)
			return -1.0D;
		return (double) granulePos / info.rate;
	}

	/** Releases the state. */
	public void b() {
		dsp.clear();
	}
}
