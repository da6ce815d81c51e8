/** The extra (underwater) region built beside the main one: one plane, low detail; null when the scene has none. */
final class RegionOutputStream {
	static SceneRegion secondaryRegion;
}
