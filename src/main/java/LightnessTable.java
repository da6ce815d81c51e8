/** Per row: sum of the floor lightness in the colour averaging window. */
final class LightnessTable {
	static int[] sums;
}
