/**
 * Cache emptied by SoundStream.clearCaches when a sound stream is restarted.
 */
final class EntityCacheHolder {
	static LinkedCache cache = new LinkedCache(64);
}
