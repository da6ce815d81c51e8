/** Lines of the world map label being laid out. */
final class LineBuffer {
	static String[] lines = new String[32];
}
