/**
 * Loads one archive group of skeleton files and requires that the base named by each file is
 * present in the base archive. It then builds one Skeleton per file, with one FrameBase shared per
 * base id. The flag queries read those skeletons, so they need a successful loadTextures first.
 * Static sine and cosine tables are filled once when the class loads.
 */
final class SkeletonSet extends CachedNode {
	Skeleton[] skeletons;
	private int archiveIndex;
	private byte[][] rawData;
	static int emissiveReadCount;
	static float[] cosTable;
	static float[] sinTable;
	static int loadCount;
	static int currentIndex = -1;
	static int alphaReadCount;
	static int opaqueReadCount;
	static int[] thresholds
		=new int[] {32, 39, 44, 47};

	// Sine and cosine lookups over a full turn split into 16384 steps.
	static {
		sinTable = new float[16384];
		cosTable = new float[16384];
		double d = 0.0003834951969714103D;
		for (int i = 0; i < 16384; i++) {
			sinTable[i] = (float) Math.sin((double) i * d);
			cosTable[i] = (float) Math.cos(d * (double) i);
		}
	}

	final boolean loadTextures(int file) {
		loadCount++;
		if (skeletons != null)
			return true;
		// Raw bytes are fetched once under the archive lock and kept across calls, so a call that
		// waits on missing bases does not read them again.
		if (rawData == null) {
			synchronized (ArchiveRegistry.skeletonArchive) {
				if (ArchiveRegistry.skeletonArchive.ensureGroup((byte) 81, archiveIndex)) {
					int[] fileIds = ArchiveRegistry.skeletonArchive.getFileIds(archiveIndex, file ^ 0x1456);
					rawData = new byte[fileIds.length][];
					for (int i = 0; ~rawData.length < ~i; i++)
						rawData[i] = ArchiveRegistry.skeletonArchive.getFileData(archiveIndex, file - 28566, fileIds[i]);
				} else
					return false;
			}
		}
		boolean loaded = true;
		for (int i = 0; rawData.length > i; i++) {
			byte[] data = rawData[i];
			Buffer buffer = new Buffer(data);
			// Byte 0 is skipped; bytes 1 and 2 hold the base id as an unsigned short.
			buffer.position = 1;
			int baseId = buffer.getUnsignedShort(false);
			synchronized (BaseArchiveOperation.baseArchive) {
				loaded &= BaseArchiveOperation.baseArchive.hasFileInGroup(baseId, (byte) 48);
			}
		}
		// Any missing base makes the call return false with rawData left in place for a retry.
		if (!loaded)
			return false;
		ActionQueue bases = new ActionQueue();
		int[] fileIds;
		int index;
		synchronized (ArchiveRegistry.skeletonArchive) {
			int count = ArchiveRegistry.skeletonArchive.getFileCount(0, archiveIndex);
			if (file != 5206) {
				isOpaque(-118, (byte) -44);
			}
			skeletons = new Skeleton[count];
			fileIds = ArchiveRegistry.skeletonArchive.getFileIds(archiveIndex, 0);
			index = 0;
		}
		while (~fileIds.length < ~index) {
			byte[] data = rawData[index];
			Buffer buffer = new Buffer(data);
			buffer.position = 1;
			int baseId = buffer.getUnsignedShort(false);
			FrameBase base = null;
			// Skeletons naming the same base id share one FrameBase within this call.
			for (FrameBase node = (FrameBase) bases.first(60); node != null; node = (FrameBase) bases.next(-93)) {
				if (~node.groupId == ~baseId) {
					base = node;
					break;
				}
			}
			if (base == null) {
				synchronized (BaseArchiveOperation.baseArchive) {
					base = new  FrameBase(baseId, BaseArchiveOperation.baseArchive.getFileByIndex(baseId, true));
				}
				bases.addLast(base, file - 5205);
			}
			// Each skeleton is stored at its file id rather than at its position in fileIds.
			skeletons[fileIds[index]] = new Skeleton(data, base);
			index++;
		}
		// skeletons stays non-null after this, so later calls return true at once.
		rawData = null;
		return true;
	}

	final boolean isOpaque(int i, byte check) {
		// The divisor (17 - check) / 36 must be nonzero or this throws ArithmeticException; the
		// -44 used inside loadTextures gives 61 / 36 = 1.
		int guard = -38 % ((17 - check) / 36);
		opaqueReadCount++;
		return skeletons[i].hasType8To10;
	}

	final boolean isAlphaTest(int id, byte i) {
		alphaReadCount++;
		int guard = -22 % ((i - -5) / 60);
		return skeletons[id].hasType5;
	}

	final boolean isEmissive(int i, int id) {
		emissiveReadCount++;
		// Any i other than -32146 clears the shared cosTable.
		if (i != -32146)
			cosTable = null;
		return skeletons[id].hasType7;
	}

	SkeletonSet(int archiveIndex) {
		this.archiveIndex = archiveIndex;
	}

	public static void releaseTables(int arg) {
		if (arg != -17165)
			currentIndex = 0;
		// After this the trig tables and thresholds are null for every instance.
		thresholds = null;
		cosTable = null;
		sinTable = null;
	}

	static int checkCount;
	static final boolean checkFlags(byte b, int id, int arg) {
		if (b != 19)
			checkFlags((byte) -94, 76, 27);
		checkCount++;
		// | is not short-circuit, so RenderToolkit.hasFlags runs every time; the result is true
		// when it holds, when bit 0x40000 of id is set, or when AlignMode.checkFlags holds.
		if (!(RenderToolkit.hasFlags(id, arg, -75) | (0x40000 & id) != 0) && !AlignMode.checkFlags(arg, id, 0))
			return false;
		return true;
	}
}
