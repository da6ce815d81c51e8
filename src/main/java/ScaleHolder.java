/** Static state shared by the code that names ScaleHolder. */
final class ScaleHolder {
	static int[] scaleFactors;
}
