/** Whether grounds are built with blended tile edges (HeightMapRegion.buildOverlays) or plain shapes. */
final class TerrainSettings {
	static boolean blendTerrain = true;
}
