/**
 * A paletted sprite decoded from a sprite file of an archive: width x height palette indices
 * (0 = transparent), an optional alpha plane, and the empty margins (offsetX, offsetY, rightPad,
 * bottomPad) that place it in its full frame.
 *
 * A sprite file ends with the sprite count (2 bytes). Before it: the frame width and height
 * (2 bytes each), the palette size minus one (1 byte), then per sprite its x offsets, y offsets,
 * widths and heights (2 bytes each, all x offsets first), and before those the palette (3 bytes
 * RGB per entry from index 1). The file starts with the pixels of each sprite: a flag byte
 * (bit 0 column-major order, bit 1 an alpha plane follows), the indices, then the alpha bytes.
 */
final class ArchiveEntry {
    static BitBuffer bitBuffer = new BitBuffer(2, -2);
    int width;
    int height;
    int offsetX;
    int offsetY;
    int rightPad;
    int bottomPad;
    int[] palette;
    byte[] indices;
    byte[] alpha;

    ArchiveEntry() {
    }

    /** The first sprite of file fileId of group groupId, or null when the file is missing. */
    static final ArchiveEntry load(GroupCache group, int groupId, int fileId) {
        return first(loadEntries(group, groupId, fileId));
    }

    /** The first sprite of a group that holds a single file. */
    static final ArchiveEntry readImage(GroupCache group, int id) {
        return first(load(group, id));
    }

    private static ArchiveEntry first(ArchiveEntry[] entries) {
        return entries == null ? null : entries[0];
    }

    /** All sprites of file fileId of group groupId, or null. */
    static final ArchiveEntry[] loadEntries(GroupCache group, int groupId, int fileId) {
        byte[] data = group.getFileData(groupId, -23360, fileId);
        if (data == null)
            return null;
        return decode(data);
    }

    /** All sprites of a group that holds a single file, or null. */
    static final ArchiveEntry[] load(GroupCache group, int id) {
        byte[] data = group.getFileByIndex(id, true);
        if (data == null)
            return null;
        return decode(data);
    }

    /** Decodes every sprite of a sprite file. */
    static final ArchiveEntry[] decode(byte[] data) {
        Buffer buffer = new Buffer(data);
        buffer.position = data.length - 2;
        int count = buffer.getUnsignedShort(false);
        ArchiveEntry[] entries = new ArchiveEntry[count];
        for (int i = 0; i < count; i++)
            entries[i] = new ArchiveEntry();
        buffer.position = data.length - 7 - count * 8;
        int frameWidth = buffer.getUnsignedShort(false);
        int frameHeight = buffer.getUnsignedShort(false);
        int paletteSize = (buffer.getUnsignedByte(255) & 0xff) + 1;
        for (int i = 0; i < count; i++)
            entries[i].offsetX = buffer.getUnsignedShort(false);
        for (int i = 0; i < count; i++)
            entries[i].offsetY = buffer.getUnsignedShort(false);
        for (int i = 0; i < count; i++)
            entries[i].width = buffer.getUnsignedShort(false);
        for (int i = 0; i < count; i++)
            entries[i].height = buffer.getUnsignedShort(false);
        for (int i = 0; i < count; i++) {
            ArchiveEntry entry = entries[i];
            entry.rightPad = frameWidth - entry.width - entry.offsetX;
            entry.bottomPad = frameHeight - entry.height - entry.offsetY;
        }
        buffer.position = data.length - 7 - count * 8 - (paletteSize - 1) * 3;
        int[] palette = new int[paletteSize];
        for (int i = 1; i < paletteSize; i++) {
            palette[i] = buffer.getMedium(true);
            // Colour 0 means transparent, so a black entry is made 1.
            if (palette[i] == 0)
                palette[i] = 1;
        }
        for (int i = 0; i < count; i++)
            entries[i].palette = palette;
        buffer.position = 0;
        for (int i = 0; i < count; i++) {
            ArchiveEntry entry = entries[i];
            int size = entry.width * entry.height;
            entry.indices = new byte[size];
            int flags = buffer.getUnsignedByte(255);
            if ((flags & 1) == 0) {
                for (int p = 0; p < size; p++)
                    entry.indices[p] = buffer.getByte(0);
            } else {
                for (int x = 0; x < entry.width; x++) {
                    for (int y = 0; y < entry.height; y++)
                        entry.indices[x + y * entry.width] = buffer.getByte(0);
                }
            }
            if ((flags & 2) != 0) {
                entry.alpha = new byte[size];
                if ((flags & 1) == 0) {
                    for (int p = 0; p < size; p++)
                        entry.alpha[p] = buffer.getByte(0);
                } else {
                    for (int x = 0; x < entry.width; x++) {
                        for (int y = 0; y < entry.height; y++)
                            entry.alpha[x + y * entry.width] = buffer.getByte(0);
                    }
                }
            }
        }
        return entries;
    }

    final int getWidth() {
        return offsetX + width + rightPad;
    }

    final int getHeight() {
        return offsetY + height + bottomPad;
    }

    /** The full frame as ARGB pixels (transparent where the sprite has nothing). */
    final int[] getPixels() {
        int frameWidth = getWidth();
        int[] pixels = new int[frameWidth * getHeight()];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = x + y * width;
                int index = indices[p] & 0xff;
                if (alpha != null) {
                    pixels[offsetX + x + (offsetY + y) * frameWidth] = palette[index] | (alpha[p] & 0xff) << 24;
                } else if (index != 0) {
                    pixels[offsetX + x + (offsetY + y) * frameWidth] = 0xff000000 | palette[index];
                }
            }
        }
        return pixels;
    }

    /** Turns the sprite a quarter turn clockwise (ModelLoader.buildModel, once a step); the pads turn with it. */
    final void applyStep() {
        byte[] turned = new byte[indices.length];
        byte[] turnedAlpha = alpha == null ? null : new byte[alpha.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int to = height - 1 - y + x * height;
                turned[to] = indices[x + y * width];
                if (alpha != null)
                    turnedAlpha[to] = alpha[x + y * width];
            }
        }
        indices = turned;
        alpha = turnedAlpha;
        int oldWidth = width;
        width = height;
        height = oldWidth;
        int left = offsetX;
        offsetX = bottomPad;
        bottomPad = rightPad;
        rightPad = offsetY;
        offsetY = left;
    }

    /** Flips the sprite left to right. */
    final void mirrorX() {
        byte[] flipped = new byte[indices.length];
        byte[] flippedAlpha = alpha == null ? null : new byte[alpha.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                flipped[width - 1 - x + y * width] = indices[x + y * width];
                if (alpha != null)
                    flippedAlpha[width - 1 - x + y * width] = alpha[x + y * width];
            }
        }
        indices = flipped;
        alpha = flippedAlpha;
        int pad = offsetX;
        offsetX = rightPad;
        rightPad = pad;
    }

    /** Flips the sprite top to bottom. */
    final void mirrorY() {
        byte[] flipped = new byte[indices.length];
        byte[] flippedAlpha = alpha == null ? null : new byte[alpha.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                flipped[x + (height - 1 - y) * width] = indices[x + y * width];
                if (alpha != null)
                    flippedAlpha[x + (height - 1 - y) * width] = alpha[x + y * width];
            }
        }
        indices = flipped;
        alpha = flippedAlpha;
        int pad = offsetY;
        offsetY = bottomPad;
        bottomPad = pad;
    }

    /**
     * Grows the pixel area by border pixels on every side (taken from the margins where they
     * allow), so an outline or shadow drawn later fits.
     */
    final void setBrightness(int border) {
        int left = Math.min(border, offsetX);
        int right = Math.min(border, rightPad);
        int top = Math.min(border, offsetY);
        int bottom = Math.min(border, bottomPad);
        int newWidth = width + left + right;
        int newHeight = height + top + bottom;
        byte[] grown = new byte[newWidth * newHeight];
        byte[] grownAlpha = alpha == null ? null : new byte[newWidth * newHeight];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                grown[x + left + (y + top) * newWidth] = indices[x + y * width];
                if (alpha != null)
                    grownAlpha[x + left + (y + top) * newWidth] = alpha[x + y * width];
            }
        }
        indices = grown;
        alpha = grownAlpha;
        width = newWidth;
        height = newHeight;
        offsetX -= left;
        rightPad -= right;
        offsetY -= top;
        bottomPad -= bottom;
    }

    /** Draws a one-pixel outline of colour rgb around the opaque pixels. */
    final void setShade(int rgb) {
        int index = paletteIndex(rgb);
        byte[] outlined = indices.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = x + y * width;
                if (indices[p] != 0)
                    continue;
                if (x > 0 && indices[p - 1] != 0 || x < width - 1 && indices[p + 1] != 0
                        || y > 0 && indices[p - width] != 0 || y < height - 1 && indices[p + width] != 0) {
                    outlined[p] = (byte) index;
                    if (alpha != null)
                        alpha[p] = -1;
                }
            }
        }
        indices = outlined;
    }

    /** Draws a shadow of colour argb one pixel down and right of the opaque pixels. */
    final void setTint(int argb) {
        int index = paletteIndex(argb & 0xffffff);
        for (int y = height - 1; y > 0; y--) {
            for (int x = width - 1; x > 0; x--) {
                int p = x + y * width;
                if (indices[p] == 0 && indices[p - 1 - width] != 0) {
                    indices[p] = (byte) index;
                    if (alpha != null)
                        alpha[p] = (byte) (argb >>> 24);
                }
            }
        }
    }

    /** The palette index of rgb, adding it to (a copy of) the palette when missing. */
    private final int paletteIndex(int rgb) {
        if (rgb == 0)
            rgb = 1;
        for (int i = 1; i < palette.length; i++) {
            if (palette[i] == rgb)
                return i;
        }
        if (palette.length >= 256)
            return palette.length - 1;
        int[] grown = new int[palette.length + 1];
        System.arraycopy(palette, 0, grown, 0, palette.length);
        grown[palette.length] = rgb;
        palette = grown;
        return palette.length - 1;
    }
}
