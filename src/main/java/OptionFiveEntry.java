/** Outgoing packet of component option 5 (component hash int, slot short). */
final class OptionFiveEntry {
	static BoundedValue type = new BoundedValue(104, 6);
}
