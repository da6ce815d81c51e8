/**
 * Parses a compressed archive index into per-group and per-file tables, and also holds a static
 * grid route finder that turns a route search into a list of waypoints. The constructor checks the
 * revision read from the raw bytes and, when a 64-byte checksum is given, compares it with a
 * digest of the file before decodeIndex decompresses the data and fills the arrays. Every
 * per-group array is indexed by group id rather than by position, so ids absent from the index
 * keep default entries. findPath clears the 128 by 128 PathGrid.directions and PathCosts.distances
 * grids, calls a route finder, then reads them back and writes waypoints through CacheEntry.pathX
 * and PathBuffer.pathY before copying them out.
 */
final class ArchiveIndex {
	int revision;
	int format;
	private byte[] digest;
	int groupCount;
	/**
	 * One more than the highest group id, used to size every per-group array; ids 0, 3, 5 give 6
	 * slots.
	 */
	int groupSlots;
	int[] groupIds;
	int[] groupChecksums;
	byte[][] groupSignatures;
	int[] groupVersions;
	int[] groupNameHashes;
	BitUtils groupNameMap;
	int[] fileCounts;
	/**
	 * Per group, one more than the highest file id in that group.
	 */
	int[] fileSlots;
	/**
	 * Per group, the file ids in stream order, or null when they run 0 to count-1 with no gaps.
	 */
	int[][] fileIds;
	/**
	 * Per group, indexed by file id, the int read for each file in the name block, with -1 where
	 * no file has that id.
	 */
	int[][] fileIndexMaps;
	BitUtils[] fileNameMaps;
	static ResetCounterB resetCounter;
	/** The first bump noise volume (see ResetCounterB.resetCounters). */
	static Object archiveObject;
	static LinkedCache indexCache = new LinkedCache(16);
	static int pathCount;
	static int pathOther;
	static int decodeCount;
	static Object lock;

	public static void clearStatics(boolean keep) {
		resetCounter = null;
		lock = null;
		if (!keep) {
			lock = null;
		}
	}

	/**
	 * Runs one route search from startX, startY toward the destination rectangle and copies its
	 * turn points, nearest the start first, into outX and outY. Returns the number written, 0 when
	 * the end point equals the start, or -1 when the search fails and either allowNearest is false
	 * or no reachable cell lies near the destination. routeType 1 and 2 pick the two findRoute
	 * variants; any other value goes to PathFinder.findPath.
	 */
	static final int findPath(int guard, SceneTileBuffer state, int destSizeX, int startX, int destSizeY, int routeType, int[] outY, int startY, int destY, int rotation, int destX, int shape, boolean allowNearest, int[] outX, int flags) {
		try {
			++pathCount;
			// Both grids are reset before each search so no result from an earlier call is read
			// back.
			for (int gridX = 0; ~gridX > -129; ++gridX) {
				for (int gridY = 0; gridY < 128; ++gridY) {
					PathGrid.directions[gridX][gridY] = 0;
					PathCosts.distances[gridX][gridY] = 99999999;
				}
			}
			boolean success;
			if (~routeType == -2) {
				success = SimpleRouteFinder.findRoute(destSizeX, (byte) -37, destX, destY, rotation, shape, startX, startY, flags, destSizeY, state);
			} else if (routeType == 2) {
				success = PathFinder.findRoute(shape, startY, destY, startX, rotation, destSizeX, true, destX, destSizeY, state, flags);
			} else {
				success = PathFinder.findPath(destSizeX, startY, rotation, routeType, guard - 3, shape, destY, state, destX, startX, flags, destSizeY);
			}
			// Grid origin: a world point maps to the cell at point minus base, so the start always
			// sits at cell 64, 64.
			int baseX = startX - 64;
			int baseY = startY - 64;
			int endX = PathTarget.targetX;
			if (guard != 2) {
				pathOther = -66;
			}
			int endY = PathTarget.targetY;
			if (!success) {
				if (!allowNearest) {
					return -1;
				}
				// Fallback: scan the 21 by 21 square around destX, destY for the reachable cell
				// closest to the destination rectangle.
				int bestDistance = Integer.MAX_VALUE;
				int bestCost = Integer.MAX_VALUE;
				int radius = 10;
				for (int x = destX + -radius; x <= destX - -radius; ++x) {
					for (int y = -radius + destY; y <= destY + radius; ++y) {
						int localX = -baseX + x;
						int localY = -baseY + y;
						// Skips cells outside the grid or with a stored cost of 100 or more, which
						// covers every cell still at the reset value.
						if (localX < 0 || localY < 0 || ~localX <= -129 || localY >= 128 || ~PathCosts.distances[localX][localY] <= -101)
							continue;
						// dx is the gap to the rectangle's x span destX to destX+destSizeX-1, zero
						// inside it; destX 10, size 2, x 14 gives 14-10-2+1 = 3.
						int dx = 0;
						if (~destX < ~x) {
							dx = -x + destX;
						} else if (~x < ~(destX + (-1 + destSizeX))) {
							dx = -destX + x + (-destSizeX + 1);
						}
						int dy = 0;
						if (~destY >= ~y) {
							if (~(destY - -destSizeY + -1) > ~y) {
								dy = 1 + -destSizeY + (-destY + y);
							}
						} else {
							dy = -y + destY;
						}
						int distance = dx * dx + dy * dy;
						// Keeps the cell only if it is strictly closer, or equally close with a
						// lower cost.
						if (~distance <= ~bestDistance && (bestDistance != distance || PathCosts.distances[localX][localY] >= bestCost))
							continue;
						bestCost = PathCosts.distances[localX][localY];
						bestDistance = distance;
						endY = y;
						endX = x;
					}
				}
				// bestDistance still at Integer.MAX_VALUE means no cell qualified.
				if (~bestDistance == Integer.MIN_VALUE) {
					return -1;
				}
			}
			if (~startX == ~endX && startY == endY) {
				return 0;
			}
			int count = 0;
			CacheEntry.pathX[count] = endX;
			PathBuffer.pathY[count++] = endY;
			int stepX = endX;
			int stepY = endY;
			int direction = PathGrid.directions[-baseX + stepX][-baseY + stepY];
			int lastDirection = direction;
			// walk back from the end point, recording each turn
			while (~startX != ~stepX || stepY != startY) {
				if (direction != lastDirection) {
					CacheEntry.pathX[count] = stepX;
					lastDirection = direction;
					PathBuffer.pathY[count++] = stepY;
				}
				// Each direction value steps back toward the start: bit 1 raises y, bit 4 lowers
				// it, bit 2 raises x, bit 8 lowers x.
				if (~(direction & 1) != -1) {
					stepY++;
				} else if (~(direction & 4) != -1) {
					stepY--;
				}
				if ((direction & 2) != 0) {
					stepX++;
				} else if ((direction & 8) != 0) {
					stepX--;
				}
				direction = PathGrid.directions[stepX - baseX][-baseY + stepY];
			}
			// The recorded points run from the end back toward the start, so they are copied out
			// in reverse; at most outX.length points, those nearest the start, are written.
			int steps = 0;
			do {
				if (~count-- >= -1) {
					return steps;
				}
				outX[steps] = CacheEntry.pathX[count];
				outY[steps++] = PathBuffer.pathY[count];
			} while (~steps > ~outX.length);
			return steps;
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap((Throwable) exception, (String) ("oba.A(" + guard + ',' + (state != null ? "{...}" : "null") + ',' + destSizeX + ',' + startX + ',' + destSizeY + ',' + routeType + ',' + (outY != null ? "{...}" : "null") + ',' + startY + ',' + destY + ',' + rotation + ',' + destX + ',' + shape + ',' + allowNearest + ',' + (outX != null ? "{...}" : "null") + ',' + flags + ')'));
		}
	}

	/**
	 * Throws when the revision read from the file differs from the expected one, or when a
	 * checksum is given that is not 64 bytes long or differs in any byte from the file's digest; a
	 * null checksum skips the digest check.
	 */
	ArchiveIndex(byte[] file, int revision, byte[] checksum) {
		try {
			this.revision = TileNode.readValue(file.length, 113, file);
			if (~revision != ~this.revision) {
				throw new RuntimeException();
			}
			if (checksum != null) {
				if (~checksum.length != -65) {
					throw new RuntimeException();
				}
				this.digest = TextureHelper.computeDigest(0, -1, file.length, file);
				for (int i = 0; i < 64; ++i) {
					if (~checksum[i] == ~this.digest[i]) continue;
					throw new RuntimeException();
				}
			}
			this.decodeIndex(file, -107);
		} catch (RuntimeException runtimeException) {
			throw ErrorReporter.wrap((Throwable) runtimeException, (String) ("oba.<init>(" + (file != null ? "{...}" : "null") + ',' + revision + ',' + (checksum != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Only protocols 5 and 6 are accepted and any other value throws; 6 adds a format int, 5
	 * leaves format at 0. The body then comes in blocks, each covering the groups in stream order:
	 * name hashes if settings bit 1 is set, versions, 64-byte signatures if bit 2 is set,
	 * checksums, file counts, delta-coded file ids, then per-file name values when names are
	 * present.
	 */
	private final void decodeIndex(byte[] file, int guard) {
		++decodeCount;
		Buffer buf = new Buffer(ArchiveDecompressor.decompressFile(file, -1));
		int protocol = buf.getUnsignedByte(255);
		if (~protocol <= -6 && ~protocol >= -7) {
			if (~protocol > -7) {
				this.format = 0;
			} else {
				this.format = buf.getInt((byte) 125);
			}
			int settings = buf.getUnsignedByte(255);
			int hasNames = ~(settings & 1) != -1 ? 1 : 0;
			int hasSignatures = (settings & 2) != 0 ? 1 : 0;
			if (guard >= -44) {
				this.groupCount = -47;
			}
			this.groupCount = buf.getUnsignedShort(false);
			int id = 0;
			this.groupIds = new int[this.groupCount];
			int max = -1;
			for (int g = 0; g < this.groupCount; g++) {
				// Ids are delta-coded: deltas 0, 3, 2 give ids 0, 3, 5.
				this.groupIds[g] = id += buf.getUnsignedShort(false);
				if (this.groupIds[g] > max) {
					max = this.groupIds[g];
				}
			}
			this.groupSlots = max + 1;
			this.groupChecksums = new int[this.groupSlots];
			this.fileIds = new int[this.groupSlots][];
			this.fileCounts = new int[this.groupSlots];
			this.fileSlots = new int[this.groupSlots];
			if (hasSignatures != 0) {
				this.groupSignatures = new byte[this.groupSlots][];
			}
			this.groupVersions = new int[this.groupSlots];
			if (hasNames != 0) {
				this.groupNameHashes = new int[this.groupSlots];
				// Slots with no group keep -1 as their hash.
				for (int g = 0; ~this.groupSlots < ~g; ++g) {
					this.groupNameHashes[g] = -1;
				}
				for (int g = 0; g < this.groupCount; ++g) {
					this.groupNameHashes[this.groupIds[g]] = buf.getInt((byte) 125);
				}
				this.groupNameMap = new BitUtils(groupNameHashes);
			}
			for (int g = 0; ~g > ~this.groupCount; ++g) {
				this.groupVersions[this.groupIds[g]] = buf.getInt((byte) 113);
			}
			if (hasSignatures != 0) {
				for (int g = 0; ~this.groupCount < ~g; ++g) {
					byte[] signature = new byte[64];
					buf.getBytes(signature.length, 0, signature, 12050);
					this.groupSignatures[this.groupIds[g]] = signature;
				}
			}
			for (int g = 0; g < this.groupCount; ++g) {
				this.groupChecksums[this.groupIds[g]] = buf.getInt((byte) 116);
			}
			for (int g = 0; g < this.groupCount; ++g) {
				this.fileCounts[this.groupIds[g]] = buf.getUnsignedShort(false);
			}
			for (int g = 0; ~g > ~this.groupCount; ++g) {
				int group = this.groupIds[g];
				int id2 = 0;
				int count = this.fileCounts[group];
				int slot = -1;
				this.fileIds[group] = new int[count];
				for (int f = 0; f < count; ++f) {
					// File ids use the same delta coding within each group, with slot tracking the
					// highest id seen.
					id2 = this.fileIds[group][f] = id2 + buf.getUnsignedShort(false);
					if (slot >= id2) continue;
					slot = id2;
				}
				this.fileSlots[group] = slot + 1;
				// A group whose ids are exactly 0 to count-1 drops its id list, and readers then
				// use the position as the id, as the name loop below does.
				if (count != 1 + slot) continue;
				this.fileIds[group] = null;
			}
			if (hasNames != 0) {
				this.fileIndexMaps = new int[1 + max][];
				this.fileNameMaps = new BitUtils[1 + max];
				for (int g = 0; this.groupCount > g; ++g) {
					int group = this.groupIds[g];
					int count = this.fileCounts[group];
					this.fileIndexMaps[group] = new int[this.fileSlots[group]];
					for (int f = 0; f < this.fileSlots[group]; ++f) {
						this.fileIndexMaps[group][f] = -1;
					}
					for (int f = 0; f < count; ++f) {
						int fileId;
						if (this.fileIds[group] != null) {
							fileId = this.fileIds[group][f];
						} else {
							fileId = f;
						}
						this.fileIndexMaps[group][fileId] = buf.getInt((byte) 119);
					}
					this.fileNameMaps[group] = new BitUtils(this.fileIndexMaps[group]);
				}
			}
			return;
		}
		throw new RuntimeException();
	}
}
