/** The on/off flag IntNode.setGlobals records together with its other start values (state 1 set, archive, level). */
final class FlagState {
	static boolean enabled;
	/** The cache PainterBase.processFlags makes on its first active call (FlagHandlers.createHandler) and prunes on request; null before. */
	static LinkedCache handler;
}
