/** Camera pitch a transition eases from. */
final class ZoomTarget {
	static int idleCounter;
}
