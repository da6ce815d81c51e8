/** Ticks the entities; the work is done by SearchTickState.tickEntities. */
final class EntityTicker {
	static final void tickEntities(byte level) {
		SearchTickState.tickEntities(level);
	}
}
