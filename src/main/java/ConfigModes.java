/** Static state shared by the code that names ConfigModes. */
final class ConfigModes {
	static int defaultConfig;
}
