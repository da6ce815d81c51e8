/** Which model set a definition uses (normal or alternate); timing of the model transitions. */
final class ModelType {
    static ModelType NORMAL = new ModelType(0);
    static ModelType ALTERNATE = new ModelType(1);
    static int count;
    static long transitionStartTime;
    static long lastTime;
    private final int value;

    ModelType(int value) {
        this.value = value;
    }

    final int getCurrentValue(int check) {
        return value;
    }
}
