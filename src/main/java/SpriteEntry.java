/**
 * One file of a SpriteCache group as read: no reader of its fields exists in the client, so the
 * entry keeps the bytes it was given.
 */
final class SpriteEntry {
	/** The file contents from the buffer position on; null while nothing was read. */
	byte[] data;

	/** Takes the rest of buffer as this entry's data; check is false in every caller. */
	final void readEntries(boolean check, Buffer buffer) {
		int length = buffer.data.length - buffer.position;
		data = new byte[length];
		System.arraycopy(buffer.data, buffer.position, data, 0, length);
		buffer.position += length;
	}
}
