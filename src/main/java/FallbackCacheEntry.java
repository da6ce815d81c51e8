/** The cache entry SettingsRecord.createEntry makes when the preferred entry class cannot be loaded: it holds its object strongly. */
final class FallbackCacheEntry extends CacheEntry {
	private Object value;

	FallbackCacheEntry() {
		super(0);
	}

	@Override
	final Object getCached(int i) {
		return value;
	}

	@Override
	final boolean isSoftReference(int i) {
		return false;
	}
}
