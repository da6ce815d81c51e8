/** Counts files the map loader could not get yet. */
final class LoadProgress {
	static int failureCount;
}
