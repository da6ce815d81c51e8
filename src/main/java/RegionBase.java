/** x of the loaded region's origin in world tiles. */
final class RegionBase {
	static int baseX;
}
