/**
 * Something a renderer can draw colour into: every rasterizer (sprite image) is one, so a frame
 * target can pair it with a depth target.
 */
abstract class ColorTarget {
    /** The archive the colour render targets are loaded from (set by TextureRegion). */
    static GroupCache current;
}
