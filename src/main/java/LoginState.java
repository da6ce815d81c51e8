/**
 * Login progress and shared game figures: the login step (defaultIndex), the game world address, the corner colours of the tile being built, and a few counters.
 */
final class LoginState {
	/** Step of LoginTextureSource.runLoginStep: 0 idle, 1 connect, 2..14 the exchange. */
	static int defaultIndex;
	/** Address of the game world. */
	static BufferCache bufferCacheA = new BufferCache();
	/** Colours of the eight corner and side points of the tile being built (HeightMapRegion). */
	static int[] overlayColors = new int[8];
	static int pendingFlag;
	static int pendingIndex = -1;
}
