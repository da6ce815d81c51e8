/** Static state shared by the code that names SceneSettings. */
final class SceneSettings {
	static BitBuffer bitBuffer;
	static LocType mainComponent;
	static int width;
}
