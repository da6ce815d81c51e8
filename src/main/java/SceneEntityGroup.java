/** Third set of entity lists of the scene (two lists each). */
final class SceneEntityGroup {
	static SceneEntity[] thirdEntityLists = new SceneEntity[2];
}
