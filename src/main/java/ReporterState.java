/** Number of times the shape cache was flushed. */
final class ReporterState {
	static int tickCount;
}
