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
     * (HardwareToolkit); sw3d, the native renderer, is the library the build makes (loadFile).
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
            probe = "jagtheora.theora.Libtheora"; // loads libtheora
        if (name.equals("sw3d"))
            return loadFile();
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

    /**
     * The native library file that the build makes from stubs/ (a resource beside the classes,
     * written to the cache directory when it is inside a jar) is recorded for the name
     * (NoiseRenderer.libraryFiles) and loaded the way the client loads its libraries.
     */
    private boolean loadFile() {
        String fileName = System.mapLibraryName(name);
        java.net.URL url = NativeLibrarySource.class.getResource("/" + fileName);
        if (url == null)
            return false;
        try {
            java.io.File file;
            if (url.getProtocol().equals("file")) {
                file = new java.io.File(url.toURI());
            } else {
                file = new java.io.File(NetHelper.platform.cacheDirectory, fileName);
                try (java.io.InputStream in = url.openStream()) {
                    java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
            NoiseRenderer.libraryFiles.put(name, file);
        } catch (Exception e) {
            return false;
        }
        return NativeLibraries.isClassNamed(name, (byte) -72);
    }

    @Override
    public final SceneRenderer getStatus(byte check) {
        return SceneRenderer.defaultInstance;
    }
}
