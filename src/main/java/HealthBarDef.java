/**
 * A hint arrow (HealthBarDefs.healthBarDefs holds eight): what it points at (type 1 an NPC,
 * 2 a tile, 10 a player) and which (targetIndex), the tile position, the arrow model, the distance
 * it is shown within and its icon. The class also holds window-mode and scene figures.
 */
final class HealthBarDef {
	/** Window mode when not in full screen: 1 fixed size, 2 resizable. */
	static int windowMode = 1;
	/** The value ByteNoiseRenderer.resetDefaults applies to state node 1. */
	static int defaultValue;
	/** Scene size in tiles along x (RegionBounds.initScene sets it). */
	static int sizeX = 104;
	/** Rows of the visibility table saved around the probe passes. */
	static int tileCount;
	/** Whether scene updates record their start time. */
	static boolean timingEnabled;

	int type;
	int targetIndex;
	int x;
	int y;
	int modelId = -1;
	int radius;
	int spriteIndex;

	HealthBarDef() {
	}

	/** The window mode: 3 in full screen, else windowMode. */
	static final int getWindowMode(byte check) {
		if (FullscreenState.frame != null) {
			return 3;
		}
		return windowMode;
	}

	/** True when both values are the same id. */
	static final boolean matches(int first, int check, int second) {
		return first == second;
	}
}
