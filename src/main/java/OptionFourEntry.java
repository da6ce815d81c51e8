/** Outgoing packet of component option 4 (component hash int, slot short). */
final class OptionFourEntry {
	static BoundedValue type = new BoundedValue(103, 6);
}
