/** The interface configuration the client runs in (compared with ConfigModes.defaultConfig). */
final class Scene {
	static int config;
}
