import jaggl.OpenGL;

/**
 * A block of OpenGL display lists, recorded once and replayed by index; also holds the client's
 * current render context and a few values read with it.
 */
final class DisplayList {
	/** The render context the client draws with; null when none is made. */
	static RenderContext renderContext;
	/** True when the server says the client runs in low-memory mode. */
	static boolean lowMemory;
	/** Visible width in tiles, worked out by the scene updater from the viewport. */
	static int pendingCount;
	/** The colours of the plain label colour types 0-5: yellow, red, green, cyan, magenta, white. */
	static int[] colorTable = { 16776960, 16711680, 65280, 65535, 16711935, 16777215 };

	/**
	 * Decodes a sprite file (the ArchiveEntry layout) into the definition SpriteLoader caches;
	 * check is true in every caller.
	 */
	static final SpriteDefinition decodeDefinition(boolean check, byte[] data) {
		return new SpriteDefinition(ArchiveEntry.decode(data));
	}

	private final GlToolkit toolkit;
	private final int base;
	private final int count;

	DisplayList(GlToolkit toolkit, int count) {
		this.toolkit = toolkit;
		this.count = count;
		this.base = OpenGL.glGenLists(count);
	}

	/** Starts recording list index; the check is not used. */
	void beginList(int index, byte check) {
		OpenGL.glNewList(base + index, 4864);
	}

	/** Ends the recording; the argument is not used. */
	void endList(int unused) {
		OpenGL.glEndList();
	}

	/** Replays list index; the check is not used. */
	void callList(char index, int check) {
		if (index < count) {
			OpenGL.glCallList(base + index);
		}
	}

	/**
	 * Forgets the per-session values before a new login is decoded: the varps whose definition
	 * says so are zeroed (VarBitManager.resetVarCache, which keeps its values for a check below
	 * -71); check is -113.
	 */
	static void resetState(int check) {
		pendingCount = 0;
		DefinitionCache2.varBitManager.resetVarCache(check);
	}
}
