/** Priority of the shaped definition that claimed each of a tile's 13 points while blending (-1 for none). */
final class HeightMapLevels {
	static int[] levels = new int[13];
}
