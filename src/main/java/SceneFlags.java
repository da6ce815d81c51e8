/** Set when the scene's entity lists changed. */
final class SceneFlags {
	static boolean listsChanged;
}
