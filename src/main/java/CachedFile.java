/** The bytes of a file read by CompositeLoader.loadFile. */
final class CachedFile {
	final byte[] data;

	CachedFile(byte[] data) {
		this.data = data;
	}
}
