/** The 14 scene types TypeRegistry.getAllTypes lists, tagged 0 to 13 in that order. */
final class SceneTypes {
	/**
	 * The first argument of each entry is its tag and matches its place in the list, from 0 for
	 * sceneTypeA to 13 for sceneTypeN.
	 */
	static SceneUtil sceneTypeA = new SceneUtil(0, 0);
	/**
	 * Every entry passes 0 as its second argument.
	 */
	static SceneUtil sceneTypeB = new SceneUtil(1, 0);
	static SceneUtil sceneTypeC = new SceneUtil(2, 0);
	static SceneUtil sceneTypeD = new SceneUtil(3, 0);
	static SceneUtil sceneTypeE = new SceneUtil(4, 0);
	static SceneUtil sceneTypeF = new SceneUtil(5, 0);
	static SceneUtil sceneTypeG = new SceneUtil(6, 0);
	static SceneUtil sceneTypeH = new SceneUtil(7, 0);
	static SceneUtil sceneTypeI = new SceneUtil(8, 0);
	static SceneUtil sceneTypeJ = new SceneUtil(9, 0);
	static SceneUtil sceneTypeK = new SceneUtil(10, 0);
	static SceneUtil sceneTypeL = new SceneUtil(11, 0);
	static SceneUtil sceneTypeM = new SceneUtil(12, 0);
	static SceneUtil sceneTypeN = new SceneUtil(13, 0);

	private SceneTypes() {
	}
}
