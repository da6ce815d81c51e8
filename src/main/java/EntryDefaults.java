/** Outgoing packet of component option 9 (component hash int, slot short). */
final class EntryDefaults {
	static BoundedValue optionNineType = new BoundedValue(108, 6);
}
