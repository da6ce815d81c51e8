/**
 * Tile effect whose rotated draw scales eight stored extents by two fixed-point factors and hands
 * them to SearchDrawState.drawRegion; its other draw overrides only count calls. Static helpers
 * test flag bits and map the current action to a world type code.
 */
final class QuadTileEffect extends TileEffect {
	static GroupCache groupCache;
	static int countFlagChecks;
	static int countWorldChecks;
	static int countDrawCalls;
	static int countDrawScaled;
	static int unusedCounter;
	static int initialCounter = 0;
	static int countBitChecks;
	static int countRotateCalls;
	private int rotX;
	private int rotY;
	private int rotZ;
	private int rotYScale;
	private int rotXScale;
	private int rotZScale;
	private int rotWidth;
	private int rotHeight;

	static final boolean isFlagSet(int i, int flags, int check) {
		if (check != -1) {
			// hasBitFlag with b = -100 does not call back here, so this mutual call stops after
			// one step.
			QuadTileEffect.hasBitFlag(-30, (byte) -100, -80);
		}
		countFlagChecks++;
		// True when 0x200 and 0x20 are both set, or when either bit of 0x18 is set: flags 0x228
		// gives true, while 0x200 alone gives false.
		return ~(flags & 0x220) == -545 | (flags & 0x18) != 0;
	}

	public static void resetCache(int i) {
		if (i != 5) {
			QuadTileEffect.resetCache(5);
		}
		groupCache = null;
	}

	static final boolean hasBitFlag(int bitFlag, byte b, int pad) {
		if (b > -98) {
			QuadTileEffect.isFlagSet(102, 25, 126);
		}
		countBitChecks++;
		if (~(bitFlag & 0x800) == -1) {
			return false;
		}
		return true;
	}

	static final int getWorldType(int minW) {
		countWorldChecks++;
		if (RectTileEffect.isOffline) {
			return 6;
		}
		if (LabelValue.currentAction == null) {
			return 0;
		}
		int actionId = LabelValue.currentAction.actionId;
		// The order of the tests sets precedence: offline, no action and special keys are answered
		// before minW is checked, so a minW of -70 or more yields -44 only for the remaining
		// actions.
		if (SpecialKeys.isSpecialKey(actionId, 6)) {
			return 1;
		}
		if (minW >= -70) {
			return -44;
		}
		if (WidgetRenderer.isValidCode(actionId, (byte) -32)) {
			return 2;
		}
		if (ParticleEmitter.isValidMode(actionId, 124)) {
			return 3;
		}
		if (PathFinder.isValidType(actionId, (byte) -88)) {
			return 4;
		}
		return 5;
	}

	QuadTileEffect(int rotWidth, int rotHeight, int rotX, int rotXScale, int rotZScale, int rotYScale, int rotZ, int rotY, int baseY, int baseZ) {
		super(-1, baseY, baseZ);
		this.rotHeight = rotHeight;
		this.rotYScale = rotYScale;
		this.rotWidth = rotWidth;
		this.rotY = rotY;
		this.rotZScale = rotZScale;
		this.rotX = rotX;
		this.rotZ = rotZ;
		this.rotXScale = rotXScale;
	}

	@Override
	final void drawScaled(int dx, int dy, byte b) {
		countDrawScaled++;
		if (b >= -74) {
			QuadTileEffect.isFlagSet(113, 94, 90);
		}
	}

	@Override
	final void drawTransformed(int z, int dx, int pad) {
		int guard = 20 / ((pad - 68) / 33);
		countDrawCalls++;
	}

	@Override
	final void drawRotated(byte b, int factor, int scale) {
		countRotateCalls++;
		// Java uses only the low five bits of an int shift count, so every shift here is by 12; a
		// factor of 4096 keeps a value unchanged, and rotWidth 100 with factor 2048 gives 204800
		// >> 12 = 50.
		int sx0 = this.rotWidth * factor >> -661069140;
		int sy0 = this.rotHeight * scale >> 429605836;
		int rx0 = this.rotX * factor >> -885704756;
		int ry0 = this.rotXScale * scale >> -1013208884;
		int x0 = factor * this.rotZScale >> 355663212;
		int y0 = scale * this.rotYScale >> 1167171884;
		int z0 = this.rotZ * factor >> -1875755380;
		int z1 = scale * this.rotY >> 1874361004;
		int guard = 16 / ((b - 82) / 40);
		SearchDrawState.drawRegion(y0, rx0, 255, z1, z0, sy0, x0, this.regionZ, ry0, sx0);
	}
}
