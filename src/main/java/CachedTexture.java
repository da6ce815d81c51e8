/**
 * A texture's texels as the pure-Java renderer caches them: size x size ARGB values that
 * SoftwareRenderContext.updateAnimations scrolls by the texture's speed.
 */
final class CachedTexture {
    int textureId;
    int size;
    private int[] pixels;
    /** Whether the texels carry alpha. */
    boolean hasAlpha;
    /** Set whenever the texels are read; updateAnimations scrolls only used textures. */
    boolean used;
    /** Milliseconds not yet turned into scrolling. */
    int elapsed;

    CachedTexture(int textureId, int size, int[] pixels, boolean hasAlpha) {
        this.textureId = textureId;
        this.size = size;
        this.pixels = pixels;
        this.hasAlpha = hasAlpha;
    }

    final int[] getPixels() {
        return pixels;
    }

    /** Moves the texels du columns and dv rows, wrapping around. */
    final void scroll(int du, int dv) {
        if (pixels == null || size <= 0) {
            return;
        }
        du %= size;
        dv %= size;
        if (du == 0 && dv == 0) {
            return;
        }
        int[] moved = new int[pixels.length];
        for (int y = 0; y < size; y++) {
            int targetRow = ((y + dv) % size + size) % size * size;
            int sourceRow = y * size;
            for (int x = 0; x < size; x++) {
                moved[targetRow + ((x + du) % size + size) % size] = pixels[sourceRow + x];
            }
        }
        System.arraycopy(moved, 0, pixels, 0, pixels.length);
    }
}
