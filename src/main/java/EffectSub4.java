/** A cache of keys, and the packet type of a sound sent when the map has loaded. */
final class EffectSub4 {
	static LinkedCache keyCache = new LinkedCache(64);
	static BoundedValue soundTemplate;
}
