/** First fog value at the start of a skin fade (FadeEffect fades TerrainRenderer.value from it). */
final class FloatBaseC {
	static float value;
}
