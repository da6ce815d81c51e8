/**
 * Checks whether the model behind an entity's object definition has loaded, and copies float
 * arrays; copyFloats allocates first and returns null unless mode is 8.
 */
final class ObjectChecker {
    static LinkedCache cache = new LinkedCache(8);
    static int checkCount;
    static int copyCount;
    ModelRef modelRef;
    int index;
    int[] indices;

    static final float[] copyFloats(float[] source, int mode, int length) {
        copyCount++;
        float[] copy = new float[length];
        if (mode != 8) return null;
        ArrayUtil.copy(source, 0, copy, 0, length);
        return copy;
    }

    static final boolean isModelAvailable(int mode, Interface15 entity) {
        checkCount++;
        ObjectDefinition2 def = AppState.objectDefinitions.getDefinition(entity.getId(24123), false);
        // A mapSceneId of -1, or a loader whose modelId is -1, means there is nothing to load, so
        // the check passes.
        if (~def.mapSceneId == 0) return true;
        ModelLoader loader = ServerChannel.loaders.getDefinition(def.mapSceneId, (byte) -1);
        if (loader.modelId == -1) return true;
        if (mode > -54)
            clearCache(107);
        return loader.isLoaded(101);
    }

    public static void clearCache(int i) {
        cache = null;
        if (i < 0)
            cache = null;
    }

    public ObjectChecker() {
    }
}
