/** What the client keeps of a player slot while the player is out of view: position, facing and target. */
final class MobTemplate {
	/** plane << 28 | x << 14 | y, x and y in regions (64 tiles). */
	int packedPosition;
	int direction;
	int targetIndex = -1;
	boolean flagged;
}
