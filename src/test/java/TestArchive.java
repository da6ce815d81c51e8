import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * An archive a test builds: groups of files, read through GroupCache from memory (open), as the
 * disk store and the update server hand them over, or from a disk store it is written to (write,
 * openOnDisk). Its index lists the groups (format 1, version 0, with names when a group has one,
 * with each group's Whirlpool digest when digests is set) and their files; each group is packed by
 * CacheFiles (several files with the chunk trailer; no compression unless compressed says which),
 * the index in a container of indexCompression.
 */
class TestArchive extends LocalPlayerHolder {
	private final Map<Integer, Map<Integer, byte[]>> groups = new TreeMap<>();
	private final Map<Integer, String> names = new TreeMap<>();
	private final Map<Integer, Map<Integer, String>> fileNameMap = new TreeMap<>();
	private final Map<Integer, byte[]> containers = new TreeMap<>();
	private byte[] indexFile;
	private ArchiveIndex index;
	/** Groups the index lists that are not in yet: the source has nothing of them. */
	final Set<Integer> missing = new HashSet<>();
	/** The compression (CacheFiles.GZIP, BZIP2) of groups packed otherwise than plain. */
	final Map<Integer, Integer> compressed = new TreeMap<>();
	int indexCompression = CacheFiles.NONE;
	boolean digests;

	/** Group 0 holding files 0, 1, ... */
	static GroupCache files(byte[]... files) {
		return new TestArchive().group(0, files).open();
	}

	/** Groups 0, 1, ... each holding one file (0). */
	static GroupCache groups(byte[]... files) {
		TestArchive archive = new TestArchive();
		for (int g = 0; g < files.length; g++) {
			archive.put(g, 0, files[g]);
		}
		return archive.open();
	}

	/** Group 0 named name holding data as its file 0 (named ""); data null: the group is not in yet. */
	static GroupCache named(String name, byte[] data) {
		TestArchive archive = new TestArchive().named(0, name, data == null ? new byte[0] : data);
		if (data == null) {
			archive.missing.add(0);
		}
		return archive.open();
	}

	TestArchive put(int group, int file, byte[] data) {
		groups.computeIfAbsent(group, g -> new TreeMap<>()).put(file, data);
		indexFile = null;
		return this;
	}

	/** Group holding files 0, 1, ... */
	TestArchive group(int group, byte[]... files) {
		for (int f = 0; f < files.length; f++) {
			put(group, f, files[f]);
		}
		return this;
	}

	TestArchive named(int group, String name, byte[]... files) {
		names.put(group, name);
		return group(group, files);
	}

	/** Names file of group (the index then names the group's files). */
	TestArchive fileName(int group, int file, String name) {
		fileNameMap.computeIfAbsent(group, g -> new TreeMap<>()).put(file, name);
		indexFile = null;
		return this;
	}

	GroupCache open() {
		return new GroupCache(this, false, 1);
	}

	/** The index file, packing the groups once they are all put. */
	byte[] index() {
		if (indexFile == null) {
			int n = groups.size(), g = 0;
			int[] ids = new int[n], hashes = new int[n], crcs = new int[n];
			int[][] files = new int[n][], fileNames = new int[n][];
			byte[][] digest = new byte[n][];
			try {
				for (Map.Entry<Integer, Map<Integer, byte[]>> group : groups.entrySet()) {
					byte[][] data = group.getValue().values().toArray(new byte[0][]);
					byte[] container = CacheFiles.container(compressed.getOrDefault(group.getKey(), CacheFiles.NONE), data.length == 1 ? data[0] : CacheFiles.group(data));
					digest[g] = TextureHelper.computeDigest(0, -1, container.length, container);
					containers.put(group.getKey(), container);
					ids[g] = group.getKey();
					hashes[g] = names.getOrDefault(ids[g], "").hashCode();
					crcs[g] = CacheFiles.crc(container);
					files[g] = group.getValue().keySet().stream().mapToInt(Integer::intValue).toArray();
					Map<Integer, String> named = fileNameMap.getOrDefault(group.getKey(), Map.of());
					fileNames[g] = group.getValue().keySet().stream().mapToInt(f -> named.getOrDefault(f, "").hashCode()).toArray();
					g++;
				}
				indexFile = CacheFiles.container(indexCompression, CacheFiles.indexData(6, 1, ids, names.isEmpty() ? null : hashes, digests ? digest : null, new int[n], crcs, files,
						names.isEmpty() ? null : fileNames));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			index = new ArchiveIndex(indexFile, CacheFiles.crc(indexFile), null);
		}
		return indexFile;
	}

	/** Writes the archive as archive id of the disk store in dir: its index into archive 255, its groups (version 0) but the missing ones. */
	void write(File dir, int id) throws IOException {
		CacheFiles.writeRaw(dir, 255, id, index());
		for (int group : containers.keySet()) {
			if (!missing.contains(group)) {
				CacheFiles.writeRaw(dir, id, group, CacheFiles.withVersion(containers.get(group), 0));
			}
		}
	}

	/** The archive written as archive 0 of a new disk store and read from there. */
	GroupCache openOnDisk() throws IOException {
		File dir = Files.createTempDirectory("archive").toFile();
		write(dir, 0);
		return open(dir, 0, index(), new ResourceLoader(), 1);
	}

	/** Archive id of the disk store in dir, whose index is index, as GameCaches opens it, expecting that index format. */
	static GroupCache open(File dir, int id, byte[] index, ResourceLoader loader, int format) throws IOException {
		CachedRandomFile dat = file(dir, "main_file_cache.dat2");
		SceneUtil2 indexes = new SceneUtil2(255, dat, file(dir, "main_file_cache.idx255"), 1000000);
		SceneUtil2 groups = new SceneUtil2(id, dat, file(dir, "main_file_cache.idx" + id), 1000000);
		return new GroupCache(new CachedArchive(id, groups, indexes, loader, new CacheStore(), CacheFiles.crc(index), null, format, false), false, 1);
	}

	static CachedRandomFile file(File dir, String name) throws IOException {
		return new CachedRandomFile(new ClipBounds(new File(dir, name), "rw", -1L), 5200, 0);
	}

	@Override
	ArchiveIndex getEntry(int id) {
		index();
		return index;
	}

	@Override
	void prefetch(int id, int level) {
	}

	@Override
	int getSize(int id, byte mode) {
		return groups.containsKey(id) && !missing.contains(id) ? 100 : 0;
	}

	@Override
	byte[] getFileData(int id, byte mode) {
		index();
		return missing.contains(id) ? null : containers.get(id);
	}
}
