/** Shared state of the id groups: the number of slots in use (resetMarker) and the outgoing packet type that sends the data request. */
final class ShuffledIdGroup {
	/** Slots in use; reset to 0 with the scene. */
	static int resetMarker;
	/** Outgoing packet of the window size sent by CompositeLoader.sendDataRequest (byte, two shorts, byte = 6 bytes); its opcode is not in the first commit, 110 is chosen for the server stand-in. */
	static BoundedValue sendIndices = new BoundedValue(110, 6);
}
