/**
 * The location definition cache in use (set by the start).
 */
final class LocationCacheHolder {
	static LocationModelCache locationCache;
}
