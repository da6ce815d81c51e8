/** Static state shared by the code that names SceneSettings. */
final class SceneSettings {
	static BitBuffer bitBuffer;
	static int levelRendering;
	static LocType mainComponent;
	static int[] poolMasks;
	static int width;
}
