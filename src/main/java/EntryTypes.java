/** Outgoing packet types of the entries SimpleValueState.notifyEntry sends. */
final class EntryTypes {
	/** A selected item or spell used on a player (byte, byte, byte, int, short = 9 bytes); its opcode is not in the first commit, 99 is chosen for the server stand-in. */
	static BoundedValue playerEntryType = new BoundedValue(99, 9);

	private EntryTypes() {
	}
}
