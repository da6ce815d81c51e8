/** A marker shown on the minimap: a target tile or entity and the sprite drawn for it. */
final class MinimapMarker {
	int type;
	int targetIndex = -1;
	int targetX;
	int targetY;
	int spriteId = -1;
}
