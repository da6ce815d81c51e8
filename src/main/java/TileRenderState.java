/**
 * Holds scene-rendering statics and a per-instance id; renderTile looks up the tile's
 * SoundEnvelope and passes it, with clickX, to DisplaySettings.applyDisplaySettings.
 */
final class TileRenderState {
	/** Visibility grid with every tile visible, used when no visibility was computed. */
	static boolean[][] fallbackVisibility;
	/** Width CanvasPainter attaches the canvas with when DisplaySettings.unusedCounter is 1. */
	static int reserveCalls;

	static int stringCalls;
	static boolean[][] visibilityFlags;
	int id;
	static ClientConfig clientConfig;
	static int renderCalls;
	static int reservedCount;
	static int[] workBuffer;
	static int spareCount;

	public static void releaseTables(boolean bln) {
		workBuffer = null;
		clientConfig = null;
		if (bln) {
			renderTile(114, 19, -106, 41);
		}
		visibilityFlags = (boolean[][]) null;
	}

	static final void renderTile(int clickX, int k, int tileX, int tileY) {
		renderCalls++;
		if (k != -12989) {
			visibilityFlags = (boolean[][]) null;
		}
		// The grid is indexed by row tileY and then column tileX; a null cell is replaced by
		// EnvelopeDefaults.fallback.
		SoundEnvelope envelope = SceneLabelRenderer.envelopeGrid[tileY][tileX];
		DisplaySettings.applyDisplaySettings(envelope != null ? envelope : EnvelopeDefaults.fallback, (byte) 5, clickX);
	}

	TileRenderState(int id) {
		this.id = id;
	}

	@Override
	public final String toString() {
		stringCalls++;
		// toString always throws, so concatenating or logging an instance fails.
		throw new IllegalStateException();
	}

	static {
		renderCalls = 0;
		reservedCount = 0;
		clientConfig = new ClientConfig(8, -1);
		workBuffer = new int[4096];
		spareCount = 0;
	}
}
