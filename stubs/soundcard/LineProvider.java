// Stands in for a sound card: a Java Sound mixer whose output lines take PCM bytes at the line's rate and drop them.
package soundcard;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Java Sound finds this provider through META-INF/services. It offers its mixer only on a machine
 * where no other provider has a mixer with an output line (no sound card), so a real device is
 * always taken first.
 */
public final class LineProvider extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Stand-in line", "client", "Output lines that play into nothing at their own rate", "1.0") {
	};
	private static final NullMixer MIXER = new NullMixer();
	private static Boolean offered;

	@Override
	public Mixer.Info[] getMixerInfo() {
		return offered() ? new Mixer.Info[] { INFO } : new Mixer.Info[0];
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != INFO || !offered())
			throw new IllegalArgumentException("no mixer " + info);
		return MIXER;
	}

	/** Whether no other provider has a mixer with an output line (asked once). */
	private static synchronized boolean offered() {
		if (offered == null) {
			offered = true;
			Line.Info output = new Line.Info(SourceDataLine.class);
			for (MixerProvider provider : ServiceLoader.load(MixerProvider.class)) {
				if (provider instanceof LineProvider)
					continue;
				for (Mixer.Info info : provider.getMixerInfo()) {
					if (provider.getMixer(info).isLineSupported(output))
						offered = false;
				}
			}
		}
		return offered;
	}

	/** Things common to the mixer and its lines: open state and no controls. */
	abstract static class BaseLine implements Line {
		volatile boolean open;

		@Override
		public void open() {
			open = true;
		}

		@Override
		public void close() {
			open = false;
		}

		@Override
		public boolean isOpen() {
			return open;
		}

		@Override
		public Control[] getControls() {
			return new Control[0];
		}

		@Override
		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		@Override
		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no control " + control);
		}

		@Override
		public void addLineListener(LineListener listener) {
		}

		@Override
		public void removeLineListener(LineListener listener) {
		}
	}

	/** The mixer: hands out output lines for PCM formats and keeps the open ones. */
	static final class NullMixer extends BaseLine implements Mixer {
		private final List<OutputLine> lines = new ArrayList<>();

		@Override
		public Mixer.Info getMixerInfo() {
			return INFO;
		}

		@Override
		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		@Override
		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { new Line.Info(SourceDataLine.class) };
		}

		@Override
		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		@Override
		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? new Line.Info[] { info } : new Line.Info[0];
		}

		@Override
		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		@Override
		public boolean isLineSupported(Line.Info info) {
			if (!info.getLineClass().isAssignableFrom(SourceDataLine.class))
				return false;
			if (info instanceof DataLine.Info) {
				for (AudioFormat format : ((DataLine.Info) info).getFormats()) {
					if (!format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED) && !format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED))
						return false;
				}
			}
			return true;
		}

		/** A new output line in the info's first format and buffer size (CD quality, 1 s by default). */
		@Override
		public Line getLine(Line.Info info) {
			if (!isLineSupported(info))
				throw new IllegalArgumentException("not supported: " + info);
			AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
			int bufferSize = AudioSystem.NOT_SPECIFIED;
			if (info instanceof DataLine.Info) {
				DataLine.Info data = (DataLine.Info) info;
				if (data.getFormats().length > 0)
					format = data.getFormats()[0];
				bufferSize = data.getMaxBufferSize();
			}
			return new OutputLine(this, format, bufferSize);
		}

		@Override
		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		@Override
		public synchronized Line[] getSourceLines() {
			return lines.toArray(new Line[0]);
		}

		@Override
		public Line[] getTargetLines() {
			return new Line[0];
		}

		@Override
		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("no synchronization");
		}

		@Override
		public void unsynchronize(Line[] lines) {
			throw new IllegalArgumentException("no synchronization");
		}

		@Override
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		synchronized void opened(OutputLine line, boolean open) {
			lines.remove(line);
			if (open)
				lines.add(line);
		}
	}

	/**
	 * An output line: its buffer empties at the format's frame rate while the line runs, the bytes
	 * go nowhere; write blocks while the buffer is full, as a sound card's line does.
	 */
	static final class OutputLine extends BaseLine implements SourceDataLine {
		private final NullMixer mixer;
		private AudioFormat format;
		private int bufferSize;
		private boolean running;
		private int queued;
		private long played;
		private double due;
		private long lastTime;
		private float level;

		OutputLine(NullMixer mixer, AudioFormat format, int bufferSize) {
			this.mixer = mixer;
			this.format = format;
			this.bufferSize = bufferSize;
		}

		@Override
		public Line.Info getLineInfo() {
			return new DataLine.Info(SourceDataLine.class, format, bufferSize);
		}

		@Override
		public void open() {
			open(format, bufferSize);
		}

		@Override
		public void open(AudioFormat format) {
			open(format, AudioSystem.NOT_SPECIFIED);
		}

		@Override
		public synchronized void open(AudioFormat format, int bufferSize) {
			int frame = format.getFrameSize();
			if (bufferSize == AudioSystem.NOT_SPECIFIED)
				bufferSize = (int) format.getFrameRate() * frame;
			this.format = format;
			this.bufferSize = bufferSize / frame * frame;
			queued = 0;
			played = 0;
			due = 0;
			super.open();
			mixer.opened(this, true);
		}

		@Override
		public synchronized void close() {
			running = false;
			super.close();
			mixer.opened(this, false);
			notifyAll();
		}

		/** Plays what is due since the last call: frame rate frames a second while running. */
		private void play() {
			long now = System.nanoTime();
			if (running && queued > 0) {
				due += (now - lastTime) * (double) format.getFrameRate() / 1e9;
				int frames = (int) Math.min(due, queued / format.getFrameSize());
				queued -= frames * format.getFrameSize();
				played += frames;
				due -= frames;
			} else
				due = 0;
			lastTime = now;
		}

		@Override
		public synchronized int write(byte[] data, int offset, int length) {
			if (length % format.getFrameSize() != 0)
				throw new IllegalArgumentException("not whole frames: " + length);
			int written = 0;
			while (written < length && open) {
				play();
				int take = Math.min(bufferSize - queued, length - written);
				if (take > 0) {
					measure(data, offset + written, take);
					queued += take;
					written += take;
				} else {
					try {
						wait(1);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
			return written;
		}

		/** The level of the bytes written last: their peak against full scale (16-bit PCM only). */
		private void measure(byte[] data, int offset, int length) {
			if (format.getSampleSizeInBits() != 16) {
				level = AudioSystem.NOT_SPECIFIED;
				return;
			}
			int peak = 0;
			boolean big = format.isBigEndian();
			for (int i = offset; i + 1 < offset + length; i += 2) {
				int sample = big ? data[i] << 8 | data[i + 1] & 0xff : data[i + 1] << 8 | data[i] & 0xff;
				peak = Math.max(peak, Math.abs(sample));
			}
			level = peak / 32768f;
		}

		@Override
		public synchronized void drain() {
			while (open && running && queued > 0) {
				play();
				try {
					wait(1);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		@Override
		public synchronized void flush() {
			play();
			queued = 0;
		}

		@Override
		public synchronized void start() {
			play();
			running = true;
		}

		@Override
		public synchronized void stop() {
			play();
			running = false;
		}

		@Override
		public synchronized boolean isRunning() {
			return running;
		}

		@Override
		public synchronized boolean isActive() {
			play();
			return running && queued > 0;
		}

		@Override
		public AudioFormat getFormat() {
			return format;
		}

		@Override
		public int getBufferSize() {
			return bufferSize;
		}

		@Override
		public synchronized int available() {
			play();
			return bufferSize - queued;
		}

		@Override
		public int getFramePosition() {
			return (int) getLongFramePosition();
		}

		@Override
		public synchronized long getLongFramePosition() {
			play();
			return played;
		}

		@Override
		public long getMicrosecondPosition() {
			return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
		}

		@Override
		public float getLevel() {
			return level;
		}
	}
}
