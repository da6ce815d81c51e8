/**
 * A sprite placed in the scene: its offset from its anchor and its level.
 */
final class SceneSprite {
	int offsetX;
	int offsetY;
	int level;
}
