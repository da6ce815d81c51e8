/** Map tile files ("m" groups) of the regions being loaded, one per region slot; null until fetched. */
final class TerrainFiles {
	static byte[][] terrainData;
}
