/** Outgoing packet of component option 1 (component hash int, slot short). */
final class OptionOneEntry {
	static BoundedValue type = new BoundedValue(100, 6);
}
