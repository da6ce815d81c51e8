/**
 * Cache emptied by SoundStream.clearCaches when a sound stream is restarted.
 */
final class NodeCacheHolder {
	static LinkedCache cache = new LinkedCache(64);
}
