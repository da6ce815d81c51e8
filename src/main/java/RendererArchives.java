/** The archive the offscreen renderer reads. */
final class RendererArchives {
    static GroupCache archive;
}
