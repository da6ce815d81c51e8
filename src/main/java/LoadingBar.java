/** Static state shared by the code that names LoadingBar. */
final class LoadingBar {
	static ArchiveEntry barSprite;
}
