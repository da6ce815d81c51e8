/*
 * Reports whether one named file is present in a group cache as a progress value: 100 when found,
 * otherwise 24 or 0 depending on the code byte. It also holds static flags and shared objects.
 * getStatus may call getProgress first and returns the shared SceneRenderer.defaultInstance. Both
 * methods bump static call counters.
 */
import java.awt.Frame;

final class StatusProbe implements ProgressSource {
    /** Alternate location model choice (LocationModelCache) and flipped minimap drawing (TerrainTileModel). */
    static boolean alternate;
    static boolean flipped;

    static boolean modeFlag = false;
    /** Whether the right-click menu has the taller title bar (26 instead of 22 pixels). */
    static boolean tallMenu;
    static BitBuffer bitBuffer = new BitBuffer(88, 6);
    static Frame frame;
    static int getModeCalls;
    static int getLevelCalls;
    private GroupCache groupCache;
    private String name;

    /**
     * Only key 88 clears the shared bit buffer and frame; any other key leaves them as they are.
     */
    public static void reset(int key) {
        if (key == 88) {
            StatusProbe.bitBuffer = null;
            StatusProbe.frame = null;
        }
    }

    StatusProbe(GroupCache groupCache, String name) {
        try {
            this.name = name;
            this.groupCache = groupCache;
        } catch (RuntimeException e) {
            // The rethrown error marks each argument only as present or null, never its contents.
            throw ErrorReporter.wrap(e, new StringBuilder().append("vf.<init>(")
                    .append(groupCache != null ? "{...}" : "null")
                    .append(',')
                    .append(name != null ? "{...}" : "null")
                    .append(')')
                    .toString());
        }
    }

    @Override
    public final SceneRenderer getStatus(byte code) {
        if (code != 8) {
            this.getProgress((byte) -33);
        }
        StatusProbe.getModeCalls++;
        return SceneRenderer.defaultInstance;
    }

    @Override
    public final int getProgress(byte code) {
        StatusProbe.getLevelCalls++;
        if (this.groupCache.hasNamedFile(this.name, -1)) {
            return 100;
        }
        // With the file missing, codes from -100 upward give 24 and lower codes give 0; the -33
        // passed from getStatus yields 24.
        if (code > -101) {
            return 24;
        }
        return 0;
    }
}
