/** Group id of each region slot's map tile file ("m" group), -1 when the archive has none. */
final class DisplayConfig {
	static int[] terrainIds;
}
