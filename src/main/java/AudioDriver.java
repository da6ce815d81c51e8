import java.awt.Component;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Platform audio driver used by DriverSoundStream (on the Microsoft JVM a native driver): here it
 * plays each stream id on its own Java Sound line, as signed 16-bit little-endian PCM.
 */
class AudioDriver {

	private AudioFormat format;
	private boolean stereo;
	private final SourceDataLine[] lines = new SourceDataLine[2];
	private final int[] lineFrames = new int[2];
	private byte[] bytes;

	/** Sets the output format; check and component are not needed here. */
	void init(boolean stereo, int sampleRate, int check, Component component) {
		this.stereo = stereo;
		format = new AudioFormat(sampleRate, 16, stereo ? 2 : 1, true, false);
		bytes = new byte[256 << (stereo ? 2 : 1)];
	}

	/** Opens the line of stream id with room for frames frames. */
	void open(int check, int id, int frames) throws LineUnavailableException {
		close(57, id);
		SourceDataLine line = AudioSystem.getSourceDataLine(format);
		line.open(format, frames << (stereo ? 2 : 1));
		line.start();
		lines[id] = line;
		lineFrames[id] = frames;
	}

	/** Writes one block of 256 frames (24-bit mixer samples) to stream id. */
	void write(int id, int[] samples) {
		SourceDataLine line = lines[id];
		if (line == null)
			return;
		int count = 256 << (stereo ? 1 : 0);
		for (int i = 0; i < count; i++) {
			int sample = samples[i];
			if ((sample + 8388608 & ~0xffffff) != 0)
				sample = 8388607 ^ sample >> 31;
			bytes[i * 2] = (byte) (sample >> 8);
			bytes[i * 2 + 1] = (byte) (sample >> 16);
		}
		line.write(bytes, 0, count * 2);
	}

	/** Frames still queued on stream id. */
	int getPosition(int check, int id) {
		SourceDataLine line = lines[id];
		if (line == null)
			return 0;
		return lineFrames[id] - (line.available() >> (stereo ? 2 : 1));
	}

	/** Drops what is queued on stream id. */
	void flush(byte check, int id) {
		if (lines[id] != null)
			lines[id].flush();
	}

	/** Closes the line of stream id. */
	void close(int check, int id) {
		if (lines[id] != null) {
			lines[id].close();
			lines[id] = null;
		}
	}
}
