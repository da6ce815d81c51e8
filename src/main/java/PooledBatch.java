/**
 * A set of screen-bounds records for the models of one scene entity, taken from BatchPools by size
 * (SpriteFontFactory.acquireFromPool) and filled as the models are drawn.
 */
final class PooledBatch extends LinkedNode {
	ScreenBounds[] entries;
	/** Set by acquireFromPool from its caller; whether the entity's models use the shared pool. */
	boolean flag;

	/** Clears every record before reuse; check is true in every caller. */
	final void reset(boolean check) {
		for (ScreenBounds entry : entries) {
			entry.startX = 0;
			entry.startY = 0;
			entry.endX = 0;
			entry.endY = 0;
			entry.radius = 0;
			entry.visible = false;
		}
	}
}
