/** A text that moves across the screen from (startX, startY) to (endX, endY) at speed on a layer. */
final class QueuedLabel extends Effect {
	String text;
	int startX;
	int startY;
	int endX;
	int endY;
	int layer;
	int speed;
}
