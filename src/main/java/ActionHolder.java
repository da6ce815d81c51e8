/** A queue of pending actions that BufferedShapeRasterizer.initBuffer replaces with an empty one. */
final class ActionHolder {
	static ActionQueue actionQueue = new ActionQueue();
}
