/** The percent the loading screen shows. */
final class LoadingPercent {
	static int percent;
}
