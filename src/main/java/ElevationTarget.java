/** Camera height a transition eases from. */
final class ElevationTarget {
	static int flushCount;
}
