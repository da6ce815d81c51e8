/** View radius in tiles by scene size index, used when the fog setting is not 1. */
final class LineGenerator {
	static int[] sideTableB = { 25, 25, 25, 25 };
}
