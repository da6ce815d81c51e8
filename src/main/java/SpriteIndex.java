/** Ids of the definitions that have a sprite, collected by RenderContext.buildSpriteIndex. */
final class SpriteIndex {
	static int[] entryIds;
}
