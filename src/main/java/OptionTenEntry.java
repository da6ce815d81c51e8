/** Outgoing packet of component option 10 (component hash int, slot short). */
final class OptionTenEntry {
	static BoundedValue type = new BoundedValue(109, 6);
}
