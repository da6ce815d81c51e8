/** Shared render and path-finding state. */
final class RenderState {
    /** True while a render pass is under way. */
    static boolean active;
    /** Y of the path finder's breadth-first queue (CacheEntry.queueX holds x). */
    static int[] queueY = new int[4096];
    static int[] scratch = new int[4096];
    static RenderContext activeContext;
    static boolean fullZoom;
    /** The sprite archive procedural textures read. */
    static GroupCache archive;
    int value;

    RenderState(int value) {
        this.value = value;
    }
}
