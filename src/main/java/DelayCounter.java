/** Ticks since DelayedRedraw.component was set. */
final class DelayCounter {
	static int ticks;
}
