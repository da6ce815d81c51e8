/** Loading source: a native library. The libraries are stand-ins here, so there is nothing to fetch; isReady says whether the stand-in is present. */
final class NativeLibrarySource implements ProgressSource {
    /** The native libraries the client loads (the loading steps' names). */
    static final String[] NAMES = { "jaclib", "jaggl", "jagdx", "jagmisc", "sw3d", "hw3d", "jagtheora" };

    private final String name;

    NativeLibrarySource(String name) {
        this.name = name;
    }

    /**
     * Records every library the stand-ins provide as loaded, as the loading steps do for theirs,
     * so that the start can make the toolkit the settings ask for (the factories check for their
     * libraries with NativeLibraries.isClassNamed).
     */
    static final void loadAll() {
        for (int i = 0; i < NAMES.length; i++) {
            new NativeLibrarySource(NAMES[i]).isReady((byte) 15);
        }
    }

    @Override
    public final int getProgress(byte check) {
        return 100;
    }

    /**
     * True when the library can be used: it is loaded as the client loads its native libraries
     * (NativeLibraries.isClassNamed: a library file fetched for the name), or, as here, its
     * stand-in classes are present, in which case it is recorded as loaded the way
     * QuadFace.loadNativeLibrary records a library (by a class of the client's loader), so that
     * the code that checks for it later (isClassNamed, e.g. TheoraDecoder for jagtheora) finds it.
     * hw3d, the hardware toolkits' native helper, has its work done by their Java base class
     * (HardwareToolkit).
     */
    final boolean isReady(byte check) {
        if (LibraryRegistry.libraries.containsKey(name) || NativeLibraries.isClassNamed(name, (byte) -72))
            return true;
        String probe = null;
        if (name.equals("jaclib"))
            probe = "jaclib.memory.Buffer";
        else if (name.equals("jaggl"))
            probe = "jaggl.OpenGL";
        else if (name.equals("jagdx"))
            probe = "jagdx.IDirect3DDevice";
        else if (name.equals("hw3d"))
            probe = "HardwareToolkit";
        else if (name.equals("jagmisc"))
            probe = "jagex3.jagmisc.jagmisc";
        else if (name.equals("jagtheora"))
            probe = "jagtheora.ogg.OggSyncState";
        if (probe == null)
            return false;
        try {
            Class.forName(probe);
        } catch (Throwable t) {
            return false;
        }
        LibraryRegistry.libraries.put(name, NativeLibraries.class);
        return true;
    }

    @Override
    public final SceneRenderer getStatus(byte check) {
        return SceneRenderer.defaultInstance;
    }
}
