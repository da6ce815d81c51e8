/** x of the open context sub-menu, and the located entities by key. */
final class FrameNode {
	static int frameCount;
	/** Entities with a known location, by key (LocEntry nodes). */
	static LinkedNodeTable locatedEntities = new LinkedNodeTable(64);
}
