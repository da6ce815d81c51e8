/** Outgoing packet of player option 1 (player index short, one byte). */
final class ActionRegistryA {
	static BoundedValue actionType1 = new BoundedValue(110, 3);
}
