/**
 * A three-state setting whose value depends on the owning record. When the owner reports ready, or
 * its slot13Setting reads 0, checkValue reports 3, isActive reports false and normalize forces the
 * value to 0. Otherwise normalize keeps 0 to 2 and replaces anything else with computeMode's 2.
 * The static helpers load the shared fonts and copy bounds into other classes' globals.
 */
final class ConditionalValueState extends ValueState {
	static int resolveCalls;
	static float scale = 1.0F;
	static int unusedCalls;
	static int getValueCalls;
	static int refreshCalls5;
	static int initTablesCalls;
	static String cachedString = null;
	static int setBoundsCalls;
	static int checkCalls;
	static int isActiveCalls;
	static int setValueCalls;

	static final void initTables(byte b, RenderContext renderContext) {
		initTablesCalls++;
		// The first text renderer always loads; the other renderers and the bitmap fonts load only
		// when b is -35 or lower.
		SceneHelper2.globalFlags = SceneUtil2.loadTextRenderer(true, FontIds.unusedCount, renderContext, -786034064);
		if (b <= -35) {
			ArchiveGroup.defaultBitmapFont = FontFactory.loadBitmapFont(FontIds.unusedCount, renderContext, 10000);
			MediumFont.metrics = SceneUtil2.loadTextRenderer(true, FontIdTable.secondaryId, renderContext, -786034064);
			SaveState.mediumFont = FontFactory.loadBitmapFont(FontIdTable.secondaryId, renderContext, 10000);
			ErrorReporter.textRenderer = SceneUtil2.loadTextRenderer(true, FontSlots.tertiaryId, renderContext, -786034064);
			TerrainTile.font = FontFactory.loadBitmapFont(FontSlots.tertiaryId, renderContext, 10000);
		}
	}

	public static void reset(int i) {
		cachedString = null;
		if (i != 0) {
			reset(82);
		}
	}

	static final void setBounds(int pendingValue, int pendingCount, int clearRenderCacheCount, int boundValue, int mode) {
		setBoundsCalls++;
		// Only mode 2 writes the four values; any other mode just counts the call.
		if (mode == 2) {
			GlBufferObject.clearRenderCacheCount = clearRenderCacheCount;
			BoundsNode.boundValue = boundValue;
			ToolkitFeatureState.pendingValue = pendingValue;
			PendingCounter.pendingCount = pendingCount;
		}
	}

	@Override
	final int computeMode(byte b) {
		resolveCalls++;
		if (b != 13) {
			return -104;
		}
		return 2;
	}

	@Override
	final int checkValue(int i, int i1) {
		checkCalls++;
		if (owner.isReady((byte) -81)) {
			return 3;
		}
		// ~x == -1 holds exactly when x is 0, so this tests for a zero slot13Setting.
		if (~owner.slot13Setting.getValue((byte) -121) == -1) {
			return 3;
		}
		if (i1 != 1) {
			cachedString = null;
		}
		return 1;
	}

	@Override
	final void setValue(int i, int value) {
		this.value = value;
		setValueCalls++;
		// A first argument of 113 or less normalizes the new value at once.
		if (i <= 113) {
			normalize(119);
		}
	}

	@Override
	final void normalize(int i) {
		if (i != -1959) {
			scale = 0.48192093F;
		}
		if (owner.isReady((byte) 16)) {
			value = 0;
		}
		refreshCalls5++;
		if (~owner.slot13Setting.getValue((byte) -126) == -1) {
			value = 0;
		}
		// This runs after the zeroing above, so a forced 0 always passes; a stored 3 becomes 2.
		if (value < 0 || value > 2) {
			value = computeMode((byte) 13);
		}
	}

	final boolean isActive(byte b) {
		if (b < 103) {
			setBounds(-62, -65, 52, 121, 124);
		}
		isActiveCalls++;
		if (owner.isReady((byte) 77)) {
			return false;
		}
		if (owner.slot13Setting.getValue((byte) -122) == 0) {
			return false;
		}
		return true;
	}

	final int getValue(byte b) {
		if (b > -119) {
			cachedString = null;
		}
		getValueCalls++;
		return value;
	}

	ConditionalValueState(SettingsRecord group) {
		super(group);
	}

	ConditionalValueState(int i, SettingsRecord group) {
		super(i, group);
	}
}
