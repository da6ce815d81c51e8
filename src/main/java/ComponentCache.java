/** Looks up interface components by packed id; the work is done by WeightedNoiseRenderer.getCachedEntry. */
final class ComponentCache {
	static final LocType getCachedEntry(int tag, int packed) {
		return WeightedNoiseRenderer.getCachedEntry(tag, packed);
	}
}
