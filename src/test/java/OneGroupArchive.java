import java.io.IOException;

/**
 * An archive source held in memory for the tests (in place of the disk store and the update
 * server): one group named by the test, holding one file named "", whose container is there
 * (100 percent) or not yet (0 percent) as the test says.
 */
final class OneGroupArchive extends LocalPlayerHolder {
	private final ArchiveIndex index;
	byte[] group;

	private OneGroupArchive(byte[] index, byte[] group) {
		this.index = new ArchiveIndex(index, CacheFiles.crc(index), null);
		this.group = group;
	}

	/** A GroupCache over group 0 named name (file 0 named ""); data null: the group is not in yet. */
	static GroupCache named(String name, byte[] data) throws IOException {
		byte[] container = data == null ? null : CacheFiles.container(CacheFiles.NONE, data);
		byte[] index = CacheFiles.index(6, 1, new int[] { 0 }, new int[] { name.hashCode() }, new int[] { 1 },
				new int[] { container == null ? 0 : CacheFiles.crc(container) }, new int[][] { { 0 } }, new int[][] { { 0 } });
		return new GroupCache(new OneGroupArchive(index, container), false, 1);
	}

	@Override
	ArchiveIndex getEntry(int id) {
		return index;
	}

	@Override
	void prefetch(int id, int level) {
	}

	@Override
	int getSize(int id, byte mode) {
		return group == null ? 0 : 100;
	}

	@Override
	byte[] getFileData(int id, byte mode) {
		return group;
	}
}
