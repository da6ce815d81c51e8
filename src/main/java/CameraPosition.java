/** Camera position figures. */
final class CameraPosition {
	static int spareB;
	static int unusedStamp;
}
