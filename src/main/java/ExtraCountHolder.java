/** Number of npcs whose labels are drawn this frame (after the players). */
final class ExtraCountHolder {
	static int extraCount;
}
