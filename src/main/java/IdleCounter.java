/** Ticks counted towards the idle packet. */
final class IdleCounter {
	static int baseCount;
}
