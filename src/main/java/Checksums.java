import java.util.zip.CRC32;

/** The CRC-32 engine the archives share to check files. */
final class Checksums {
    static CRC32 crc32 = new CRC32();

    private Checksums() {
    }
}
