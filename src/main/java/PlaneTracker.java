/** The plane the scene was last prepared for (-1 before the first). */
final class PlaneTracker {
	static int activeIndex = -1;
}
