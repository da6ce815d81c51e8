/** Split of a config id into archive group and file: file = id & 127. */
final class FileIds {
    static final int maskIndex(int id, byte check) {
        return id & 0x7f;
    }
}
