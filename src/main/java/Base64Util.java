/** Loads font metrics (BitmapFont) from a font archive; an encoder instance keeps a scratch buffer. */
final class Base64Util {
    private final byte[] scratch;

    Base64Util(int size) {
        scratch = new byte[size];
    }

    /** The metrics of font id (the single file of group id), or null when it is missing. */
    static final BitmapFont loadFont(GroupCache archive, byte check, int id) {
        byte[] data = archive.getFileByIndex(id, true);
        if (data == null)
            return null;
        return new BitmapFont(data, null);
    }
}
