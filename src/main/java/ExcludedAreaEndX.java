/**
 * Exclusion areas of the occluder pass: endX of each area (an area whose height is -1000000 is unused), null when there are none.
 */
final class ExcludedAreaEndX {
	static int[] endX;
}
