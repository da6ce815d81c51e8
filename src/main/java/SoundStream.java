/*
 * Feeds audio from an AudioStream tree to an output line that subclasses provide through
 * writeSamples, openLine, getPosition, open, flush and close; the base versions only count calls.
 * mix is called repeatedly. It first advances the source to catch up when the clock lags by
 * seconds, then fills the line in 256-frame blocks up to a target depth. It grows the line when
 * the depth no longer fits and backs off for 2 seconds after a failure. mixSamples updates the
 * source tree through eight level buckets before mixing into samples.
 */
import java.awt.Component;

class SoundStream {
	private boolean disposed = false;
	private boolean needsReset;
	private AudioStream source;
	private AudioStream[] tails;
	private AudioStream[] heads;
	private long lastTime;
	private long retryTime;
	private long nextAdjustTime;
	/**
	 * Cap on the summed getStatus weights in one mixSamples walk; reaching it ends the walk.
	 */
	private int maxQueuedSamples = 32;
	private int maxPending;
	private int pendingSamples;
	private int peakLevel;
	private int carryOver;
	private int lastPosition;
	/**
	 * Added to carryOver to give the depth that mix fills the line to.
	 */
	int extraBuffer;
	/**
	 * Line size in frames passed to openLine, grown in steps of 1024 up to 16384; the base
	 * getPosition returns it.
	 */
	int targetPosition;
	/**
	 * Block buffer the subclasses read from; mix only writes while it is non-null.
	 */
	int[] samples;

	public SoundStream() {
		this.lastTime = SystemUtils.currentTime((byte) 102);
		this.retryTime = 0L;
		this.lastPosition = 0;
		this.heads = new AudioStream[8];
		this.tails = new AudioStream[8];
		this.needsReset = true;
		this.maxPending = 0;
		this.peakLevel = 0;
		this.nextAdjustTime = 0L;
		this.pendingSamples = 0;
	}

	void writeSamples() throws Exception {
		writeSamplesCount++;
	}

	void openLine(int size) throws Exception {
		openLineCount++;
	}

	synchronized final void mix(byte jitterCorrection) {
		mixCount++;
		if (!this.disposed) {
			long latestTime = SystemUtils.currentTime((byte) 101);
			try {
				// When the clock is more than 6 s behind, it jumps forward so at most about 1 s is
				// caught up.
				if (this.lastTime + 6000L < latestTime) this.lastTime = -6000L + latestTime;
				// Each step advances 256 frames and 256000 / sampleRate ms; at 22050 Hz that is 11
				// ms, using integer division.
				while (this.lastTime + 5000L < latestTime) {
					advance(256, 127);
					this.lastTime += (256000 / AudioConfig.sampleRate);
					latestTime = SystemUtils.currentTime((byte) 74);
				}
			} catch (Exception ignored) {
				this.lastTime = latestTime;
			}
			if (this.samples != null) {
				try {
					// During back-off, mix returns until retryTime and then reopens at
					// targetPosition.
					if (this.retryTime != 0L) {
						if (latestTime < this.retryTime) return;
						openLine(this.targetPosition);
						this.needsReset = true;
						this.retryTime = 0L;
					}
					int i = getPosition();
					// Records the largest drop in position between calls.
					if (lastPosition - i > maxPending) maxPending = lastPosition - i;
					if (jitterCorrection != 30) peakLevel = 61;
					int endPosition = carryOver + extraBuffer;
					// The cap keeps one more block within 16384, because 16128 + 256 = 16384.
					if (endPosition + 256 > 16384) endPosition = 16128;
					// The line is reopened 1024 frames larger and counted as empty. For example,
					// with size 2048 and end 2000, 2256 > 2048, so it grows to 3072. If it is
					// still too small at the cap, carryOver shrinks so that the end is the size
					// minus 256.
					if (endPosition + 256 > targetPosition) {
						targetPosition += 1024;
						if (targetPosition > 16384) targetPosition = 16384;
						close();
						i = 0;
						openLine(targetPosition);
						needsReset = true;
						if (endPosition + 256 > targetPosition) {
							endPosition = targetPosition - 256;
							carryOver = endPosition - extraBuffer;
						}
					}
					// For example, with i = 300 and end 1000, three blocks are written and i ends
					// at 1068.
					while (i < endPosition) {
						mixSamples(this.samples, 256);
						writeSamples();
						i += 256;
					}
					// Runs every 2 s. The first check after a reset only clears the flag.
					// Otherwise carryOver becomes min(peakLevel, maxPending) and peakLevel takes
					// maxPending. If both are zero, the line is closed for 2 s.
					if (latestTime > this.nextAdjustTime) {
						if (this.needsReset) this.needsReset = false;
						else if (maxPending != 0 || peakLevel != 0) {
							carryOver = Math.min(peakLevel, maxPending);
							peakLevel = maxPending;
						} else {
							close();
							this.retryTime = latestTime + 2000L;
							return;
						}
						this.nextAdjustTime = latestTime - -2000L;
						this.maxPending = 0;
					}
					lastPosition = i;
				} catch (Exception ex) {
					close();
					this.retryTime = latestTime - -2000L;
				}
			}
		}
	}

	/**
	 * Marks a reset, flushes the subclass line and, for any code but -13373, trims the static
	 * caches. A failure closes the line so that mix reopens it 2 s later.
	 */
	synchronized final void restart(int restartCode) {
		this.needsReset = true;
		restartCount++;
		try {
			flush();
			if (restartCode != -13373) clearCaches(-14);
		} catch (Exception ex) {
			close();
			this.retryTime = 2000L + SystemUtils.currentTime((byte) 98);
		}
	}

	synchronized final void setSource(int jitter_correction, AudioStream source) {
		this.source = source;
		setSourceCount++;
		// Any value other than 28305 sets peakLevel to -1.
		if (jitter_correction != 28305) this.peakLevel = -1;
	}

	int getPosition() throws Exception {
		getPositionCount++;
		return this.targetPosition;
	}

	/**
	 * Appends node to its bucket's list and records n as its level, only when call_depth is 22194.
	 */
	private final void enqueue(AudioStream node, int n, int call_depth) {
		enqueueCount++;
		if (22194 == call_depth) {
			// Java uses only the low 5 bits of an int shift count, so this is n >> 5; level 200
			// goes to bucket 6.
			int bucket = n >> -1254856987;
			AudioStream tail = this.tails[bucket];
			if (tail == null) this.heads[bucket] = node;
			else tail.next = node;
			this.tails[bucket] = node;
			node.level = n;
		}
	}

	/**
	 * Clears count frames of buf and always lets the source mix into it. The tree walk runs only
	 * once pendingSamples is used up; it is then refilled with sampleRate >> 4 frames, which is
	 * 1378 at 22050 Hz.
	 */
	private final void mixSamples(int[] buf, int count) {
		int len = count;
		if (AudioMode.stereo) len <<= 1;
		ArrayUtil.clear(buf, 0, len);
		this.pendingSamples -= count;
		if (this.source != null && this.pendingSamples <= 0) {
			this.pendingSamples += AudioConfig.sampleRate >> 4;
			StreamUpdater.update(this.source, -114);
			enqueue(this.source, this.source.getLevel(), 22194);
			int mixedTotal = 0;
			// One bit per bucket 0 to 7 that still has queued nodes.
			int pendingMask = 255;
			// Buckets are walked from the highest level down; negative steps revisit them at a greater depth.
			buckets:
			for (int step = 7; pendingMask != 0; step--) {
				int bucket;
				int depth;
				// For example, step -1 gives bucket 3 at depth 1, and step -5 gives bucket 3 at
				// depth 2.
				if (step < 0) {
					bucket = step & 3;
					depth = -(step >> 2);
				} else {
					bucket = step;
					depth = 0;
				}
				// The mask keeps every fourth bit, so step 3 visits bucket 3 at depth 0 and then
				// bucket 7 at depth 1.
				for (int bits = pendingMask >>> bucket & 286331153; bits != 0; bits >>>= 4) {
					if ((bits & 1) != 0) {
						pendingMask &= ~(1 << bucket);
						AudioStream previous = null;
						AudioStream node = this.heads[bucket];
						while (node != null) {
							NodeGroup group = node.group;
							// A node whose group usage exceeds the depth stays queued, and its
							// bucket is marked pending for a deeper pass.
							if (group != null && group.usage > depth) {
								pendingMask |= 1 << bucket;
								previous = node;
								node = node.next;
								continue;
							}
							node.visited = true;
							int weight = node.getStatus();
							mixedTotal += weight;
							if (group != null) group.usage += weight;
							if (mixedTotal >= this.maxQueuedSamples) break buckets;
							AudioStream child = node.getNext();
							if (child != null) {
								int level = node.level;
								while (child != null) {
									// A child's level is scaled by its parent's level: 128 * 200
									// >> 8 = 100, which lands in bucket 3.
									enqueue(child, child.getLevel() * level >> 8, 22194);
									child = node.getPrevious();
								}
							}
							AudioStream following = node.next;
							node.next = null;
							if (previous == null) this.heads[bucket] = following;
							else previous.next = following;
							if (following == null) this.tails[bucket] = previous;
							node = following;
						}
					}
					bucket += 4;
					depth++;
				}
			}
			// Unlinks whatever the walk left, so no next reference carries into the next update.
			for (int index = 0; index < 8; index++) {
				AudioStream node = this.heads[index];
				this.heads[index] = this.tails[index] = null;
				while (node != null) {
					AudioStream following = node.next;
					node.next = null;
					node = following;
				}
			}
		}
		if (this.pendingSamples < 0) this.pendingSamples = 0;
		if (this.source != null) this.source.mix(buf, 0, count);
		this.lastTime = SystemUtils.currentTime((byte) 117);
	}

	void open(Component component) throws Exception {
		openCount++;
	}

	void flush() throws Exception {
		flushCount++;
	}

	/**
	 * Moves the source forward without mixing, for the catch-up in mix. A guard below 50 sets
	 * targetPosition to -25; mix passes 127.
	 */
	private final void advance(int i, int guard) {
		this.pendingSamples -= i;
		advanceCount++;
		if (this.pendingSamples < 0) this.pendingSamples = 0;
		if (source != null) source.advance(i);
		if (guard < 50) targetPosition = -25;
	}

	void close() {
		closeCount++;
	}

	/**
	 * Removes this stream from the sound thread. When both slots are empty, the thread is asked to
	 * stop and polled every 50 ms until it does, letting go of this stream's lock meanwhile (the
	 * thread may be waiting for it to mix this stream once more).
	 */
	final synchronized void dispose(byte jitterCorrection) {
		disposeCount++;
		if (SoundManager.soundThread != null) {
			boolean allRemoved = true;
			for (int i = 0; i < 2; i++) {
				if (SoundManager.soundThread.streams[i] == this)
					SoundManager.soundThread.streams[i] = null;
				if (SoundManager.soundThread.streams[i] != null) allRemoved = false;
			}
			if (allRemoved) {
				SoundManager.soundThread.stopRequested = true;
				while (SoundManager.soundThread.running)
					try {
						wait(50L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				SoundManager.soundThread = null;
			}
		}
		// Dropping samples stops mix from writing. The optional final mix still runs the clock
		// catch-up before disposed blocks later calls.
		close();
		this.samples = null;
		if (jitterCorrection > -21) mix((byte) 53);
		this.disposed = true;
	}

	static int enqueueCount;
	static int advanceCount;
	static int writeSamplesCount;
	static int flushCount;
	static int openCount;
	static int closeCount;
	static int disposeCount;
	static int setSourceCount;
	static int mixCount;
	static int restartCount;
	static int flushOutputCount;
	static int openLineCount;
	static int clearCachesCount;
	static int getPositionCount;

	/**
	 * Only codes above 32 act: the tooltip is drawn in the normal view, and the map when mapView
	 * is set.
	 */
	static final void flushOutput(byte flushCode, RenderContext renderContext) {
		if (flushCode > 32) {
			flushOutputCount++;
			if (!ViewState.mapView) TooltipRenderer.drawTooltip((byte) -72, renderContext);
			else LocationModelCache.renderMap(18172, renderContext);

		}
	}

	/**
	 * streams ends null for every check.
	 */
	public static void clearStreams(int check) {
		if (check != 2000)
			streams = null;

		streams = null;
	}

	static StreamEntry[] streams = new StreamEntry[75];

	/**
	 * Trims soft entries from both holder caches under their locks; any check other than 23676
	 * also nulls streams.
	 */
	static final void clearCaches(int check) {
		clearCachesCount++;
		synchronized (EntityCacheHolder.cache) {

			EntityCacheHolder.cache.removeSoft((byte) 107);

		}
		synchronized (NodeCacheHolder.cache) {

			NodeCacheHolder.cache.removeSoft((byte) 106);
			if (check != 23676) {
				streams = null;
			}
		}
	}

}
