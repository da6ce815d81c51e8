/** Underwater location files ("ul" groups) of the regions being loaded; null until fetched. */
final class OverlayStore {
	static byte[][] overlayBlobs;
}
