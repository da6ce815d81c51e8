/** Outgoing packet of player option 6 (player index short, one byte). */
final class ActionRegistryD {
	static BoundedValue actionType6 = new BoundedValue(112, 3);
}
