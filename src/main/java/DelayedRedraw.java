/** A component redrawn once DelayCounter.ticks reaches 15. */
final class DelayedRedraw {
	static LocType component;
}
