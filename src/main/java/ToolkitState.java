/*
 * Holds a renderer-toolkit setting from 0 to 5 that depends on whether the owner's settings report
 * solid, plus static helpers around it. Setting the value clears resolved, and computeMode sets
 * resolved when it picks 2 or 0 from that same test. The helpers sort nodes by key, find a tile
 * render state by id, reset frame and selection globals, and upload a float texture with its full
 * mip chain through the OpenGL binding.
 */
import jaggl.OpenGL;

final class ToolkitState extends ValueState {
	boolean resolved = false;
	private boolean flagSet = true;
	static int findCalls;
	static int isSupportedCalls;

	static CachedStateNode cachedState;
	static long pendingLong;
	static int setValueCalls;
	static int refreshCalls2;
	static int resolveCalls;
	static int resetStateCalls;
	static int checkCalls;

	static int getFlagCalls;
	static BufferCache bufferCache;
	static int getValueCalls;
	static float pendingFloat;
	static int setFlagCalls;
	static int mipmapCalls;
	static int setTargetCalls;
	static StateHolder stateHolder;

	static {
		stateHolder = new StateHolder(1);
	}

	public static void reset(byte b) {
		stateHolder = null;
		cachedState = null;
		if (b != -12) {
			pendingLong = -93L;
		}
		bufferCache = null;
	}

	// Quicksort on sortKey, larger keys first
	static final void sortByKey(SortableNode[] nodes, int low, int high) {
		if (low < high) {
			int middle = (low + high) / 2;
			int store = low;
			SortableNode pivot = nodes[middle];
			nodes[middle] = nodes[high];
			nodes[high] = pivot;
			int pivotKey = pivot.sortKey;
			for (int index = low; index < high; index++) {
				if (nodes[index].sortKey > pivotKey + (index & 1)) {
					SortableNode swap = nodes[index];
					nodes[index] = nodes[store];
					nodes[store++] = swap;
				}
			}
			nodes[high] = nodes[store];
			nodes[store] = pivot;
			sortByKey(nodes, low, store - 1);
			sortByKey(nodes, store + 1, high);
		}
	}

	@Override
	final int computeMode(byte b) {
		if (b != 13) {
			return -13;
		}
		resolveCalls++;
		resolved = true;
		// Only the code 13 reaches here; with it the mode is 2 when the owner's settings report
		// solid and 0 when they do not.
		if (!owner.getSettings((byte) 124).isSolid(b - 5544)) {
			return 0;
		}
		return 2;
	}

	@Override
	final int checkValue(int i, int i1) {
		checkCalls++;
		// Order matters: a second argument other than 1 returns 33 before any check. After that,
		// no solid support, or a request for 3 without the jagdx class, gives 3, and anything else
		// gives 2.
		if (i1 != 1) {
			return 33;
		}
		if (!owner.getSettings((byte) 126).isSolid(-5531)) {
			return 3;
		}
		if (i == 3 && !NativeLibraries.isClassNamed("jagdx", (byte) -72)) {
			return 3;
		}
		return 2;
	}

	@Override
	final void setValue(int i, int value) {
		setValueCalls++;
		resolved = false;
		this.value = value;
		if (i <= 113) {
			reset((byte) 116);
		}
	}

	@Override
	final void normalize(int i) {
		if (i != -1959) {
			normalize(51);
		}
		refreshCalls2++;
		if (!owner.getSettings((byte) 127).isSolid(-5531)) {
			value = 0;
		}
		// This keeps 0 through 5: ~v > -1 means v < 0 and ~v < -6 means v > 5.
		if (~value > -1 || ~value < -6) {
			value = computeMode((byte) 13);
		}
	}

	final boolean isSupported(byte b) {
		isSupportedCalls++;
		if (b <= 103) {
			resetState(-25, true);
		}
		if (!owner.getSettings((byte) 126).isSolid(-5531)) {
			return false;
		}
		return true;
	}

	final int getValue(byte b) {
		getValueCalls++;
		// Bytes of -119 or higher return -101; only lower bytes read the stored value.
		if (b >= -119) {
			return -101;
		}
		return value;
	}

	ToolkitState(SettingsRecord group) {
		super(group);
	}

	ToolkitState(int i, SettingsRecord group) {
		super(i, group);
	}

	static final void resetState(int i, boolean bool) {
		resetStateCalls++;
		CacheSlot.activeCache = null;
		DrawHelper.state = i;
		FrameState.lastFrame = -1;
		CursorState.selectedEntry = null;
		SceneUtil2.currentId = -1;
		ToggleFlags.enabled = false;
		// bufferCache survives when bool is true.
		if (!bool) {
			bufferCache = null;
		}
		StageHolder.stage = 1;
		DerivedSprite.frameCount = 0;
	}

	final boolean isFlagSet(byte b) {
		if (b < 46) {
			bufferCache = null;
		}
		getFlagCalls++;
		return flagSet;
	}

	final void setFlag(int i, boolean flagSet) {
		setFlagCalls++;
		this.flagSet = flagSet;
		// Only -1 stores the flag alone; any other argument also calls setValue, which clears
		// resolved.
		if (i != -1) {
			setValue(-78, -17);
		}
	}

	static final TileRenderState findTextureDef(byte b, int tileIndex) {
		findCalls++;
		TileRenderState[] renderStates = Projectile.getLayers(0);
		// A linear scan in which the first state with the matching id wins; null is returned when
		// none matches.
		for (int index = 0; ~renderStates.length < ~index; index++) {
			TileRenderState renderState = renderStates[index];
			if (renderState.id == tileIndex) {
				return renderState;
			}
		}
		int unused = -4 % ((b - -13) / 45);
		return null;
	}

	// Uploads each mip level, halving the image with a 2x2 box filter between levels
	static final void buildMipmaps(byte b, int height, int format, float[] data, int target, int width, int internalFormat) {
		mipmapCalls++;
		if (~width < -1 && !ArgChecks.isPowerOfTwo((byte) 66, width)) {
			throw new IllegalArgumentException("");
		}
		if (height > 0 && !ArgChecks.isPowerOfTwo((byte) 98, height)) {
			throw new IllegalArgumentException("");
		}
		int components = ClientState.getComponentCount((byte) 18, format);
		int level = 0;
		// ~height < ~width holds when height > width, so minDim is the smaller side.
		int minDim = ~height < ~width ? width : height;
		int w = width >> 1908731105;
		int h = height >> -266119775;
		float[] src = data;
		float[] dst = new float[w * h * components];
		// Bytes above -52 skip the whole upload.
		if (b <= -52) {
			while (true) {
				OpenGL.glTexImage2Df(target, level, internalFormat, width, height, 0, format, 5126, src, 0);
				// Stops after the level whose smaller side is 1, which the 2x2 filter cannot halve;
				// a 4x4 image uploads 4x4, 2x2 and 1x1.
				if (~minDim >= -2) {
					break;
				}
				int rowBytes = width * components;
				for (int c = 0; components > c; c++) {
					int dstIdx = c;
					int srcIdx = c;
					// Each channel is walked separately: srcIdx reads the upper row of a 2x2 block
					// and srcIdx2 the row below, both stepping two pixels per output pixel.
					int srcIdx2 = rowBytes + srcIdx;
					for (int y = 0; h > y; y++) {
						for (int x = 0; ~x > ~w; x++) {
							float v0 = src[srcIdx];
							int idx1 = srcIdx + components;
							float sum = v0 + src[idx1] + src[srcIdx2];
							srcIdx = idx1 + components;
							int idx2 = srcIdx2 + components;
							float sum2 = sum + src[idx2];
							srcIdx2 = idx2 + components;
							dst[dstIdx] = 0.25F * sum2;
							dstIdx += components;
						}
						// Each pointer has already moved one full row, so adding rowBytes skips
						// the row the other pointer read.
						srcIdx += rowBytes;
						srcIdx2 += rowBytes;
					}
				}
				float[] temp = dst;
				// The buffers swap here, so from the third level on, the caller's data array is
				// overwritten; a 4x4 input ends up holding the 1x1 level in its first slots.
				dst = src;
				height = h;
				width = w;
				src = temp;
				w >>= 1;
				h >>= 1;
				level++;
				minDim >>= 1;
			}
		}
	}

	static final void setTarget(GroupCache groupCache, int target) {
		Sprite.groupCache = groupCache;
		if (target != 5126) {
			setTarget(null, -34);
		}
		setTargetCalls++;
	}
}
