/** Read index of the particle pool ring (NodeCursor.particlePool); PoolState.stateValue is the write index. */
final class PoolIndex {
	static int lastMode;
}
