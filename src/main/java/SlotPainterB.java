/** A painter released with the other cached painters. */
final class SlotPainterB {
	static Object painter;
}
