/** Sources loaded one after another during the loading screen (TimeSource.updateProgress). */
final class PreloadSources {
	static LoadingElement[] sources;
}
