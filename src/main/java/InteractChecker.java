/** Location type tests of the low memory scene build. */
final class InteractChecker {
	/** True for ground decorations (type 22), which the low memory build skips unless interactive. */
	static final boolean isInteractable(int check, int type) {
		return type == 22;
	}
}
