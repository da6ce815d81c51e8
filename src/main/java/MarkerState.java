/** Script run when the mouse leaves a world map object marker (null for none). */
final class MarkerState {
	static Object[] idleActions;
}
