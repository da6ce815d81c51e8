/** Loading source: an archive, done once its index and all its groups are held. */
final class ArchiveSource implements ProgressSource {
    private final GroupCache archive;

    ArchiveSource(GroupCache archive) {
        this.archive = archive;
    }

    @Override
    public final int getProgress(byte check) {
        if (archive == null)
            return 100;
        return archive.getPercentComplete(60);
    }

    @Override
    public final SceneRenderer getStatus(byte check) {
        return SceneRenderer.defaultInstance;
    }
}
