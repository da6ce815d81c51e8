/** Writes the payload of a component option packet. */
final class EntryWriter {
	/** Writes the component's hash and the slot (a short, -1 as 65535) into entry. The check and component id are not used. */
	static final void configurePosition(int check, int hash, OutgoingEntry entry, int slot, int componentId) {
		entry.buffer.putIntBE(hash, -116);
		entry.buffer.putShort(slot, (byte) 110);
	}
}
