/** The second light strength at the start of a lighting fade (FadeEffect fades FloatHolderD.value from it), and a cache emptied with the others. */
final class FloatHolderC {
	/** The varp definitions (VarBitManager sizes its values by their count). */
	static VarpDefinitionLoader varpDefinitions;
	static float value;
	static LinkedCache cache = new LinkedCache(64);
	/** Empties the cache. */
	static final void clear(byte check) {
		cache.clear(check);
	}
}
