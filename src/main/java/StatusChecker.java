/**
 * Reports loading progress for one named group of a GroupCache. getProgress returns 100 once
 * ensureGroupByName succeeds and otherwise asks the cache for that group's progress. getStatus
 * always returns the shared default scene renderer.
 */
final class StatusChecker implements ProgressSource{

    private GroupCache groups;
    private String groupName;

    static float defaultValue = 0.0F;
    /** Game ticks run since the last frame (SceneTileBuffer.processGameTick counts them, SceneUpdater.updateScene resets them): how far projectiles and spot animations advance in a frame. */
    static int lastValue = 0;
    static int getProgressCount;
    static int getStatusCount;

    @Override
    public final SceneRenderer getStatus(byte b) {
        getStatusCount++;
        // Any b other than 8 resets the shared tick count to 0.
        if(b != 8)
            lastValue = 0;

        return SceneRenderer.defaultInstance;
    }

    @Override
    public final int getProgress(byte b) {
        getProgressCount++;
        // Any b of -101 or more sets the shared tick count to -4 before progress is checked.
        if (b >= -101)
            lastValue = -4;
        if(groups.ensureGroupByName(groupName, (byte) -126))
            return 100;
        else
            return groups.getGroupProgressByName(groupName, 0);
    }

    StatusChecker(GroupCache groups, String s) {
        try {
            groupName = s;
            this.groups = groups;
        } catch(RuntimeException runtimeexception) {
            // Rewraps a construction failure, showing each argument as "{...}" or "null".
            throw ErrorReporter.wrap(runtimeexception, (new
                    StringBuilder()).append("tm.<init>(").append(groups != null ? "{...}" : "null").append(',').append(s != null ? "{...}" : "null").append(')').toString());
        }
    }
}
