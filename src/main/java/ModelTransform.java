/**
 * Base of the renderers' model and camera transforms: a 3x4 affine matrix turned by 14-bit angles
 * (16384 units a full turn). Several operations are reachable under two names: FloatModelTransform
 * overrides the second name of each pair, and for the other transforms it forwards to the first.
 */
abstract class ModelTransform {
    /** Which tiles of the drawn window around the camera are visible ([x][z], 2 * viewRadius + 1 a side; set by RegionBounds.initScene). */
    static boolean[][] visibleGrid;

    /** The default health bar sprites (back at 0, fills at 1 and 2), used when an actor names no set of its own; loaded with the other interface sprites. */
    static AbstractRasterizer[] defaultRasterizers;

    /** Rotates the transform about the x axis (mixes rows 1 and 2, translation included). */
    abstract void rotateX(int angle);

    /** Rotates the transform about the y axis in the sense of rotateY (rows 0 and 1). */
    abstract void rotateY(int angle);

    /** Rotates the transform about the z axis in the sense of rotateZ (rows 0 and 2). */
    abstract void rotateZ(int angle);

    /** Builds a camera looking from (x, y, z) with the given pitch, yaw and roll. */
    abstract void setEulerRotation(int x, int y, int z, int pitch, int yaw, int roll);

    /** Identity rotation with the given translation. */
    abstract void resetToTranslation(int x, int y, int z);

    /** Maps a world point back into local space (transposed rotation of point minus translation). */
    abstract void inverseTransformPoint(int x, int y, int z, int[] out);

    /** Same as inverseTransformPoint, done in place on out. */
    abstract void untransformPoint(int[] out);

    /** Copies every entry of source, which must be of the same subclass. */
    abstract void copyFrom(ModelTransform source);

    /** Rotates a direction: no translation. */
    abstract void transformVector(int x, int y, int z, int[] out);

    /** Maps a local point to world space. */
    abstract void transformPoint(int x, int y, int z, int[] out);

    /** Pure rotation about the x axis, translation cleared. */
    abstract void setRotationX(int angle);

    /** Pure rotation about the y axis, translation cleared. */
    abstract void setRotationY(int angle);

    /** Pure rotation about the z axis, translation cleared. */
    abstract void setRotationZ(int angle);

    /** A new transform of the same subclass holding the same entries. */
    abstract ModelTransform copy();

    /** Adds (x, y, z) to the translation. */
    abstract void translate(int x, int y, int z);

    abstract void setIdentity();

    /** Same as rotateX. */
    void applyRotationZ(int angle) {
        rotateX(angle);
    }

    /** Same as rotateY. */
    void applyRotationX(int angle) {
        rotateY(angle);
    }

    /** Same as rotateZ. */
    void applyRotationY(int angle) {
        rotateZ(angle);
    }

    /** Same as setEulerRotation. */
    void composeTransform(int x, int y, int z, int pitch, int yaw, int roll) {
        setEulerRotation(x, y, z, pitch, yaw, roll);
    }

    /** Same as inverseTransformPoint. */
    void toLocal(int x, int y, int z, int[] out) {
        inverseTransformPoint(x, y, z, out);
    }

    /** Same as untransformPoint. */
    void toWorld(int[] out) {
        untransformPoint(out);
    }

    /** Same as copyFrom. */
    void set(ModelTransform source) {
        copyFrom(source);
    }

    /** Same as resetToTranslation. */
    void setTranslation(int x, int y, int z) {
        resetToTranslation(x, y, z);
    }
}
