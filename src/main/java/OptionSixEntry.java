/** Outgoing packet of component option 6 (component hash int, slot short). */
final class OptionSixEntry {
	static BoundedValue type = new BoundedValue(105, 6);
}
