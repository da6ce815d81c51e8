/** The tile every scene cell is reset to. */
final class TileDefaults {
	static SceneLabelRenderer empty;
}
