/**
 * Maps a sprite index to SpriteStore.sprites[index - SceneState.limit], but only while sprites are
 * loaded and the index lies between SceneState.limit and SceneRegistry.lastSpriteIndex inclusive.
 * Otherwise it returns null.
 */
final class SpriteLookup {
	static int spriteCount, spriteLookups, spriteCapacity;

	static final Sprite getSprite(int index, byte mode) {
		spriteLookups++;
		if (SpriteState.loaded && SceneState.limit <= index && ~index >= ~SceneRegistry.lastSpriteIndex) {
			if (mode > -12) {
				SpriteLookup.getSprite(19, (byte) 93);
			}
			return SpriteStore.sprites[-SceneState.limit + index];
		} else {
			return null;
		}
	}

	public SpriteLookup() {

	}
}
