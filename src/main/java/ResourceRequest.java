/**
 * A file requested from the update server. key is the archive id times 65536 plus the file id.
 * The response fills buffer: padding bytes, the compression byte, the 4-byte length, for a
 * compressed file the 4-byte uncompressed length, then the data.
 */
final class ResourceRequest extends ArchiveRequest {
    /** Extra bytes kept free at the end of buffer (room for the 2-byte version trailer). */
    byte padding;
    /** Bytes read of the current 512-byte block of the response. */
    int blockOffset;
    /** Receives the response; null until the response header arrives. */
    volatile Buffer buffer;

    ResourceRequest() {
    }

    @Override
    final byte[] getData(int check) {
        if (discarded || buffer == null || buffer.position < buffer.data.length - padding)
            throw new RuntimeException();
        return buffer.data;
    }

    @Override
    final int getLength(byte check) {
        if (buffer == null)
            return 0;
        return 100 * buffer.position / (buffer.data.length - padding);
    }
}
