/** Static state shared by the code that names LabelOverlayRenderer. */
final class LabelOverlayRenderer {
	static int unusedMode;
}
