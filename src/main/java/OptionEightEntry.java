/** Outgoing packet of component option 8 (component hash int, slot short). */
final class OptionEightEntry {
	static BoundedValue type = new BoundedValue(107, 6);
}
