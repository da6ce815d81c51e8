/** Holds the handle of archive 22 and the active widget index (-1 for none). */
final class IndexState {
	static GroupCache archive22;
	static int activeIndex = -1;
}
