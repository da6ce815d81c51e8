/** Number of partitions the scene is split into for the worker threads (1 with a single thread). */
final class RenderPartition {
	static int defaultWeight = 1;
}
