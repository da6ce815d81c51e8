/** Requests waiting for timed effects (PendingEntry nodes). */
final class TimedEffect {
	static LinkedNodeTable effectList = new LinkedNodeTable(16);
}
