/** A cached buffer of the particle pass (dropped on frames updated without reset). */
final class BufferEntry {
	byte[] data;
	int length;
}
