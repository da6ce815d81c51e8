/**
 * Loading source: an archive read ahead, done once every group of it is in memory
 * (GroupCache.isComplete asks for those still missing); an archive that is not open (null) is never
 * done.
 */
final class ArchiveSource implements ProgressSource {
    private final GroupCache archive;

    ArchiveSource(GroupCache archive) {
        this.archive = archive;
    }

    @Override
    public final int getProgress(byte check) {
        if (archive == null)
            return 0;
        return archive.isComplete((byte) -27) ? 100 : archive.getPercentComplete(60);
    }

    @Override
    public final SceneRenderer getStatus(byte check) {
        return SceneRenderer.defaultInstance;
    }
}
