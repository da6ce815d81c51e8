/*
 * Holds a byte array as a cache node and gathers unrelated static helpers. rotateValue picks one
 * coordinate, or its mirror on a 0-4095 range, for a quarter-turn rotation. updateSelectedTarget
 * switches the custom cursor to a decoded image or back to the default. checkAreaFree tests an
 * entity's tiles and queues or clears models near the origin. sortByName quicksorts names with a
 * parallel id array. clearStatics, and some check arguments, null the shared statics built in the
 * static initialiser.
 */
import java.awt.Point;

final class ByteArrayNode extends CachedNode {
	byte[] data;
	private static char[] alphabet = new char[64];
	static int sortCount;
	static LocType locType = null;
	static BitBuffer bitBuffer;
	static int resetCount;
	static int updateTargetCount;
	static int rotateCount;
	static ActionQueue actionQueue;

	// picks or mirrors a coordinate for the given rotation (0-3)
	static final int rotateValue(int i, int rotation, int y, int x) {
		rotateCount++;
		// Only the low two bits count, so rotation 5 acts like 1 and -1 like 3.
		int turn = rotation & 3;
		if (turn == 0) {
			return x;
		}
		if (turn == 1) {
			return y;
		}
		if (turn == 2) {
			// Mirrors within 0-4095: x 100 becomes 3995.
			return 4095 - x;
		}
		int ignored = 78 % ((i - 21) / 35);
		return 4095 - y;
	}

	static final void updateSelectedTarget(int i, int check) {
		if (check != -24936) {
			clearStatics(-80);
		}
		// A zero in slot18Setting forces the default cursor whatever id was asked for.
		if (SettingsHolder.settings.slot18Setting.getValue((byte) -123) == 0) {
			i = -1;
		}
		updateTargetCount++;
		// Asking for the id already shown does no cursor work.
		if (CursorState.currentId != i) {
			if (i != -1) {
				ConfigDecoder configloader = DecoderLists.configDecoders.getDefinition(18592, i);
				ArchiveEntry definition = configloader.getDefinition(54);
				if (definition != null) {
					// The cursor hotspot comes from the decoder's sizeX and sizeY.
					CursorRegistry.cursorHandler.setCustomCursor(CanvasHolder.canvas, definition.getPixels(), definition.getWidth(), definition.getHeight(), new Point(configloader.sizeX, configloader.sizeY));
					CursorState.currentId = i;
				} else {
					// With no image the request falls back to -1: current 5 and a missing id 7
					// clear the cursor and leave currentId -1.
					i = -1;
				}
			}
			// The default cursor is restored only when a custom one is set.
			if (i == -1 && CursorState.currentId != -1) {
				CursorRegistry.cursorHandler.setCustomCursor(CanvasHolder.canvas, null, -1, -1, new Point());
				CursorState.currentId = -1;
			}
		}
	}

	public static void clearStatics(int i) {
		// All four statics end null whatever i is.
		if (i != 48) {
			bitBuffer = null;
		}
		locType = null;
		bitBuffer = null;
		alphabet = null;
		actionQueue = null;
	}

	static final boolean checkAreaFree(SceneEntity entity, boolean skipUpdate, byte[][][] tileFlags, int i, byte b) {
		// With occlusion off no tile is tested and the result is false.
		if (!OcclusionState.enabled) {
			return false;
		}
		// A plain entity covers one tile; an SpanningEntity uses its own tile bounds instead.
		int minX = entity.worldX >> TileScale.tileShift;
		int maxX = minX;
		int minY = entity.worldY >> TileScale.tileShift;
		int maxY = minY;
		if (entity instanceof SpanningEntity) {
			maxX = ((SpanningEntity) entity).maxTileX;
			maxY = ((SpanningEntity) entity).maxTileY;
			minX = ((SpanningEntity) entity).minTileX;
			minY = ((SpanningEntity) entity).minTileY;
		}
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				// Tiles outside the plane limit or the visible window are skipped and cannot make
				// the result false.
				if (entity.renderPlane < SceneLimits.visiblePlaneCount && x >= VisibleAreaX.minVisibleX && x < SceneState.mode && y >= VisibleAreaY.minVisibleY && y < StatusFlags.readStatus) {
					// The first visible tile that fails the flag test against b and plane i, is
					// walkable and is not in view ends the walk with false; updates already made
					// for earlier tiles stay.
					if ((tileFlags == null || (entity.plane < i) || (tileFlags[entity.plane][x][y] != b)) && entity.isWalkable(-104) && !entity.isInView(102, RenderState.activeContext)) {
						return false;
					}
					// Only tiles within 16 of the origin offsets get their model refreshed.
					if (!skipUpdate && x >= OriginX.originOffset - 16 && x <= OriginX.originOffset + 16 && y >= OriginY.originOffsetY - 16 && y <= OriginY.originOffsetY + 16) {
						if (ModelUpdateMode.deferred) {
							// Deferred mode writes into a ring buffer whose position wraps modulo
							// QueueSettings.defaultWeight.
							UpdateQueue.entries[QueuePosition.zeroValue++].set(entity, false);
							QueuePosition.zeroValue %= QueueSettings.defaultWeight;
						} else {
							entity.clearCachedModel(false, RenderState.activeContext);
						}
					}
				}
			}
		}
		return true;
	}

	// quicksort of strings[low..i], moving ids in step
	static final void sortByName(String[] strings, int i, int check, short[] ids, int low) {
		try {
			sortCount++;
			if (i > low) {
				// The middle element is the pivot, parked at i; every string swap is mirrored in
				// ids so pairs stay together.
				int middle = (i + low) / 2;
				int store = low;
				String string = strings[middle];
				strings[middle] = strings[i];
				strings[i] = string;
				short pivotId = ids[middle];
				ids[middle] = ids[i];
				ids[i] = pivotId;
				for (int index = low; index < i; index++) {
					// A null pivot moves everything left, so nulls end last; otherwise even
					// indices move on less-than and odd on less-or-equal, splitting equal names
					// across both sides. For [b,a,c], pivot a leaves store 0, giving [a,c,b]
					// before recursing.
					if (string == null || (strings[index] != null && (index & 1) > strings[index].compareTo(string))) {
						String swapString = strings[index];
						strings[index] = strings[store];
						strings[store] = swapString;
						short swapId = ids[index];
						ids[index] = ids[store];
						ids[store++] = swapId;
					}
				}
				strings[i] = strings[store];
				strings[store] = string;
				ids[i] = ids[store];
				ids[store] = pivotId;
				// Recursive calls pass 4095, so only the outermost check can null bitBuffer.
				sortByName(strings, store - 1, 4095, ids, low);
				sortByName(strings, i, 4095, ids, store + 1);
			}
			if (check != 4095) {
				bitBuffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw (ErrorReporter.wrap(runtimeexception, ("sw.A(" + (strings != null ? "{...}" : "null") + ',' + i + ',' + check + ',' + (ids != null ? "{...}" : "null") + ',' + low + ')')));
		}
	}

	ByteArrayNode(byte[] data) {
		this.data = data;
	}

	static {
		// 64 symbols: A-Z, a-z, 0-9, '*' and '-'
		for (int i = 0; i < 26; i++) {
			alphabet[i] = (char) (65 + i);
		}
		for (int i = 26; i < 52; i++) {
			alphabet[i] = (char) (97 + i - 26);
		}
		for (int i = 52; i < 62; i++) {
			alphabet[i] = (char) (i + 48 + -52);
		}
		alphabet[63] = '-';
		alphabet[62] = '*';
		bitBuffer = new BitBuffer(75, -1);
	}
}
