/** A cache of keys, and the packet type of a sound sent when the map has loaded. */
final class EffectSub4 {
	static LinkedCache keyCache = new LinkedCache(64);
	/** Opcode 13 (a choice of this project: the first commit gives none), 4 bytes: sent once a region is built. */
	static BoundedValue soundTemplate = new BoundedValue(13, 4);
}
