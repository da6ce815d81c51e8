/** The "l" region file data of the region tables (see names.log), and the fonts the first commit names here. */
final class ArchiveGroup {
	/** The "l" file data of each region of the region tables. */
	static byte[][] overlayData;
	/** The default bitmap font of hit mark texts (SceneLabelRenderer). */
	static BitmapFont defaultBitmapFont;
	/** Camera focus x kept for the scene (DualByteNoiseGenerator). */
	static int focusX;

	private ArchiveGroup() {
	}
}
