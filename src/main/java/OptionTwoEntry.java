/** Outgoing packet of component option 2 (component hash int, slot short). */
final class OptionTwoEntry {
	static BoundedValue type = new BoundedValue(101, 6);
}
