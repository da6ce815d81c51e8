/** Five counters raised on every tick. */
final class TickCounters {
	static int[] values = new int[5];
}
