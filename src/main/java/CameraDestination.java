/** Camera x a transition eases from. */
final class CameraDestination {
	static int spareValueB;
}
