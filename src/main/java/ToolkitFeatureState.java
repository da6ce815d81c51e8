/**
 * A toolkit-feature setting limited to 0 and 1. When the owner's slot19SecondSetting does not
 * support feature 4, checkValue reports 3 and isSupported reports false, and if that setting's
 * flag is also set, normalize forces 0. Out-of-range values fall back to computeMode's 0. The
 * static helpers convert float grids to fixed-point shorts, empty two shared caches, and wipe a
 * broad set of client globals.
 */
final class ToolkitFeatureState extends ValueState {
	ToolkitFeatureState(SettingsRecord group) {
		super(group);
	}

	ToolkitFeatureState(int i, SettingsRecord group) {
		super(i, group);
	}

	@Override
	final int computeMode(byte b) {
		resolveCalls++;
		if (b != 13) {
			pendingValue = -47;
		}
		return 0;
	}

	@Override
	final int checkValue(int i, int i1) {
		checkCalls++;
		if (!ToolkitFeatures.supports(4, owner.slot19SecondSetting.getValue((byte) -125))) {
			return 3;
		}
		if (i1 != 1) {
			setValue(-36, -108);
		}
		return 1;
	}

	@Override
	final void setValue(int i, int value) {
		if (i <= 113) {
			checkValue(74, -10);
		}
		setValueCalls++;
		this.value = value;
	}

	@Override
	final void normalize(int i) {
		refreshCalls3++;
		if (owner.slot19SecondSetting.isFlagSet((byte) 95)) {
			// With the usual code -1959 the feature tested is 4, the same one checkValue uses.
			if (!ToolkitFeatures.supports(i + 1963, owner.slot19SecondSetting.getValue((byte) -123))) {
				value = 0;
			}
		}
		if (i != -1959) {
			pendingValue = -7;
		}
		// ~v > -1 means v < 0 and ~v < -2 means v > 1, so only 0 and 1 survive.
		if (~value > -1 || ~value < -2) {
			value = computeMode((byte) 13);
		}
	}

	final int getValue(byte b) {
		if (b > -119) {
			// Any byte above -119 returns 90 without reading the stored value.
			return 90;
		}
		getValueCalls++;
		return value;
	}

	final boolean isSupported(byte b) {
		if (b < 103) {
			checkValue(-120, -40);
		}
		isSupportedCalls++;
		if (!ToolkitFeatures.supports(4, owner.slot19SecondSetting.getValue((byte) -128))) {
			return false;
		}
		return true;
	}

	static int pendingValue;
	static int unusedCalls;
	static int resetCalls;
	static int getValueCalls;
	static int checkCalls;
	static int flushCalls;
	static int refreshCalls3;
	static int resolveCalls;

	static final short[][] toShortGrid(short[][] dst, float[][] src, int i) {
		try {
			int unused = 51 / ((-76 - i) / 35);
			for (int row = 0; src.length > row; row++) {
				for (int col = 0; ~col > ~dst[row].length; col++) {
					// This scales by 16383 and truncates, so 0.5 becomes 8191 and 1.0 becomes
					// 16383; rows follow src but columns follow each dst row, so each src row must
					// be at least as long.
					dst[row][col] = (short) (int) (src[row][col] * 16383.0F);
				}
			}
			unusedCalls++;
			return dst;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "lu.C(" + (dst != null ? "{...}" : "null") + ',' + (src != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	static String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	public static void clearDayNames(int i) {
		if (i == -2) {
			dayNames = null;
		}
	}

	static final void flushCaches(boolean bool) {
		// Each cache is cleared under its own lock, so the two clears are separate steps.
		synchronized (CachedMesh.cache) {
			CachedMesh.cache.clear((byte) 47);
			if (bool) {
				pendingValue = 32;
			}
		}
		resetCalls++;
		synchronized (ModelCacheHolder.cache) {
			ModelCacheHolder.cache.clear((byte) 47);
		}
	}

	static final void reset(byte b) {
		DisplayCache.clear((byte) -43);
		flushCalls++;
		BitMasks.counter = 0;
		if (b != 31) {
			dayNames = null;
		}
		EventTypeTable.activeTable = null;
		TableNode.linkedTable = null;
		Mesh.sharedBuffer.position = 0;
		TableSlot.heldTable = null;
		HoverState.hoverCount = 0;
		SpriteLoader.state = 0;
		LayerProvider.cachedTable = null;
		Display.resetDisplay((byte) -42);
		FloatHolderC.clear((byte) -125);
		// ~i > -2049 means i < 2048, so player slots 0 through 2047 are emptied.
		for (int i = 0; ~i > -2049; i++) {
			PlayerList.players[i] = null;
		}
		LocalPlayerHolder.localPlayer = null;
		for (int i = 0; i < SlotTable.size; i++) {
			Mesh mesh = SlotListState.slots[i].mesh;
			if (mesh != null) {
				mesh.linkedIndex = -1;
			}
		}
		RenderHandle.clearQueue(b ^ 0xffff9de0);
		FloatGrid.spareCount = 1;
		IndexHolder.selectedIndex = -1;
		ConfigDecoder.lastCounter = -1;
		MenuOpener.open(10, (byte) -121);
		for (int i = 0; i < 100; i++) {
			DirtyFlagsState.dirtyFlags[i] = true;
		}
		CompositeLoader.sendDataRequest((byte) 80);
		Alignment.timestamp = 0L;
		FrameState.pendingNode = null;
	}

	static int setValueCalls;
	static int isSupportedCalls;
}
