/** Loads font metrics by group and file. */
final class FontMetricsLoader {
    /** The metrics of file fileId of group id, or null when missing. */
    static final BitmapFont loadMetrics(int check, int id, GroupCache archive, int fileId) {
        byte[] data = archive.getFileData(id, -23360, fileId);
        if (data == null)
            return null;
        return new BitmapFont(data, null);
    }
}
