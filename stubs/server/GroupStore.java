// Stands in for the update server's cache: reads groups from main_file_cache.dat2 and main_file_cache.idxN of a directory.
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * The disk store the groups come from, laid out as the client's own store (SceneUtil2): index
 * entry n is the 6 bytes at 6 * n of main_file_cache.idxA (size, first sector, 3 bytes each);
 * main_file_cache.dat2 is made of 520-byte sectors, each starting with the group id (2 bytes, or
 * 4 when the id is over 65535), the part number (2 bytes), the next sector (3 bytes) and the
 * archive id (1 byte), then 512 (or 510) data bytes. Files are opened read-only for each read.
 */
final class GroupStore {
	static final int SECTOR = 520;
	private final File directory;

	GroupStore(File directory) {
		this.directory = directory;
	}

	File directory() {
		return directory;
	}

	/** The stored bytes of group in archive, or null when the store does not hold it or it is damaged. */
	byte[] read(int archive, int group) {
		File indexFile = new File(directory, "main_file_cache.idx" + archive);
		File dataFile = new File(directory, "main_file_cache.dat2");
		if (!indexFile.isFile() || !dataFile.isFile()) {
			return null;
		}
		try (RandomAccessFile index = new RandomAccessFile(indexFile, "r");
				RandomAccessFile data = new RandomAccessFile(dataFile, "r")) {
			if (index.length() < 6L * group + 6) {
				return null;
			}
			byte[] entry = new byte[6];
			index.seek(6L * group);
			index.readFully(entry);
			int size = medium(entry, 0);
			int block = medium(entry, 3);
			long sectors = data.length() / SECTOR;
			if (block <= 0 || block > sectors) {
				return null;
			}
			byte[] out = new byte[size];
			boolean bigId = group > 0xffff;
			int header = bigId ? 10 : 8;
			byte[] sector = new byte[SECTOR];
			int read = 0;
			for (int part = 0; read < size; part++) {
				if (block == 0) {
					return null;
				}
				int chunk = Math.min(size - read, SECTOR - header);
				data.seek((long) SECTOR * block);
				data.readFully(sector, 0, header + chunk);
				int sectorGroup;
				int at;
				if (bigId) {
					sectorGroup = ((sector[0] & 0xff) << 24) | ((sector[1] & 0xff) << 16) | ((sector[2] & 0xff) << 8) | (sector[3] & 0xff);
					at = 4;
				} else {
					sectorGroup = ((sector[0] & 0xff) << 8) | (sector[1] & 0xff);
					at = 2;
				}
				int sectorPart = ((sector[at] & 0xff) << 8) | (sector[at + 1] & 0xff);
				int next = medium(sector, at + 2);
				int sectorArchive = sector[at + 5] & 0xff;
				if (sectorGroup != group || sectorPart != part || sectorArchive != archive || next > sectors) {
					return null;
				}
				System.arraycopy(sector, header, out, read, chunk);
				read += chunk;
				block = next;
			}
			return out;
		} catch (EOFException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The answer to archive 255 group 255: what the store holds there, if anything; otherwise a
	 * table built from the indexes (archive 255 group n, n below 255; an archive without groups
	 * has no main_file_cache.idxN), in an uncompressed container: for each archive in order, the
	 * CRC-32 of its index container as it is sent (the value ArchiveIndex compares with the CRC it
	 * is given) and the index's format number (the int after protocol byte 6, which CachedArchive
	 * compares with its expected version; 0 for protocol 5, or when it cannot be read), both 4-byte
	 * big-endian. An archive without an index gets 0 and 0.
	 */
	byte[] masterTable() {
		byte[] stored = read(255, 255);
		if (stored != null) {
			return stored;
		}
		int count = 0;
		for (int archive = 0; archive < 255; archive++) {
			if (read(255, archive) != null) {
				count = archive + 1;
			}
		}
		byte[] table = new byte[5 + 8 * count];
		putInt(table, 1, 8 * count);
		for (int archive = 0; archive < count; archive++) {
			byte[] index = containerOf(read(255, archive));
			if (index == null) {
				continue;
			}
			CRC32 crc = new CRC32();
			crc.update(index, 0, index.length);
			putInt(table, 5 + 8 * archive, (int) crc.getValue());
			putInt(table, 9 + 8 * archive, formatOf(index));
		}
		return table;
	}

	/**
	 * The container part of stored bytes: compression byte, length, unpacked length when
	 * compressed, and the data, without the 2-byte version some stores keep after it; null when
	 * the bytes are too short for the length they state.
	 */
	static byte[] containerOf(byte[] stored) {
		if (stored == null || stored.length < 5) {
			return null;
		}
		int compression = stored[0] & 0xff;
		long length = readInt(stored, 1) & 0xffffffffL;
		long total = 5 + length + (compression != 0 ? 4 : 0);
		if (total > stored.length) {
			return null;
		}
		byte[] container = new byte[(int) total];
		System.arraycopy(stored, 0, container, 0, container.length);
		return container;
	}

	/**
	 * The format number of an index container (uncompressed, bzip2 without its "BZh" header, as
	 * the client's containers are, or gzip), or 0 when it cannot be read.
	 */
	private static int formatOf(byte[] container) {
		try {
			int compression = container[0] & 0xff;
			int length = readInt(container, 1);
			byte[] data;
			if (compression == 0) {
				data = new byte[length];
				System.arraycopy(container, 5, data, 0, length);
			} else {
				InputStream packed = new ByteArrayInputStream(container, 9, length);
				InputStream in = compression == 2 ? new GZIPInputStream(packed)
						: new BZip2CompressorInputStream(new SequenceInputStream(new ByteArrayInputStream("BZh9".getBytes("US-ASCII")), packed));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				data = out.toByteArray();
			}
			int protocol = data[0] & 0xff;
			return protocol >= 6 ? readInt(data, 1) : 0;
		} catch (IOException | RuntimeException e) {
			return 0;
		}
	}

	static int medium(byte[] b, int at) {
		return ((b[at] & 0xff) << 16) | ((b[at + 1] & 0xff) << 8) | (b[at + 2] & 0xff);
	}

	static int readInt(byte[] b, int at) {
		return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
	}

	static void putInt(byte[] b, int at, int value) {
		b[at] = (byte) (value >>> 24);
		b[at + 1] = (byte) (value >>> 16);
		b[at + 2] = (byte) (value >>> 8);
		b[at + 3] = (byte) value;
	}
}
