/** Tile flags of the one-plane secondary scene (null when there is none). */
final class TileFlagsHolder {
	static byte[][] flags;
}
