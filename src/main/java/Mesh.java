/** A mesh linked into a slot list (linkedIndex, -1 when unlinked), with a shared scratch buffer. */
final class Mesh {
	static Buffer sharedBuffer = new Buffer(5000);
	int linkedIndex = -1;
}
