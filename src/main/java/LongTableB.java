/** Per row: number of floor definitions summed in the colour averaging window. */
final class LongTableB {
	static int[] counts;
}
