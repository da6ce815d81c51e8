/** Static state shared by the code that names GraphicsSettings. */
final class GraphicsSettings {
	static int anisotropy;
}
