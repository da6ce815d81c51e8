/** Vertical offsets of the inline icons a text row draws (GlobalFlags.drawText), one per icon; null draws them on the baseline. */
final class SeqCycleMethod {
	static int[] palette;

	private SeqCycleMethod() {
	}
}
