/**
 * Caches CachedNode entries keyed by long up to a fixed capacity, using a hash table for lookup
 * and a recency queue whose head is the least recently used entry. getEntry moves a hit to the
 * queue tail, and putEntry evicts the head once no spare slot is left. removeEntry and clearAll
 * hand slots back. Static getLoadPercent separately drives the staged startup loading and reports
 * overall progress as a percentage.
 */
final class LruCacheManager {
	static GlobalFlags globalFlags;
	static byte[] scratchBytes = new byte[2048];
	static long[] keys;
	static int unusedTotal;
	static int probeCount;
	static int getCount;
	static int clearCount;
	static int putCount;
	static int flushCount;
	static int removeCount;

	/**
	 * Empties both structures and makes every slot spare again; activeEntry is replaced with a
	 * fresh node.
	 */
	final void clearAll(boolean bool) {
		clearCount++;
		recency.clear(bool);
		table.clear(bool);
		activeEntry = new CachedNode();
		spareCount = capacity;
	}

	/**
	 * A found entry gets the same two unlink calls putEntry gives an evicted entry, and its slot
	 * returns to spareCount. An absent key changes nothing.
	 */
	final void removeEntry(boolean bool, long l) {
		try {
			removeCount++;
			CachedNode entry = (CachedNode) table.get(l, 0);
			if (!bool)
				globalFlags = null;
			if (entry != null) {
				entry.unlink((byte) -82);
				entry.unlink(true);
				spareCount++;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ut.B(" + bool + ',' + l + ')');
		}
	}

	/**
	 * A hit is reinserted at the queue tail, making it the last candidate for eviction; a miss
	 * returns null.
	 */
	final CachedNode getEntry(long l, int i) {
		try {
			getCount++;
			CachedNode entry = (CachedNode) table.get(l, 0);
			if (i != 2087)
				removeEntry(false, 50L);
			if (entry != null)
				recency.insertLast(entry, (byte) -123);
			return entry;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ut.D(" + l + ',' + i + ')');
		}
	}

	static final void flushQueue(byte i, int id) {
		flushCount++;
		Effect.createRequest(id, 9, -1633381944).submit((byte) 122);
		if (i != 104)
			getLoadPercent(77);
	}

	// Returns the overall loading progress in percent.
	static final int getLoadPercent(int i) {
		probeCount++;
		// Stage 0 installs the jaclib source and returns 1 until that source reports 100. It then
		// tells the client if jaclib is not ready and moves to stage 1 in the same call.
		if (LoadingStage.step == 0) {
			LoadingStep.jaclibStep.setSource(new NativeLibrarySource("jaclib"), (byte) -108);
			if (LoadingStep.jaclibStep.getSource(0).getProgress((byte) -102) != 100)
				return 1;
			if (!((NativeLibrarySource) LoadingStep.jaclibStep.getSource(0)).isReady((byte) 15))
				ClientRef.client.onJaclibNotReady(false);
			LoadingStage.step = 1;
		}
		// ~step == -2 means stage 1. This stage gives every loading step a source and records
		// their weighted progress so far as the baseline.
		if (~LoadingStage.step == -2) {
			LoadingProgress.steps = LoadingStep.getAll((byte) 120);
			LoadingStep.firstArchiveStep.setSource(new ArchiveSource(FirstArchiveHolder.archive), (byte) 80);
			LoadingStep.jagglStep.setSource(new NativeLibrarySource("jaggl"), (byte) 54);
			LoadingStep.jagdxStep.setSource(new NativeLibrarySource("jagdx"), (byte) 110);
			LoadingStep.jagmiscStep.setSource(new NativeLibrarySource("jagmisc"), (byte) 113);
			LoadingStep.sw3dStep.setSource(new NativeLibrarySource("sw3d"), (byte) -69);
			LoadingStep.hw3dStep.setSource(new NativeLibrarySource("hw3d"), (byte) -70);
			LoadingStep.jagtheoraStep.setSource(new NativeLibrarySource("jagtheora"), (byte) -116);
			LoadingStep.secondArchiveStep.setSource(new ArchiveSource(SecondArchiveHolder.archive), (byte) -127);
			LoadingStep.thirdArchiveStep.setSource(new ArchiveSource(ThirdArchiveHolder.archive), (byte) 121);
			LoadingStep.fourthArchiveStep.setSource(new ArchiveSource(FourthArchiveHolder.archive), (byte) -83);
			LoadingStep.fifthArchiveStep.setSource(new ArchiveSource(FifthArchiveHolder.archive), (byte) -71);
			LoadingStep.sixthArchiveStep.setSource(new ArchiveSource(SixthArchiveHolder.archive), (byte) -65);
			LoadingStep.seventhArchiveStep.setSource(new ArchiveSource(GroupCache.seventhArchive), (byte) -79);
			LoadingStep.eighthArchiveStep.setSource(new ArchiveSource(EighthArchiveHolder.archive), (byte) 64);
			LoadingStep.ninthArchiveStep.setSource(new ArchiveSource(NinthArchiveHolder.archive), (byte) 104);
			LoadingStep.tenthArchiveStep.setSource(new ArchiveSource(TenthArchiveHolder.archive), (byte) 72);
			LoadingStep.eleventhArchiveStep.setSource(new ArchiveSource(EleventhArchiveHolder.archive), (byte) 119);
			LoadingStep.twelfthArchiveStep.setSource(new ArchiveSource(TwelfthArchiveHolder.archive), (byte) 96);
			LoadingStep.thirteenthArchiveStep.setSource(new ArchiveSource(ThirteenthArchiveHolder.archive), (byte) 111);
			LoadingStep.fourteenthArchiveStep.setSource(new ArchiveSource(FourteenthArchiveHolder.archive), (byte) 89);
			LoadingStep.fifteenthArchiveStep.setSource(new ArchiveSource(FifteenthArchiveHolder.archive), (byte) 124);
			LoadingStep.huffmanStep.setSource(new StatusChecker(ObjectLookup.huffmanArchive, "huffman"), (byte) 98);
			LoadingStep.sixteenthArchiveStep.setSource(new ArchiveSource(SixteenthArchiveHolder.archive), (byte) 117);
			LoadingStep.seventeenthArchiveStep.setSource(new ArchiveSource(SeventeenthArchiveHolder.archive), (byte) -72);
			LoadingStep.eighteenthArchiveStep.setSource(new ArchiveSource(EighteenthArchiveHolder.archive), (byte) 69);
			LoadingStep.detailsStep.setSource(new StatusProbe(DetailsArchiveHolder.archive, "details"), (byte) 78);
			// A step still without a source aborts loading with a RuntimeException.
			for (int j = 0; ~j > ~LoadingProgress.steps.length; j++) {
				if (LoadingProgress.steps[j].getSource(0) == null)
					throw new RuntimeException();
			}
			// Progress already made before this stage counts as the baseline.
			int initialProgress = 0;
			LoadingStep[] steps = LoadingProgress.steps;
			for (int j = 0; ~j > ~steps.length; j++) {
				LoadingStep step = steps[j];
				int weight = step.getWeight((byte) 117);
				// Each step adds weight * progress / 100, so weight 20 at 50 percent adds 10.
				initialProgress += step.getSource(0).getProgress((byte) -124) * weight / 100;
			}
			LoadingStage.step = 2;
			LoadingBaseline.initialProgress = initialProgress;
		}
		// Steps are nulled once all finish, so later calls return 100 at once.
		if (LoadingProgress.steps == null)
			return 100;
		int check = 29 % ((-34 - i) / 44);
		int totalWeight = 0;
		int weightedProgress = 0;
		int complete = 1;
		LoadingStep[] steps = LoadingProgress.steps;
		for (int j = 0; j < steps.length; j++) {
			LoadingStep step = steps[j];
			int weight = step.getWeight((byte) 117);
			int progress = step.getSource(0).getProgress((byte) -123);
			totalWeight += weight;
			weightedProgress += weight * progress / 100;
			if (progress < 100)
				complete = 0;
		}
		// Once every step reaches 100, jagmisc and jagtheora readiness is checked and
		// VideoSupport.enabled takes the client's answer.
		if (complete != 0) {
			if (!((NativeLibrarySource) LoadingStep.jagmiscStep.getSource(0)).isReady((byte) 9))
				ClientRef.client.onJagmiscNotReady(-22991);
			if (!((NativeLibrarySource) LoadingStep.jagtheoraStep.getSource(0)).isReady((byte) 84))
				VideoSupport.enabled = ClientRef.client.onJagtheoraNotReady(2);
			LoadingProgress.steps = null;
		}
		int gained = weightedProgress - LoadingBaseline.initialProgress;
		int remaining = totalWeight - LoadingBaseline.initialProgress;
		// ~remaining < -1 means remaining > 0. With total weight 200, baseline 50 and weighted
		// progress 125, gained is 75 and remaining 150, giving 50.
		int percent = ~remaining < -1 ? gained * 100 / remaining : 100;
		// ~percent < -100 means percent above 99, so the result stays at 99 until every step
		// completes.
		if (complete == 0 && ~percent < -100)
			percent = 99;
		return percent;
	}

	/**
	 * Free slots left before putEntry must evict; starts at capacity.
	 */
	private int spareCount;
	private int capacity;
	private LinkedQueue recency = new LinkedQueue();
	private LinkedNodeTable table;
	private CachedNode activeEntry = new CachedNode();

	public static void releaseBuffers(int i) {
		if (i != 2)
			flushQueue((byte) -104, -75);
		globalFlags = null;
		scratchBytes = null;
		keys = null;
	}

	/**
	 * Only i == 100 acts. Without a spare slot the queue head is evicted, and if that head was
	 * activeEntry, the next head goes too. The entry then enters the table and the queue tail.
	 */
	final void putEntry(CachedNode entry, int i, long l) {
		try {
			if (i == 100) {
				putCount++;
				if (spareCount != 0)
					spareCount--;
				else {
					CachedNode evicted = (CachedNode) recency.removeFirst(0);
					evicted.unlink((byte) -13);
					evicted.unlink(true);
					if (activeEntry == evicted) {
						CachedNode next = (CachedNode) recency.removeFirst(0);
						next.unlink((byte) -75);
						next.unlink(true);
					}
				}
				table.put(l, entry, (byte) -115);
				recency.insertLast(entry, (byte) -123);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("ut.C(" + (entry != null ? "{...}" : "null") + ',' + i
					+ ',' + l + ')'));
		}
	}

	LruCacheManager(int i) {
		spareCount = capacity = i;
		int size;
		// Table size: the first power of two whose double reaches the capacity.
		for (size = 1; ~(size + size) > ~i; size += size) {
			/* empty */
		}
		// Capacity 100 gives 64 buckets, 64 gives 32, and 1 or less gives 1.
		table = new LinkedNodeTable(size);
	}

}
