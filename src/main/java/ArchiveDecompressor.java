import java.util.zip.Inflater;

/**
 * Unpacks an archive container: a compression byte (0 none, 1 bzip2, 2 gzip), the 4-byte length
 * of the data, for compressed data the 4-byte unpacked length, then the data. Anything after the
 * data (the 2-byte version trailer) is ignored.
 */
final class ArchiveDecompressor {
    private ArchiveDecompressor() {
    }

    /** The unpacked bytes of container. */
    static final byte[] decompressFile(byte[] container, int check) {
        Buffer buffer = new Buffer(container);
        int compression = buffer.getUnsignedByte(255);
        int length = buffer.getInt((byte) 125);
        if (length < 0)
            throw new RuntimeException();
        if (compression == 0) {
            byte[] data = new byte[length];
            buffer.getBytes(length, 0, data, 12050);
            return data;
        }
        int unpackedLength = buffer.getInt((byte) 125);
        if (unpackedLength < 0)
            throw new RuntimeException();
        byte[] data = new byte[unpackedLength];
        if (compression == 1) {
            Bzip2State.decompress(data, unpackedLength, container, length, 9);
        } else {
            gunzip(buffer, data);
        }
        return data;
    }

    /** Inflates the gzip member at buffer's position into data. */
    private static final void gunzip(Buffer buffer, byte[] data) {
        byte[] in = buffer.data;
        int pos = buffer.position;
        if (in[pos] != 31 || in[pos + 1] != -117)
            throw new RuntimeException("Invalid GZIP header!");
        int flags = in[pos + 3] & 0xff;
        pos += 10;
        if ((flags & 4) != 0) {
            int extra = (in[pos] & 0xff) | (in[pos + 1] & 0xff) << 8;
            pos += 2 + extra;
        }
        if ((flags & 8) != 0) {
            while (in[pos] != 0)
                pos++;
            pos++;
        }
        if ((flags & 16) != 0) {
            while (in[pos] != 0)
                pos++;
            pos++;
        }
        if ((flags & 2) != 0)
            pos += 2;
        Inflater inflater = new Inflater(true);
        try {
            inflater.setInput(in, pos, in.length - pos);
            int done = 0;
            while (done < data.length) {
                int count = inflater.inflate(data, done, data.length - done);
                if (count == 0 && (inflater.finished() || inflater.needsInput()))
                    break;
                done += count;
            }
            if (done != data.length)
                throw new RuntimeException("gzip: short data");
        } catch (java.util.zip.DataFormatException e) {
            throw new RuntimeException("gzip: " + e.getMessage());
        } finally {
            inflater.end();
        }
    }
}
