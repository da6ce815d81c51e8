/** Sizing of the shared scratch row RenderState.scratch, and a known world (buffer). */
final class BufferHolder {
	/** A world the client knows: the game login flushes pending state when the world it connected to (LoginState.bufferCacheA) is this one or ClientState.bufferAlt. Set by whoever picks the worlds; null until then. */
	static BufferCache buffer;

	/** Makes RenderState.scratch hold at least size entries (it only grows); check is -115. */
	static final void resizeBuffer(int size, int check) {
		if (RenderState.scratch == null || RenderState.scratch.length < size) {
			RenderState.scratch = new int[size];
		}
	}

	private BufferHolder() {
	}
}
