/**
 * One section of a DecodedDefinition: a plane and two rectangles of map squares, the source
 * area (start x, y to end x, y) and where it is shown (display start x, y to end x, y).
 */
final class DefinitionEntry extends LinkedNode {
	final int plane;
	final int startX;
	final int startY;
	final int endX;
	final int endY;
	final int displayStartX;
	final int displayStartY;
	final int displayEndX;
	final int displayEndY;

	DefinitionEntry(int plane, int startX, int startY, int endX, int endY, int displayStartX, int displayStartY, int displayEndX, int displayEndY) {
		this.plane = plane;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.displayStartX = displayStartX;
		this.displayStartY = displayStartY;
		this.displayEndX = displayEndX;
		this.displayEndY = displayEndY;
	}
}
