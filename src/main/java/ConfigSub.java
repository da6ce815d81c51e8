/** Group id of each region slot's spawn file, or null when the region list brings none (-1 for a slot without one). */
final class ConfigSub {
	static int[] mapIds;
}
