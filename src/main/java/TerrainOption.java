/** Level filter of the scene build: -1 builds every level, otherwise only the levels up to that plane. */
final class TerrainOption {
	static int lastStatus = -1;
}
