/** A painter released with the other cached painters. */
final class SlotPainterC {
	static Object painter;
}
