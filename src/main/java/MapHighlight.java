/** Cycles left of the world map highlight flash (0 none). */
final class MapHighlight {
	static int flashTicks;
}
