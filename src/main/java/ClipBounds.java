import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file on disk opened for random access, with an optional size limit: a write past maxLength
 * fails with EOFException. The check arguments are not used.
 */
final class ClipBounds {
    /** Top edge of the 2D clip area (BoundedValue.threshold is the bottom, CacheStore.clipRight the right edge). */
    static int clipTop;
    /** Cycle of the last friend list change. */
    static int friendListCycle;
    private RandomAccessFile file;
    private File path;
    private long maxLength;
    private long position;

    /** mode is "r" or "rw"; maxLength -1 means no limit. */
    ClipBounds(File path, String mode, long maxLength) throws IOException {
        if (maxLength == -1L)
            maxLength = Long.MAX_VALUE;
        // A file longer than the limit is cut back to it.
        if (path.length() > maxLength)
            path.delete();
        this.file = new RandomAccessFile(path, mode);
        this.path = path;
        this.maxLength = maxLength;
        this.position = 0L;
        int first = file.read();
        if (first != -1 && !mode.equals("r")) {
            file.seek(0L);
            file.write(first);
        }
        file.seek(0L);
    }

    final void seek(int check, long pos) throws IOException {
        file.seek(pos);
        position = pos;
    }

    /** Reads up to length bytes into buffer at offset; returns the count, or -1 at end of file. */
    final int read(int length, byte check, int offset, byte[] buffer) throws IOException {
        int count = file.read(buffer, offset, length);
        if (count > 0)
            position += count;
        return count;
    }

    final void write(int check, byte[] buffer, int offset, int length) throws IOException {
        if (position + length > maxLength) {
            file.seek(maxLength);
            file.write(1);
            throw new EOFException();
        }
        file.write(buffer, offset, length);
        position += length;
    }

    final long getLength(int check) throws IOException {
        return file.length();
    }

    final File getFile(int check) {
        return path;
    }

    final void close(int check) throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
