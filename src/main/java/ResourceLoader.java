/*
 * Fetches keyed resources over one stream connection using four request queues. Urgent requests
 * wait in one queue until process sends them and then move to a second; non-urgent ones go through
 * a third and a fourth the same way. process also reads 8-byte response headers, matches each one
 * to a sent request by key, and fills that request's buffer from 512-byte blocks, reversing the
 * XOR with xorKey when the key is nonzero. connect installs a stream and puts every sent but
 * unanswered request back in line to be sent again. Any I/O failure drops the stream, sets status
 * to -2 and increments stateVersion.
 */
import java.io.IOException;

final class ResourceLoader {
	/** The loading screen shown while the client starts (TimeSource.updateProgress), or null. */
	static LoadingScreen loadingScreen;

	/** Shared int work array, reallocated by ShadowCacheState.allocateArrays. */
	static int[] loaderWork;
	/**
	 * Zero until the first disconnect, so bytes are not XORed until then.
	 */
	private byte xorKey = 0;
	private LinkedQueue primaryQueue = new LinkedQueue();
	private LinkedQueue secondaryQueue = new LinkedQueue();
	private LinkedQueue tertiaryQueue = new LinkedQueue();
	private LinkedQueue quaternaryQueue = new LinkedQueue();
	private ResourceRequest currentRequest;
	private Buffer writeBuffer = new Buffer(4);
	/**
	 * Holds an 8-byte response header, or the single marker byte read between payload blocks.
	 */
	private Buffer readBuffer;
	private FontCacheBank connection;
	private long lastTime;
	private int elapsed;
	/**
	 * Incremented on each connection loss so callers can tell a new connection apart from the old
	 * one.
	 */
	volatile int stateVersion = 0;
	volatile int status = 0;
	/** Errors since the last verified file (CachedArchive resets it). */
	volatile int errorCount = 0;
	/** Connection retries since the last verified file. */
	volatile int retryCount = 0;

	static ModelType modelType;

	static double sentinelValue;

	static int disconnectCount;

	static int updateCount;

	public static int totalCount;

	static int readyCount;

	static int sendStatusCount;

	static int closeCallCount;

	static int pendingLowCount;

	static int enqueueCount;

	static int pendingCheckCount;

	static int streamCloseCount;

	static int busyCheckCount;
	static int setStreamCount;
	static int handshakeCount;
	static int flushCount;

	static int[] scratchInts = new int[3];

	static int[] scratchPair = new int[2];

	public ResourceLoader() {
		readBuffer = new Buffer(8);
	}

	/**
	 * Every later call draws a nonzero key: Math.random()*255+1 lies in [1, 256), so the int is 1
	 * to 255, and the byte cast makes 128 to 255 negative but never zero.
	 */
	final void disconnect(int newStatus) {
		disconnectCount++;
		try {
			connection.close(false);
		} catch (Exception e) {
		}
		stateVersion++;
		connection = null;
		xorKey = (byte) (int) (Math.random() * 255.0 + 1.0);
		status = newStatus;
	}

	/**
	 * Returns false only when there is no stream, or the stream just failed, and requests are
	 * still queued; otherwise it returns true.
	 */
	final boolean process(boolean keepOpen) {
		if (connection != null) {
			long now = SystemUtils.currentTime((byte) 112);
			int delta = (int) (-lastTime + now);
			// Caps each step at 200, so one long gap between calls cannot use up the 30000 budget
			// alone. elapsed goes back to 0 whenever bytes arrive.
			if (~delta < -201) {
				delta = 200;
			}
			lastTime = now;
			elapsed += delta;
			if (elapsed > 30000) {
				try {
					connection.close(!keepOpen);
				} catch (Exception e) {
				}
				connection = null;
			}
		}
		updateCount++;
		if (connection == null) {
			if (~getPendingCount(-9692) != -1
					|| getPendingLowCount((byte) -53) != 0) {
				return false;
			}
			return true;
		}
		try {
			connection.checkError((byte) -73);
			Node sub = (ResourceRequest) primaryQueue
					.first((byte) 95);
			for (; sub != null; sub = (ResourceRequest) primaryQueue
					.next(-31355)) {
				// Each request is a 4-byte packet: opcode 1 for urgent (0 below for non-urgent),
				// then the key as three bytes.
				writeBuffer.position = 0;
				writeBuffer.putByte(1, 33);
				writeBuffer.putMedium(-15339, (int) sub.key);
				connection.write(writeBuffer.data, 4, 0, 0);
				secondaryQueue.insertLast(sub, (byte) -123);
			}
			sub = (ResourceRequest) tertiaryQueue.first((byte) -108);
			if (!keepOpen) {
				sentinelValue = -1.0219340766914087;
			}
			for (; sub != null; sub = (ResourceRequest) tertiaryQueue
					.next(-31355)) {
				writeBuffer.position = 0;
				writeBuffer.putByte(0, -86);
				writeBuffer.putMedium(-15339, (int) sub.key);
				connection.write(writeBuffer.data, 4, 0, 0);
				quaternaryQueue.insertLast(sub, (byte) -123);
			}
			for (int attempt = 0; attempt < 100; attempt++) {
				int available = connection.available(0);
				// A negative count from available() is treated as a broken stream.
				if (~available > -1) {
					throw new IOException();
				}
				if (available == 0) {
					break;
				}
				elapsed = 0;
				int headerNeeded = 0;
				// With no current request an 8-byte header is needed. With blockOffset 0 a request
				// is at a block boundary and needs its 1-byte marker. Otherwise payload is read.
				if (currentRequest != null) {
					if (~currentRequest.blockOffset == -1) {
						headerNeeded = 1;
					}
				} else {
					headerNeeded = 8;
				}
				if (headerNeeded > 0) {
					// Reads only what is still missing from the header and never more than is
					// available. For example, position 3 with 10 available reads 5.
					int chunk = -readBuffer.position + headerNeeded;
					if (~chunk < ~available) {
						chunk = available;
					}
					connection.read(chunk, readBuffer.position,
							readBuffer.data, (byte) -121);
					// Undo the stream's XOR obfuscation
					if (~xorKey != -1) {
						for (int index = 0; ~index > ~chunk; index++) {
							readBuffer.data[readBuffer.position + index] = (byte) PatternMaskOperation
									.xorValues(
											readBuffer.data[readBuffer.position
													+ index], xorKey);
						}
					}
					readBuffer.position += chunk;
					if (readBuffer.position >= headerNeeded) {
						if (currentRequest == null) {
							// Parse the 8-byte header and find the matching sent request
							readBuffer.position = 0;
							int kindByte = readBuffer.getUnsignedByte(255);
							int lowBits = readBuffer.getUnsignedShort(false);
							int flagByte = readBuffer.getUnsignedByte(255);
							int size = readBuffer.getInt((byte) 115);
							int index = flagByte & ~0x80;
							int isAlt = ~(flagByte & 0x80) != -1 ? 1 : 0;
							// Java uses only the low five bits of a shift count, so this shifts by
							// 16, the same layout enqueue uses to build a key.
							long key = lowBits + (kindByte << -840252976);
							Object placeholder = null;
							ResourceRequest match;
							if (isAlt == 0) {
								for (match = (ResourceRequest) secondaryQueue
										.first((byte) -88); match != null
										&& key != match.key; match = (ResourceRequest) secondaryQueue
										.next(-31355)) {
								}
							} else {
								for (match = (ResourceRequest) quaternaryQueue
										.first((byte) -113); match != null
										&& match.key != key; match = (ResourceRequest) quaternaryQueue
										.next(-31355)) {
								}
							}
							if (match == null) {
								throw new IOException();
							}
							// A nonzero index byte adds 4 more bytes to what is read after the
							// payload.
							int headerLen = ~index != -1 ? 9 : 5;
							// The second test catches an int overflow of the summed buffer length.
							if (size < 0 || match.padding + headerLen + size < 0) {
								throw new IOException();
							}
							currentRequest = match;
							currentRequest.buffer = new Buffer(
									currentRequest.padding + headerLen
											+ size);
							// The buffer starts with the index byte and the 4-byte size, so
							// payload reading begins at position 5.
							currentRequest.buffer.putByte(index,
									-84);
							currentRequest.buffer.putIntBE(size,
									-122);
							// The 8 header bytes count toward the first 512-byte block, so that
							// block carries only 504 payload bytes.
							currentRequest.blockOffset = 8;
							readBuffer.position = 0;
						} else {
							if (currentRequest.blockOffset != 0) {
								throw new IOException();
							}
							// A block boundary must be followed by 0xFF (read as -1); any other
							// byte drops the current request without an error.
							if (readBuffer.data[0] == -1) {
								currentRequest.blockOffset = 1;
								readBuffer.position = 0;
							} else {
								currentRequest = null;
							}
						}
					}
				} else {
					// Payload comes in 512-byte blocks separated by a 0xFF marker byte
					int chunk = -currentRequest.padding
							+ currentRequest.buffer.data.length;
					int index = 512 + -currentRequest.blockOffset;
					if (~(-currentRequest.buffer.position
							+ chunk) > ~index) {
						index = -currentRequest.buffer.position
								+ chunk;
					}
					if (~available > ~index) {
						index = available;
					}
					connection
							.read(
									index,
									currentRequest.buffer.position,
									currentRequest.buffer.data,
									(byte) -115);
					if (xorKey != 0) {
						for (int offset = 0; ~offset > ~index; offset++) {
							currentRequest.buffer.data[offset
									+ currentRequest.buffer.position] = (byte) PatternMaskOperation
									.xorValues(
											currentRequest.buffer.data[offset
													+ currentRequest.buffer.position],
											xorKey);
						}
					}
					currentRequest.blockOffset += index;
					currentRequest.buffer.position += index;
					if (currentRequest.buffer.position != chunk) {
						if (currentRequest.blockOffset == 512) {
							currentRequest.blockOffset = 0;
						}
					} else {
						// Removes the finished request from its sent queue, so getPendingCount and
						// getPendingLowCount no longer count it.
						currentRequest.unlink(true);
						currentRequest.discarded = false;
						currentRequest = null;
					}
				}
			}
			return true;
		} catch (IOException e) {
			try {
				connection.close(false);
			} catch (Exception ignored) {
			}
			status = -2;
			connection = null;
			stateVersion++;
			// On failure the result follows the same rule as the no-stream case: true only when
			// every queue is empty.
			if (~getPendingCount(-9692) == -1
					&& getPendingLowCount((byte) -53) == 0) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Returns true only for code -21 and when at least 20 non-urgent requests are queued or
	 * waiting.
	 */
	final boolean isFinished(int code) {
		if (code != -21)
			return false;
		readyCount++;
		if (~getPendingLowCount((byte) -53) > -21) {
			return false;
		}
		return true;
	}

	/**
	 * Counts urgent requests, both unsent and awaiting a reply.
	 */
	final int getPendingCount(int mode) {
		if (mode != -9692)
			status = 107;
		pendingCheckCount++;
		return primaryQueue.size(mode + 22759)
				- -secondaryQueue.size(13067);
	}

	private final int getPendingLowCount(byte mode) {
		pendingLowCount++;
		if (mode != -53)
			return 22;
		// Counts non-urgent requests, both unsent and awaiting a reply.
		return tertiaryQueue.size(13067)
				+ quaternaryQueue.size(mode + 13120);
	}

	final void flush(int code) {
		if (connection != null) {
			connection.flush((byte) -93);
		}
		if (code == 0)
			flushCount++;
	}

	final void sendStatus(boolean mode, byte variant) {
		sendStatusCount++;
		if (connection != null) {
			try {
				int spare = -5 % ((variant - -64) / 42);
				writeBuffer.position = 0;
				// Opcode 2 when mode is true, 3 when false, followed by a zero medium.
				writeBuffer.putByte(!mode ? 3 : 2, -120);
				writeBuffer.putMedium(-15339, 0);
				connection.write(writeBuffer.data, 4, 0, 0);
			} catch (IOException e) {
				try {
					connection.close(false);
				} catch (Exception ignored) {
				}
				connection = null;
				status = -2;
				stateVersion++;
			}
		}
	}

	final boolean isBusy(int mode) {
		if (mode >= -121) {
			writeBuffer = null;
		}
		busyCheckCount++;
		// The limit of 20 matches the one enqueue enforces before it throws.
		if (getPendingCount(-9692) < 20) {
			return false;
		}
		return true;
	}

	final void closeStream(int code) {
		int spare = 81 % ((code - -72) / 33);
		if (connection != null) {
			connection.close(false);
		}
		streamCloseCount++;
	}

	private final void sendHandshake(int code) {
		handshakeCount++;
		if (connection != null) {
			try {
				writeBuffer.position = 0;
				// Opcode 6 with the value 3 is the first packet on each new stream.
				writeBuffer.putByte(6, 107);
				writeBuffer.putMedium(-15339, 3);
				connection.write(writeBuffer.data, 4, 0, 0);
			} catch (IOException e) {
				try {
					connection.close(false);
				} catch (Exception ignored) {
				}
				stateVersion++;
				status = -2;
				connection = null;
			}
			int spare = -109 / ((code - -1) / 61);
		}
	}

	final void connect(boolean keepOpen, FontCacheBank newConnection, int flags) {
		if (flags != 1022)
			secondaryQueue = null;
		setStreamCount++;
		if (connection != null) {
			try {
				connection.close(false);
			} catch (Exception e) {
			}
			connection = null;
		}
		// The handshake and status packets go out before any requeued request is sent again.
		connection = newConnection;
		sendHandshake(82);
		sendStatus(keepOpen, (byte) -12);
		readBuffer.position = 0;
		currentRequest = null;
		// Requeue every request that was already sent so it goes out again
		while (true) {
			ResourceRequest sub = (ResourceRequest) secondaryQueue
					.removeFirst(flags ^ 0x3fe);
			if (sub == null) {
				while (true) {
					ResourceRequest sub1 = (ResourceRequest) quaternaryQueue
							.removeFirst(0);
					if (sub1 == null) {
						// Tells the other side the current XOR key with opcode 4, the key byte and
						// a zero short.
						if (~xorKey != -1) {
							try {
								writeBuffer.position = 0;
								writeBuffer.putByte(4, 25);
								writeBuffer.putByte(xorKey, flags - 996);
								writeBuffer.putShort(0, (byte) 122);
								connection.write(writeBuffer.data,
										4, 0, 0);
							} catch (IOException e) {
								try {
									connection.close(false);
								} catch (Exception ignored) {
								}
								connection = null;
								status = -2;
								stateVersion++;
							}
						}
						// Restarts the idle timer so the time before this connection does not
						// count toward the 30000 limit.
						elapsed = 0;
						lastTime = SystemUtils.currentTime((byte) 76);
						return;
					}
					tertiaryQueue.insertLast(sub1, (byte) -123);
				}
			}
			primaryQueue.insertLast(sub, (byte) -123);
		}
	}

	final void sendClose(int code) {
		closeCallCount++;
		if (connection != null) {
			try {
				int spare = 33 % ((code - 40) / 43);
				writeBuffer.position = 0;
				// Opcode 7 with a zero medium.
				writeBuffer.putByte(7, 59);
				writeBuffer.putMedium(-15339, 0);
				connection.write(writeBuffer.data, 4, 0, 0);
			} catch (IOException e) {
				try {
					connection.close(false);
				} catch (Exception ignored) {
				}
				status = -2;
				connection = null;
				stateVersion++;
			}
		}
	}

	final ResourceRequest enqueue(int low, byte tag, boolean urgent,
			int high, int seed) {
		enqueueCount++;
		// Java uses only the low five bits of the shift count here too, so the key is high shifted
		// left 16 plus low, the same form as a response header key.
		long key = (high << -1810075184) - -low;
		int divisor = 46 % ((-41 - seed) / 57);
		ResourceRequest sub = new ResourceRequest();
		sub.persistent = urgent;
		sub.key = key;
		sub.padding = tag;
		if (!urgent) {
			// Each class is capped at 20 outstanding requests; the 21st throws.
			if (~getPendingLowCount((byte) -53) <= -21) {
				throw new RuntimeException();
			}
			tertiaryQueue.insertLast(sub, (byte) -123);
		} else {
			if (~getPendingCount(-9692) <= -21) {
				throw new RuntimeException();
			}
			primaryQueue.insertLast(sub, (byte) -123);
		}
		return sub;
	}

	/**
	 * With false it first calls itself with true, so the static arrays and modelType are cleared
	 * in either case.
	 */
	public static void reset(boolean z) {
		if (!z) {
			reset(true);
		}
		ResourceLoader.scratchInts = null;

		ResourceLoader.modelType = null;

		ResourceLoader.scratchPair = null;
	}
}
