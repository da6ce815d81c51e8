/** A location queued for its overlay label (the queue TexturePainter.refreshSprites walks). */
final class LocationEntry extends LinkedNode {
	int definitionId;
	int x;
	int y;
}
