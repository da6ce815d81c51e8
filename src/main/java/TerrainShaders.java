/** The texture bound to unit 0 while the hardware terrain tiles draw; null draws them untextured. */
final class TerrainShaders {
	static TextureHandle terrainShader;
}
