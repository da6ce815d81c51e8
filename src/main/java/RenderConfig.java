/** When set, a location definition without an interaction type counts as interactive. */
final class RenderConfig {
	static boolean defaultInteractive;
}
