/**
 * A depth buffer a renderer can draw into together with a colour target.
 */
abstract class DepthTarget {
    /** The archive the depth render targets are loaded from (set by TextureRegion). */
    static GroupCache current;
}
