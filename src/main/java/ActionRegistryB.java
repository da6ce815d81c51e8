/** Outgoing packet of player option 4 (one byte, player index short). */
final class ActionRegistryB {
	static BoundedValue actionType4 = new BoundedValue(111, 3);
}
