/** The shape baked from a location model for the scene: its bounding box in scene units. Also holds the second sound stream. */
class Renderable {
    static SoundStream secondSoundStream;
    static BitBuffer bitBuffer = new BitBuffer(3, -2);
    int minX;
    int maxX;
    int minY;
    int maxY;
    int minZ;
    int maxZ;

    Renderable() {
    }

    /** Ground-plane radius of the model the shape was baked from. */
    int radius;

    /**
     * Bakes the shape of a model at world (x, z), height y: its bounds (model space) moved there.
     * PainterBase.renderLocation passes check 126.
     */
    final void drawModel(int check, int minX, int maxX, int minY, int y, int maxY, int minZ, int z, int x, int maxZ, int radius) {
        this.minX = x + minX;
        this.maxX = x + maxX;
        this.minY = y + minY;
        this.maxY = y + maxY;
        this.minZ = z + minZ;
        this.maxZ = z + maxZ;
        this.radius = radius;
    }
}
