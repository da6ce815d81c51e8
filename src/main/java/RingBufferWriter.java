/*
 * Queues the bytes that callers write in a fixed ring and copies them to an OutputStream on a
 * daemon thread that the constructor starts. writeBytes and run share readPos, writePos and
 * ioException under the object's lock. The writer moves writePos on and wakes the drainer, and the
 * drainer moves readPos on after each write. A failing stream, or a call to close, sets
 * ioException: the drainer then stops, and later writes throw.
 */
import java.io.IOException;
import java.io.OutputStream;

final class RingBufferWriter implements Runnable {
	/** Direct3D texture stage colour operation D3DTOP_MODULATE (WaterShaderState). */
	static int modulateOp = 4;

	static RenderBenchmark benchmark = new RenderBenchmark();
	static int modeChangeCount;
	static int joinCount;
	static int writeCount;
	static int flushCount;
	static int updateCount;
	static int runCount;

	/**
	 * When value is below divisor, the settings go into shared fields and DrawHelper.scale becomes
	 * getValue divided by divisor, at least 1. Otherwise they are passed to
	 * RenderContext.configure.
	 */
	static final void configureDisplay(boolean fullscreen, int lastFrame, int width, int divisor, int height, GroupCache groupCache, int value) {
		if (value < divisor) {
			TileEffectSub2.groupCache = groupCache;
			LinkedNodeSub49Sub36.stateFlag = 1;
			IconSpritesSub1.lastFrame = lastFrame;
			ValueStateSub14.netHelper = null;
			SpriteSub1.width = width;
			SceneUtil2.height = height;
			GraphicsState.fullscreen = fullscreen;
			DrawHelper.scale = LocationDefinitionCache.netHelper.getValue((byte) -12) / divisor;
			if (DrawHelper.scale < 1) {
				DrawHelper.scale = 1;
			}
		} else {
			RenderContext.configure(groupCache, false, width, fullscreen, lastFrame, height);
		}

		++updateCount;
	}

	public static void resetStatics(byte marker) {
		benchmark = null;
		int remainder = -77 % ((57 - marker) / 46);
	}

	private OutputStream output;
	private int bufferSize;
	private byte[] buffer;
	private int readPos = 0;
	private int writePos = 0;
	private IOException ioException;
	private Thread thread;

	RingBufferWriter(OutputStream out, int capacity) {
		output = out;
		// One slot always stays empty, so readPos == writePos means the ring is empty. A capacity
		// of 4 gives a 5-byte array that holds at most 4 pending bytes.
		bufferSize = capacity + 1;
		buffer = new byte[bufferSize];
		// Background thread drains the ring buffer into the output stream.
		thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	final void writeBytes(int offset, int length, byte marker, byte[] data) throws IOException {
		++writeCount;
		// ~offset > -1 means offset < 0, and ~(offset+length) < ~data.length means offset+length >
		// data.length. Either case rejects the call.
		if (length < 0 || ~offset > -1 || ~(offset + length) < ~data.length) {
			throw new IOException();
		} else {
			synchronized (this) {
				if (ioException != null) {
					throw new IOException(ioException.toString());
				}

				// The free count leaves out the reserved slot. With bufferSize 5, readPos 1 and
				// writePos 3, free is 5 - 3 + 0 = 2.
				int free;
				if (readPos > writePos) {
					free = -1 + readPos - writePos;
				} else {
					free = bufferSize + -writePos + (readPos - 1);
				}

				if (marker < 62) {
					ioException = null;
				}

				// A write larger than the free space is rejected whole; none of it is copied.
				if (length > free) {
					throw new IOException("");
				}

				// This test means writePos + length <= bufferSize, so the data fits before the end
				// of the array.
				if (~bufferSize <= ~(writePos + length)) {
					ArrayUtil.copy(data, offset, buffer, writePos, length);
				} else {
					// Wraps around the end of the buffer.
					int firstPart = bufferSize + -writePos;
					// With bufferSize 5, writePos 3 and length 4, firstPart is 2. Bytes go to
					// slots 3 and 4, then to slots 0 and 1, and writePos becomes 7 % 5 = 2.
					ArrayUtil.copy(data, offset, buffer, writePos, firstPart);
					ArrayUtil.copy(data, offset - -firstPart, buffer, 0, -firstPart + length);
				}

				writePos = (writePos - -length) % bufferSize;
				// Wakes the drainer if it is waiting in run.
				this.notifyAll();
			}
		}
	}

	final void discardOutput(boolean resetWritePos) {
		++modeChangeCount;
		output = new NullOutputStream();
		if (resetWritePos) {
			synchronized (this) {
				// Pending bytes are dropped by emptying the buffer.
				writePos = readPos;
			}
		}
	}

	/**
	 * Sets ioException so the drainer returns at its next check, then joins it. Bytes still queued
	 * at that point are not written.
	 */
	final void close(int mode) {
		synchronized (this) {
			if (ioException == null) {
				ioException = new IOException("");
			}

			this.notifyAll();
		}

		++joinCount;

		try {
			thread.join();
			if (mode != 1) {
				configureDisplay(false, 4, 21, 118, 52, null, -53);
			}
		} catch (InterruptedException e) {
			;
		}

	}

	@Override
	public final void run() {
		++runCount;

		while (true) {
			int available;
			synchronized (this) {
				while (true) {
					if (ioException != null) {
						return;
					}

					// This test means writePos < readPos, so the pending bytes wrap past the end
					// of the array.
					if (~writePos > ~readPos) {
						available = writePos + (-readPos + bufferSize);
					} else {
						available = writePos - readPos;
					}

					if (available > 0) {
						break;
					}

					try {
						this.wait();
					} catch (InterruptedException e) {
						;
					}
				}
			}

			try {
				// Pending bytes that cross the end are written in two pieces: the tail up to
				// bufferSize, then the rest from index 0.
				if (available + readPos > bufferSize) {
					int tail = bufferSize - readPos;
					output.write(buffer, readPos, tail);
					output.write(buffer, 0, -tail + available);
				} else {
					output.write(buffer, readPos, available);
				}
			} catch (IOException e) {
				synchronized (this) {
					ioException = e;
					return;
				}
			}

			// readPos moves only after the write returns, so writeBytes cannot reuse slots that
			// are still being written out.
			synchronized (this) {
				readPos = (available + readPos) % bufferSize;
			}
		}
	}
}
