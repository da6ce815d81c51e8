/** Number of hit mark slots of an actor. */
final class OverlaySlots {
	static int count = 4;
}
