/**
 * A loading-screen element that is one sprite (SpriteEntity): the LoadingElement calls under the
 * names SpriteEntity gives them.
 */
interface SpriteHandler extends LoadingElement {
	/** Whether the sprite is in the cache. */
	boolean isReady(byte check);

	/** Draws the sprite when tryDraw is set. */
	void updateSprite(boolean tryDraw, int check);

	/** Loads the sprite. */
	void attachSprite(int check);

	@Override
	default boolean isAvailable(byte check) {
		return isReady(check);
	}

	@Override
	default void draw(boolean shouldDraw, int check) {
		updateSprite(shouldDraw, check);
	}

	@Override
	default void load(int check) {
		attachSprite(check);
	}
}
