/** Loading source: a native library. The libraries are Java stand-ins here, so there is nothing to fetch; isReady says whether the stand-in is present. */
final class NativeLibrarySource implements ProgressSource {
    private final String name;

    NativeLibrarySource(String name) {
        this.name = name;
    }

    @Override
    public final int getProgress(byte check) {
        return 100;
    }

    /** True when the library (its stand-in classes) can be used. */
    final boolean isReady(byte check) {
        if (LibraryRegistry.libraries.containsKey(name))
            return true;
        String probe = null;
        if (name.equals("jaclib"))
            probe = "jaclib.memory.Buffer";
        else if (name.equals("jaggl"))
            probe = "jaggl.OpenGL";
        else if (name.equals("jagmisc"))
            probe = "jagex3.jagmisc.jagmisc";
        if (probe == null)
            return true;
        try {
            Class.forName(probe);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public final SceneRenderer getStatus(byte check) {
        return SceneRenderer.defaultInstance;
    }
}
