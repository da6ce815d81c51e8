/** Camera x drift, about -50..50. */
final class CameraDrift {
	static int driftX;
}
