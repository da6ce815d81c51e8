/*
 * Plays mixed samples through a Java Sound SourceDataLine. open must run first: it checks the
 * mixer names for a matching one and builds the 16-bit signed little-endian format and the byte
 * buffer. openLine then obtains and starts a line sized from a frame count, writeSamples converts
 * the shared int samples into that buffer, and getPosition reports the frames still queued. flush
 * reopens the line when the matching mixer was seen.
 */
import java.awt.Component;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

final class JavaSoundStream extends SoundStream {
	private boolean soundmaxMixer = false;
	private int bufferFrames;
	private byte[] buffer;
	private SourceDataLine line;
	private AudioFormat format;
	static Class sourceDataLineClass;

	/**
	 * Returns null when the class is not found; the wrapped error is only printed, because its
	 * throw is caught at once.
	 */
	static Class loadClass(String string) {
		Class cls = null;
		try {
			cls = Class.forName(string);
		} catch (ClassNotFoundException exception) {
			try {
				throw new NoClassDefFoundError().initCause(exception);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		return cls;
	}

	@Override
	final void writeSamples() {
		// Each call covers 256 frames, which is 512 values for two channels, and each value
		// becomes two bytes.
		int bytecount = 256;
		if (AudioMode.stereo) bytecount <<= 1;
		for (int j = 0; j < bytecount; j++) {
			int sample = samples[j];
			// Values outside -8388608..8388607 are clamped: a positive one becomes 8388607 and a
			// negative one becomes 8388607 ^ -1 = -8388608. For example, 9000000 becomes 8388607.
			if ((sample + 8388608 & ~0xffffff) != 0) sample = 8388607 ^ sample >> 31;
			// Bits 8 to 23 are stored low byte first, which matches the little-endian format; bits
			// 0 to 7 are dropped.
			buffer[0 + (j * 2)] = (byte) (sample >> 8);
			buffer[1 + (j * 2)] = (byte) (sample >> 16);
		}
		this.line.write(this.buffer, 0, bytecount << 1);
	}

	@Override
	final void openLine(int i) throws LineUnavailableException {
		try {
			// The line size is in bytes: frames << 2 for stereo and << 1 for mono, so 2048 stereo
			// frames ask for 8192 bytes.
			this.line = ((SourceDataLine)
					AudioSystem.getLine(new javax.sound.sampled.DataLine.Info((sourceDataLineClass != null ? sourceDataLineClass : (sourceDataLineClass = loadClass("javax.sound.sampled.SourceDataLine"))), (this.format), (i << (AudioMode.stereo ? 2 : 1)))));
			this.line.open();
			this.line.start();
			this.bufferFrames = i;
		} catch (LineUnavailableException lineUnavailableException) {
			// ~count == -2 only when the count is 1. In that case the line is cleared and the
			// failure rethrown; otherwise the request is retried with the size from
			// BitMath.nextPowerOfTwo.
			if (-2 == ~BitCounter.count(i, -86)) {
				this.line = null;
				throw lineUnavailableException;
			}
			openLine(BitMath.nextPowerOfTwo(105, i));
		}
	}

	@Override
	final int getPosition() {
		// Free bytes are turned into frames and subtracted from the line size. For example, 2048
		// frames, stereo, with 4096 bytes free gives 2048 - 1024 = 1024 queued.
		return this.bufferFrames
				- (this.line.available() >> (!AudioMode.stereo ? 1 : 2));
	}

	@Override
	final void open(Component component) {
		Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
		if (mixerInfo != null) {
			Mixer.Info[] infos = mixerInfo;
			for (int i = 0; infos.length > i; i++) {
				Mixer.Info info = infos[i];
				if (info != null) {
					String name = info.getName();
					if (null != name && 0 <= name.toLowerCase().indexOf("soundmax")) this.soundmaxMixer = true;
				}
			}
		}
		this.format = (new AudioFormat((AudioConfig.sampleRate), (16), (AudioMode.stereo ? 2 : 1), true, false));
		// Holds one 256-frame block: 512 bytes for mono or 1024 for stereo.
		this.buffer = new byte[256 << (!AudioMode.stereo ? 1 : 2)];
	}

	@Override
	final void flush() throws LineUnavailableException {
		this.line.flush();
		// With the matching mixer, the flushed line is replaced by a new line of the same byte
		// size, opened and started.
		if (this.soundmaxMixer) {
			this.line.close();
			this.line = null;
			this.line = ((SourceDataLine) AudioSystem.getLine(new DataLine.Info((sourceDataLineClass != null ? sourceDataLineClass : (sourceDataLineClass = loadClass("javax.sound.sampled.SourceDataLine"))), this.format, (this.bufferFrames << (AudioMode.stereo ? 2 : 1)))));
			this.line.open();
			this.line.start();
		}
	}

	@Override
	final void close() {
		// The null check lets close run again after an earlier close or a failed openLine.
		if (null != this.line) {
			this.line.close();
			this.line = null;
		}
	}
}
