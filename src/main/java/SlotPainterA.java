/** A painter released with the other cached painters. */
final class SlotPainterA {
	static Object painter;
}
