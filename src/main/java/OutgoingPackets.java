/** The outgoing packet that removes a name from a list (the name as a string, variable size). */
final class OutgoingPackets {
	static BoundedValue removeName = new BoundedValue(96, -1);
}
