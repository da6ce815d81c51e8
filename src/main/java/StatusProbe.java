import java.awt.Frame;

final class StatusProbe implements StatusSource {
    static boolean modeFlag = false;
    static BitBuffer bitBuffer = new BitBuffer(88, 6);
    static Frame frame;
    static int getModeCalls;
    static int getLevelCalls;
    private GroupCache groupCache;
    private String name;

    public static void reset(int key) {
        if (key == 88) {
            StatusProbe.bitBuffer = null;
            StatusProbe.frame = null;
        }
    }

    /**
     * A RuntimeException is rethrown wrapped, with each argument shown only as null or "{...}".
     */
    StatusProbe(GroupCache groupCache, String name) {
        try {
            this.name = name;
            this.groupCache = groupCache;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("vf.<init>(")
                    .append(groupCache != null ? "{...}" : "null")
                    .append(',')
                    .append(name != null ? "{...}" : "null")
                    .append(')')
                    .toString());
        }
    }

    /**
     * Any code but 8 first runs getLevel and drops its result. The renderer returned is always the
     * same.
     */
    @Override
    public final SceneRenderer getMode(byte code) {
        if (code != 8) {
            this.getLevel((byte) -33);
        }
        StatusProbe.getModeCalls++;
        return SceneRenderer.DEFAULT_RENDERER;
    }

    /**
     * Returns 100 when the named file is in the group cache. Otherwise it returns 24, or 0 for
     * codes of -101 and below.
     */
    @Override
    public final int getLevel(byte code) {
        StatusProbe.getLevelCalls++;
        if (this.groupCache.hasNamedFile(this.name, -1)) {
            return 100;
        }
        if (code > -101) {
            return 24;
        }
        return 0;
    }
}
