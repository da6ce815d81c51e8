/*
 * Cache entry holding its object through a SoftReference, so getCached gives null once the
 * collector clears it, and isSoftReference reports true.
 */
import java.lang.ref.SoftReference;

final class SoftCacheEntry extends CacheEntry {
	private SoftReference reference;

	@Override
	final Object getCached(int i) {
		int ignored = 38 / ((-7 - i) / 41);
		return this.reference.get();
	}

	@Override
	final boolean isSoftReference(int i) {
		int ignored = 56 % ((i - 51) / 62);
		return true;
	}

	SoftCacheEntry(Object object, int i) {
		super(i);
		this.reference = new SoftReference(object);
	}
}
