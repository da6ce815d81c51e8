import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/** Builds cache bytes for the tests, byte for byte as the formats are laid down (not through the client's code). */
final class CacheFiles {
	static final int NONE = 0, BZIP2 = 1, GZIP = 2;

	/** A container: compression byte, packed length, unpacked length when compressed, the packed data. */
	static byte[] container(int compression, byte[] data) throws IOException {
		byte[] packed = data;
		if (compression != NONE) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (OutputStream out = compression == GZIP ? new GZIPOutputStream(bytes) : new BZip2CompressorOutputStream(bytes, 9)) {
				out.write(data);
			}
			packed = bytes.toByteArray();
			if (compression == BZIP2) {
				packed = Arrays.copyOfRange(packed, 4, packed.length); // without "BZh9"
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(compression);
		out.writeInt(packed.length);
		if (compression != NONE) {
			out.writeInt(data.length);
		}
		out.write(packed);
		return bytes.toByteArray();
	}

	/** The container with its 2-byte version after it, as the disk store keeps groups. */
	static byte[] withVersion(byte[] container, int version) {
		byte[] out = Arrays.copyOf(container, container.length + 2);
		out[out.length - 2] = (byte) (version >> 8);
		out[out.length - 1] = (byte) version;
		return out;
	}

	static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return (int) crc.getValue();
	}

	/** A group of several files in one chunk: the files, each size as a delta, the chunk count. */
	static byte[] group(byte[]... files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (byte[] file : files) {
			out.write(file);
		}
		int previous = 0;
		for (byte[] file : files) {
			out.writeInt(file.length - previous);
			previous = file.length;
		}
		out.writeByte(1);
		return bytes.toByteArray();
	}

	/** An index in an uncompressed container (see indexData), without digests. */
	static byte[] index(int protocol, int format, int[] groups, int[] groupNames, int[] versions, int[] crcs, int[][] files, int[][] fileNames) throws IOException {
		return container(NONE, indexData(protocol, format, groups, groupNames, null, versions, crcs, files, fileNames));
	}

	/**
	 * An index: protocol, format (protocol 6), flags (1 = names, 2 = digests), the group count and
	 * id deltas, group names, versions, 64-byte digests, CRCs, file counts, file id deltas, file names.
	 */
	static byte[] indexData(int protocol, int format, int[] groups, int[] groupNames, byte[][] digests, int[] versions, int[] crcs, int[][] files, int[][] fileNames) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(protocol);
		if (protocol >= 6) {
			out.writeInt(format);
		}
		out.writeByte((groupNames != null ? 1 : 0) | (digests != null ? 2 : 0));
		out.writeShort(groups.length);
		for (int i = 0; i < groups.length; i++) {
			out.writeShort(groups[i] - (i == 0 ? 0 : groups[i - 1]));
		}
		if (groupNames != null) {
			for (int name : groupNames) {
				out.writeInt(name);
			}
		}
		for (int version : versions) {
			out.writeInt(version);
		}
		if (digests != null) {
			for (byte[] digest : digests) {
				out.write(digest);
			}
		}
		for (int crc : crcs) {
			out.writeInt(crc);
		}
		for (int[] ids : files) {
			out.writeShort(ids.length);
		}
		for (int[] ids : files) {
			for (int i = 0; i < ids.length; i++) {
				out.writeShort(ids[i] - (i == 0 ? 0 : ids[i - 1]));
			}
		}
		if (fileNames != null) {
			for (int[] names : fileNames) {
				for (int name : names) {
					out.writeInt(name);
				}
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * Writes data as group of archive into dir's main_file_cache.dat2 (appended in 520-byte
	 * sectors: group id, part, next sector, archive, data) and main_file_cache.idxA (6 bytes at
	 * 6 * group: size, first sector).
	 */
	static void writeRaw(File dir, int archive, int group, byte[] data) throws IOException {
		dir.mkdirs();
		try (RandomAccessFile dat = new RandomAccessFile(new File(dir, "main_file_cache.dat2"), "rw");
				RandomAccessFile idx = new RandomAccessFile(new File(dir, "main_file_cache.idx" + archive), "rw")) {
			int sector = (int) Math.max(1, (dat.length() + 519) / 520);
			idx.seek(6L * group);
			idx.write(new byte[] { (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length, (byte) (sector >> 16), (byte) (sector >> 8), (byte) sector });
			boolean big = group > 0xffff;
			int room = big ? 510 : 512;
			for (int part = 0, at = 0; at < data.length; part++, sector++) {
				int chunk = Math.min(room, data.length - at);
				int next = at + chunk < data.length ? sector + 1 : 0;
				ByteArrayOutputStream head = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(head);
				if (big) {
					out.writeInt(group);
				} else {
					out.writeShort(group);
				}
				out.writeShort(part);
				out.write(new byte[] { (byte) (next >> 16), (byte) (next >> 8), (byte) next, (byte) archive });
				out.write(data, at, chunk);
				dat.seek(520L * sector);
				dat.write(head.toByteArray());
				at += chunk;
			}
		}
	}
}
