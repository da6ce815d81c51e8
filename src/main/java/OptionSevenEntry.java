/** Outgoing packet of component option 7 (component hash int, slot short). */
final class OptionSevenEntry {
	static BoundedValue type = new BoundedValue(106, 6);
}
