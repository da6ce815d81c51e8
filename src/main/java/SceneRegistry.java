/** Scene entity lists and the highest sprite index SpriteLookup accepts. */
final class SceneRegistry {
	static int lastSpriteIndex;
	/** The second entity list of each tile level, linked through SceneEntity.nextEntity. */
	static SceneEntity[] secondEntityLists;
}
