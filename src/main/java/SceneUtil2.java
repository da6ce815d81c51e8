/**
 * A disk store: the files of one archive, kept in 520-byte sectors of the shared data file and
 * found through the archive's index file. Index entry n (6 bytes at 6 * n) holds the file size
 * (3 bytes) and its first sector (3 bytes). A sector starts with the file id (2 bytes, or 4 for
 * ids above 65535), the part number (2 bytes), the next sector (3 bytes) and the archive id
 * (1 byte), followed by 512 (or 510) data bytes.
 */
final class SceneUtil2 {
    private static final byte[] sector = new byte[520];
    /** Height of the display area. */
    static int height;
    static int currentId = -1;
    int archiveId;
    private CachedRandomFile dataFile;
    private CachedRandomFile indexFile;
    private int maxSize;

    /** Drawable fonts made by loadTextRenderer, by renderer slot, font id and mono flag. */
    private static final LinkedCache fonts = new LinkedCache(20);

    /**
     * The drawable font fontId for context: its metrics (FontFactory.loadBitmapFont) and glyph
     * sprites (SpriteArchives.spriteArchive, group fontId) uploaded by context.createFont, mono
     * passed on; null while either file is missing. Made fonts are kept per renderer slot. check
     * is -786034064 in every caller.
     */
    static final GlobalFlags loadTextRenderer(boolean mono, int fontId, RenderContext context, int check) {
        long key = (long) context.slotIndex << 32 | (long) fontId << 1 | (mono ? 1 : 0);
        synchronized (fonts) {
            GlobalFlags cached = (GlobalFlags) fonts.get(key, 0);
            if (cached != null)
                return cached;
        }
        BitmapFont metrics = FontFactory.loadBitmapFont(fontId, context, 10000);
        if (metrics == null || SpriteArchives.spriteArchive == null)
            return null;
        ArchiveEntry[] glyphs = ArchiveEntry.loadEntries(SpriteArchives.spriteArchive, fontId, 0);
        if (glyphs == null)
            return null;
        GlobalFlags font = context.createGlobalFlags(metrics, glyphs, mono);
        synchronized (fonts) {
            fonts.put(font, key, 1);
        }
        return font;
    }

    /** maxSize limits the size of one file (larger ones are refused). */
    SceneUtil2(int archiveId, CachedRandomFile dataFile, CachedRandomFile indexFile, int maxSize) {
        this.archiveId = archiveId;
        this.dataFile = dataFile;
        this.indexFile = indexFile;
        this.maxSize = maxSize;
    }

    /** The bytes of file, or null when the store does not hold it or it is damaged. */
    final byte[] read(int file, int check) {
        synchronized (dataFile) {
            try {
                if (indexFile.length((byte) -21) < 6 + 6 * (long) file)
                    return null;
                indexFile.seek(6 * (long) file, (byte) 0);
                indexFile.read(true, 0, sector, 6);
                int size = ((sector[0] & 0xff) << 16) + ((sector[1] & 0xff) << 8) + (sector[2] & 0xff);
                int block = ((sector[3] & 0xff) << 16) + ((sector[4] & 0xff) << 8) + (sector[5] & 0xff);
                if (size < 0 || size > maxSize)
                    return null;
                if (block <= 0 || block > dataFile.length((byte) -21) / 520L)
                    return null;
                byte[] data = new byte[size];
                int read = 0;
                int part = 0;
                boolean bigId = file > 0xffff;
                int header = bigId ? 10 : 8;
                while (read < size) {
                    if (block == 0)
                        return null;
                    dataFile.seek(520L * block, (byte) 0);
                    int chunk = size - read;
                    if (chunk > 520 - header)
                        chunk = 520 - header;
                    dataFile.read(true, 0, sector, chunk + header);
                    int next = nextSector(file, part, bigId);
                    if (next < 0)
                        return null;
                    System.arraycopy(sector, header, data, read, chunk);
                    read += chunk;
                    block = next;
                    part++;
                }
                return data;
            } catch (java.io.IOException e) {
                return null;
            }
        }
    }

    /**
     * The next sector that the header in sector names, or -1 when the header is not that of part of
     * file in this archive or names a sector past the end of the data file.
     */
    private int nextSector(int file, int part, boolean bigId) throws java.io.IOException {
        int offset = bigId ? 4 : 2;
        int sectorFile = bigId
                ? ((sector[0] & 0xff) << 24) + ((sector[1] & 0xff) << 16) + ((sector[2] & 0xff) << 8) + (sector[3] & 0xff)
                : ((sector[0] & 0xff) << 8) + (sector[1] & 0xff);
        int sectorPart = ((sector[offset] & 0xff) << 8) + (sector[offset + 1] & 0xff);
        int next = ((sector[offset + 2] & 0xff) << 16) + ((sector[offset + 3] & 0xff) << 8) + (sector[offset + 4] & 0xff);
        int sectorArchive = sector[offset + 5] & 0xff;
        if (sectorFile != file || sectorPart != part || sectorArchive != archiveId)
            return -1;
        if (next < 0 || next > dataFile.length((byte) -21) / 520L)
            return -1;
        return next;
    }

    /** Stores length bytes of data as file; false when the store could not write it. */
    final boolean write(int file, byte[] data, int length, int check) {
        synchronized (dataFile) {
            if (length < 0 || length > maxSize)
                throw new IllegalArgumentException("" + archiveId + ',' + file + ',' + length);
            // Rewrites the file's own sectors when it has some, else appends at the end.
            if (write(file, data, length, true))
                return true;
            return write(file, data, length, false);
        }
    }

    private final boolean write(int file, byte[] data, int length, boolean overwrite) {
        try {
            int block;
            if (overwrite) {
                if (indexFile.length((byte) -21) < 6 + 6 * (long) file)
                    return false;
                indexFile.seek(6 * (long) file, (byte) 0);
                indexFile.read(true, 0, sector, 6);
                block = ((sector[3] & 0xff) << 16) + ((sector[4] & 0xff) << 8) + (sector[5] & 0xff);
                if (block <= 0 || block > dataFile.length((byte) -21) / 520L)
                    return false;
            } else {
                block = (int) ((dataFile.length((byte) -21) + 519L) / 520L);
                if (block == 0)
                    block = 1;
            }
            sector[0] = (byte) (length >> 16);
            sector[1] = (byte) (length >> 8);
            sector[2] = (byte) length;
            sector[3] = (byte) (block >> 16);
            sector[4] = (byte) (block >> 8);
            sector[5] = (byte) block;
            indexFile.seek(6 * (long) file, (byte) 0);
            indexFile.write(-1, 0, sector, 6);
            int written = 0;
            int part = 0;
            boolean bigId = file > 0xffff;
            int header = bigId ? 10 : 8;
            while (written < length) {
                int next = 0;
                if (overwrite) {
                    // Follows the old chain while it matches this file; past its end, appends.
                    dataFile.seek(520L * block, (byte) 0);
                    try {
                        dataFile.read(true, 0, sector, header);
                        next = nextSector(file, part, bigId);
                        if (next < 0)
                            return false;
                    } catch (java.io.EOFException e) {
                        next = 0;
                    }
                }
                if (next == 0) {
                    overwrite = false;
                    next = (int) ((dataFile.length((byte) -21) + 519L) / 520L);
                    if (next == 0)
                        next++;
                    if (next == block)
                        next++;
                }
                int chunk = length - written;
                if (chunk <= 520 - header)
                    next = 0;
                else
                    chunk = 520 - header;
                int offset;
                if (bigId) {
                    sector[0] = (byte) (file >> 24);
                    sector[1] = (byte) (file >> 16);
                    sector[2] = (byte) (file >> 8);
                    sector[3] = (byte) file;
                    offset = 4;
                } else {
                    sector[0] = (byte) (file >> 8);
                    sector[1] = (byte) file;
                    offset = 2;
                }
                sector[offset] = (byte) (part >> 8);
                sector[offset + 1] = (byte) part;
                sector[offset + 2] = (byte) (next >> 16);
                sector[offset + 3] = (byte) (next >> 8);
                sector[offset + 4] = (byte) next;
                sector[offset + 5] = (byte) archiveId;
                System.arraycopy(data, written, sector, header, chunk);
                dataFile.seek(520L * block, (byte) 0);
                dataFile.write(-1, 0, sector, header + chunk);
                written += chunk;
                block = next;
                part++;
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Override
    public final String toString() {
        return "Cache:" + archiveId;
    }
}
