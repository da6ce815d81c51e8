final class PathFinder {
	private boolean walkable;
	private boolean solid;
	private int sizeX;
	private int sizeY;
	static int findPathCalls;
	static int getSizeYCalls;
	static int isWalkableCalls;
	static int isSolidCalls;
	static int unusedCounter;
	public static void clearPendingResult(int mode) {
		if(mode != 1) environment = null;
		environment = null;
	}

	static final void resetState(boolean checkState) {
		if (checkState)
			findPath(85, 9, 61, -39, -56, 13, 115, null, -126, 107, 8, -35);
		resetStateCalls++;
		if (DefinitionCache2.defaultIndex == 5)
			DefinitionCache2.defaultIndex = 6;
	}
	static environment environment;
	static int unusedIndex = -1;
	static int lastFlag;
	static int getOptionNameCalls;
	static int resetStateCalls;
	/**
	 * Returns the label for an option slot, or null when there is none to show.
	 */
	static final String getOptionName(int optionIndex, int d, LocType locType) {
		getOptionNameCalls++;
		// Any d but -1 also runs resetState(false).
		if (d != -1)
			resetState(false);
		// An option hidden by the settings is dropped only when the type also has no params.
		if (!client.getOptionSettings(locType).isOptionVisible(optionIndex, -73) && locType.params == null)
			return null;
		// ~len != -1 means the trimmed text is non-empty, but the untrimmed string is what gets
		// returned.
		if (locType.options != null && locType.options.length > optionIndex && locType.options[optionIndex] != null && ~locType.options[optionIndex].trim().length() != -1)
			return locType.options[optionIndex];
		// Blank or missing slots get a placeholder only when this flag is set; for example, index
		// 2 gives "Hidden-2".
		if (RegionTable.showHiddenOptions)
			return "Hidden-" + optionIndex;
		return null;
	}
	// Breadth-first search over a 128x128 window centred on the start tile; the queue wraps at 4096 entries.
	static final boolean findPath(int walkFlags, int startY, int moveType, int size, int offset, int extraFlags, int targetY, SceneTileBuffer sceneTileBuffer, int targetX, int startX, int flagMask, int blockMask) {
		if (offset != -1)
			findPath(-64, 32, -122, 14, 32, 101, 21, null, 76, 7, 95, 53);
		findPathCalls++;
		int x = startX;
		int y = startY;
		int centre = 64;
		int centre2 = 64;
		// Local coordinates put the start at (64, 64). For example, startX 3200 gives originX
		// 3136, so x 3201 maps to localX 65.
		int originX = startX - centre;
		int originY = startY + -centre2;
		// A nonzero direction marks a tile as visited, and the start gets 99 so nothing re-queues
		// it. Neither table is cleared here, so a nonzero entry left from an earlier search also
		// reads as visited.
		ArrayUtils.directions[centre][centre2] = 99;
		RouteCostTable.costs[centre][centre2] = 0;
		int queueTail = 0;
		int queueHead = 0;
		CacheEntry.queueX[queueTail] = x;
		TileRenderState.queueY[queueTail++] = y;
		int[][] cover = sceneTileBuffer.flags;
		// ~a != ~b is a != b, so the search runs until the queue is empty.
		search: while (~queueHead != ~queueTail) {
			x = CacheEntry.queueX[queueHead];
			y = TileRenderState.queueY[queueHead];
			int localY = -originY + y;
			int localX = -originX + x;
			// Index 4095 wraps to 0.
			queueHead = 0xfff & 1 + queueHead;
			// cover is indexed by scene tile, while directions and costs use window-local
			// positions.
			int tileX = -sceneTileBuffer.baseX + x;
			int tileY = -sceneTileBuffer.offsetX + y;
			{
				// The goal test depends on moveType: -4 needs the exact tile, -3 uses
				// isTargetReached, -2 isWallBlocked, -1 isBlockedRect, 0 to 3 and 9 canReachRect,
				// and any other value canMoveOnEdge. A hit stores the tile in pathTargetX/Y.
				int type = moveType;
				if (type != -4) {
					if (~type != 2) {
						if (type != -2) {
							if (~type == 0) {
								if (sceneTileBuffer.isBlockedRect(targetX, x, true, walkFlags, flagMask, targetY, size, blockMask, y)) {
									SceneUtil.pathTargetX = x;
									RouteState.pathTargetY = y;
									return true;
								}
							} else if (type == 0 || type == 1 || ~type == -3 || type == 3 || type == 9) {
								// With offset -1 the third argument is -35.
								if (sceneTileBuffer.canReachRect(y, size, 34 + offset - 68, targetX, moveType, extraFlags, x, targetY)) {
									SceneUtil.pathTargetX = x;
									RouteState.pathTargetY = y;
									return true;
								}
							} else if (sceneTileBuffer.canMoveOnEdge(y, targetX, moveType, size, extraFlags, targetY, x, (byte) 122)) {
								SceneUtil.pathTargetX = x;
								RouteState.pathTargetY = y;
								return true;
							}
						} else if (sceneTileBuffer.isWallBlocked(size, blockMask, targetY, y, walkFlags, size, flagMask, targetX, (byte) 121, x)) {
							SceneUtil.pathTargetX = x;
							RouteState.pathTargetY = y;
							return true;
						}
					} else if (RouteChecks.isTargetReached((byte) -116, walkFlags, x, blockMask, size, targetX, targetY, size, y)) {
						SceneUtil.pathTargetX = x;
						RouteState.pathTargetY = y;
						return true;
					}
				} else if (~x == ~targetX && ~y == ~targetY) {
					SceneUtil.pathTargetX = x;
					RouteState.pathTargetY = y;
					return true;
				}
			}
			// Every neighbour queued from this tile costs one step more than it.
			int nextCost = RouteCostTable.costs[localX][localY] + 1;
			// West needs localX > 0. The if tests the bottom and top tiles of the column left of
			// the footprint, and the loop tests the tiles between them. Size 1 or 2 queues at
			// once, while size 3 checks one middle tile first.
			if (~localX < -1 && ~ArrayUtils.directions[-1 + localX][localY] == -1 && (0x43a40000 & cover[-1 + tileX][tileY]) == 0 && (0x4e240000 & cover[-1 + tileX][-1 + (size + tileY)]) == 0) {
				for (int step = 1; ; step++) {
					if (~step <= ~(size - 1)) {
						CacheEntry.queueX[queueTail] = x - 1;
						TileRenderState.queueY[queueTail] = y;
						// Cardinal codes are 1 south, 2 west, 4 north and 8 east. A diagonal
						// stores the OR of its two, for example 3 for south-west.
						ArrayUtils.directions[localX - 1][localY] = 2;
						queueTail = 1 + queueTail & 0xfff;
						RouteCostTable.costs[-1 + localX][localY] = nextCost;
						break;
					}
					if ((cover[tileX - 1][tileY - -step] & 0x4fa40000) != 0)
						break;
				}
			}
			// East needs localX < 128 - size, which keeps the whole footprint inside the window.
			// The tested column is tileX + size.
			if (~(128 + -size) < ~localX && ~ArrayUtils.directions[1 + localX][localY] == -1 && ~(0x60e40000 & cover[tileX - -size][tileY]) == -1 && (cover[tileX - -size][size + (tileY - 1)] & 0x78240000) == 0) {
				for (int step = 1; ; step++) {
					if (~step <= ~(-1 + size)) {
						CacheEntry.queueX[queueTail] = 1 + x;
						TileRenderState.queueY[queueTail] = y;
						queueTail = 1 + queueTail & 0xfff;
						ArrayUtils.directions[1 + localX][localY] = 8;
						RouteCostTable.costs[1 + localX][localY] = nextCost;
						break;
					}
					if ((cover[tileX - -size][tileY - -step] & 0x78e40000) != 0)
						break;
				}
			}
			// South needs localY > 0, and the row tested is tileY - 1.
			if (~localY < -1 && ArrayUtils.directions[localX][-1 + localY] == 0 && ~(0x43a40000 & cover[tileX][-1 + tileY]) == -1 && ~(0x60e40000 & cover[tileX - -size - 1][tileY - 1]) == -1) {
				for (int step = 1; ; step++) {
					if (-1 + size <= step) {
						CacheEntry.queueX[queueTail] = x;
						TileRenderState.queueY[queueTail] = y - 1;
						ArrayUtils.directions[localX][localY - 1] = 1;
						queueTail = queueTail - -1 & 0xfff;
						RouteCostTable.costs[localX][-1 + localY] = nextCost;
						break;
					}
					if ((0x63e40000 & cover[tileX - -step][-1 + tileY]) != 0)
						break;
				}
			}
			if (~(-size + 128) < ~localY && ArrayUtils.directions[localX][localY + 1] == 0 && (cover[tileX][size + tileY] & 0x4e240000) == 0 && (cover[-1 + tileX + size][size + tileY] & 0x78240000) == 0) {
				for (int step = 1; ; step++) {
					if (size - 1 <= step) {
						CacheEntry.queueX[queueTail] = x;
						TileRenderState.queueY[queueTail] = 1 + y;
						queueTail = 0xfff & queueTail - -1;
						ArrayUtils.directions[localX][1 + localY] = 4;
						RouteCostTable.costs[localX][1 + localY] = nextCost;
						break;
					}
					if (~(0x7e240000 & cover[tileX + step][tileY + size]) != -1)
						break;
				}
			}
			southWest: {
				// A diagonal step needs the corner tile free plus both edges the footprint would
				// cross. A blocked tile abandons only this direction.
				if (~localX < -1 && localY > 0 && ArrayUtils.directions[localX - 1][localY - 1] == 0 && ~(0x43a40000 & cover[tileX - 1][tileY - 1]) == -1) {
					for (int step = 1; step < size; step++) {
						if ((0x4fa40000 & cover[tileX - 1][-1 + (tileY - -step)]) != 0)
							break southWest;
						if (~(0x63e40000 & cover[-1 + (tileX - -step)][tileY - 1]) != -1)
							break southWest;
					}
					CacheEntry.queueX[queueTail] = x - 1;
					TileRenderState.queueY[queueTail] = -1 + y;
					queueTail = 0xfff & queueTail + 1;
					ArrayUtils.directions[localX - 1][-1 + localY] = 3;
					RouteCostTable.costs[localX - 1][localY - 1] = nextCost;
				}
			}
			southEast: {
				if (localX < 128 - size && localY > 0 && ~ArrayUtils.directions[1 + localX][localY - 1] == -1 && (cover[size + tileX][-1 + tileY] & 0x60e40000) == 0) {
					for (int step = 1; ~step > ~size; step++) {
						if ((0x78e40000 & cover[size + tileX][step + tileY - 1]) != 0)
							break southEast;
						if ((cover[step + tileX][tileY - 1] & 0x63e40000) != 0)
							break southEast;
					}
					CacheEntry.queueX[queueTail] = 1 + x;
					TileRenderState.queueY[queueTail] = y - 1;
					ArrayUtils.directions[localX - -1][localY - 1] = 9;
					queueTail = 1 + queueTail & 0xfff;
					RouteCostTable.costs[localX - -1][-1 + localY] = nextCost;
				}
			}
			northWest: {
				if (localX > 0 && ~(-size + 128) < ~localY && ~ArrayUtils.directions[localX - 1][1 + localY] == -1 && ~(0x4e240000 & cover[tileX - 1][tileY - -size]) == -1) {
					for (int step = 1; ~step > ~size; step++) {
						if ((cover[-1 + tileX][tileY + step] & 0x4fa40000) != 0)
							break northWest;
						if (~(0x7e240000 & cover[-1 + (tileX - -step)][tileY - -size]) != -1)
							break northWest;
					}
					CacheEntry.queueX[queueTail] = x - 1;
					TileRenderState.queueY[queueTail] = y + 1;
					queueTail = 0xfff & queueTail + 1;
					ArrayUtils.directions[-1 + localX][1 + localY] = 6;
					RouteCostTable.costs[-1 + localX][1 + localY] = nextCost;
				}
			}
			// continue search has the same effect as the labelled breaks above, since north-east
			// is the last direction tried.
			if (128 + -size > localX && localY < -size + 128 && ArrayUtils.directions[1 + localX][1 + localY] == 0 && ~(cover[size + tileX][tileY + size] & 0x78240000) == -1) {
				for (int step = 1; ~step > ~size; step++) {
					if ((0x7e240000 & cover[tileX - -step][size + tileY]) != 0)
						continue search;
					if ((0x78e40000 & cover[tileX - -size][tileY - -step]) != 0)
						continue search;
				}
				CacheEntry.queueX[queueTail] = 1 + x;
				TileRenderState.queueY[queueTail] = y - -1;
				queueTail = 1 + queueTail & 0xfff;
				ArrayUtils.directions[1 + localX][1 + localY] = 12;
				RouteCostTable.costs[localX - -1][1 + localY] = nextCost;
			}
		}
		// When the queue empties, the last tile dequeued is reported and the result is false.
		SceneUtil.pathTargetX = x;
		RouteState.pathTargetY = y;
		return false;
	}
	PathFinder(boolean solid, int sizeY, int sizeX, boolean walkable) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.solid = solid;
		this.walkable = walkable;
	}

	final boolean isWalkable(byte b) {
		if (b != -84)
			lastFlag = 45;
		isWalkableCalls++;
		return walkable;
	}
	static int getSizeXCalls;
	final int getSizeY(int i) {
		getSizeYCalls++;
		if (i != -1)
			lastFlag = -91;
		return sizeY;
	}

	final int getSizeX(byte b) {
		getSizeXCalls++;
		// Integer division makes the divisor 0 for b from -27 to 69, and there % throws
		// ArithmeticException.
		int check = 125 % ((21 - b) / 49);
		return sizeX;
	}
	final boolean isSolid(int i) {
		// Any value but -5531 also clears environment.
		if (i != -5531)
			clearPendingResult(52);
		isSolidCalls++;
		return solid;
	}
}
