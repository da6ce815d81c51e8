/** Static state shared by the code that names SpareState. */
final class SpareState {
	static int spareCount;
}
