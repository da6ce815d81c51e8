/** Boxes of the world map elements drawn this frame. */
final class MapLabelQueue {
	static ActionQueue visibleLabels = new ActionQueue();
}
