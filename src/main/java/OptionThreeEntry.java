/** Outgoing packet of component option 3 (component hash int, slot short). */
final class OptionThreeEntry {
	static BoundedValue type = new BoundedValue(102, 6);
}
