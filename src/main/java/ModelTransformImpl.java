/**
 * The software renderer's transform: a float 3x4 matrix whose row i is (mi0, mi1, mi2) with the
 * translation in column 3, so a point p maps to (row0.p + m03, row1.p + m13, row2.p + m23).
 */
final class ModelTransformImpl extends ModelTransform {
    /**
     * Entries m00 to m22 are the rotation, and m03, m13 and m23 are the translation column, which
     * every row rotation below mixes along with the rotation.
     */
    float m00;
    float m01;
    float m02;
    float m03;
    float m10;
    float m11;
    float m12;
    float m13;
    float m20;
    float m21;
    float m22;
    float m23;

    /**
     * Starts as identity, so a new transform maps each point to itself; copy then overwrites every
     * entry.
     */
    ModelTransformImpl() {
        setIdentity();
    }

    @Override
    final void setIdentity() {
        m00 = 1.0F;
        m01 = 0.0F;
        m02 = 0.0F;
        m03 = 0.0F;
        m10 = 0.0F;
        m11 = 1.0F;
        m12 = 0.0F;
        m13 = 0.0F;
        m20 = 0.0F;
        m21 = 0.0F;
        m22 = 1.0F;
        m23 = 0.0F;
    }

    @Override
    final void rotateX(int angle) {
        // Masking with 0x3fff wraps any int angle, negatives included, into 0..16383: -4096
        // becomes 12288, the same direction three quarters of a turn on.
        float c = TrigTables.cosines[angle & 0x3fff];
        float s = TrigTables.sines[angle & 0x3fff];
        // Row 1 is copied before it is overwritten because row 2's new entries need its old
        // values; each line reads its own row 2 entry before assigning it.
        float a10 = m10;
        float a11 = m11;
        float a12 = m12;
        float a13 = m13;
        m10 = a10 * c - m20 * s;
        m11 = a11 * c - m21 * s;
        m12 = a12 * c - m22 * s;
        m13 = a13 * c - m23 * s;
        m20 = a10 * s + m20 * c;
        m21 = a11 * s + m21 * c;
        m22 = a12 * s + m22 * c;
        m23 = a13 * s + m23 * c;
    }

    @Override
    final void rotateY(int angle) {
        float c = TrigTables.cosines[angle & 0x3fff];
        float s = TrigTables.sines[angle & 0x3fff];
        // Old row 0 is kept for row 1's update; rows are mixed on the left, so the turn acts after
        // the existing transform, translation included.
        float a00 = m00;
        float a01 = m01;
        float a02 = m02;
        float a03 = m03;
        m00 = c * a00 - s * m10;
        m01 = c * a01 - s * m11;
        m02 = c * a02 - s * m12;
        m03 = c * a03 - s * m13;
        m10 = c * m10 + s * a00;
        m11 = c * m11 + s * a01;
        m12 = c * m12 + s * a02;
        m13 = c * m13 + s * a03;
    }

    @Override
    final void rotateZ(int angle) {
        float c = TrigTables.cosines[angle & 0x3fff];
        float s = TrigTables.sines[angle & 0x3fff];
        // Same scheme on rows 0 and 2, but row 0 gains plus s times row 2, the reverse of
        // rotateY's sign pattern.
        float a00 = m00;
        float a01 = m01;
        float a02 = m02;
        float a03 = m03;
        m00 = c * a00 + s * m20;
        m01 = c * a01 + s * m21;
        m02 = c * a02 + s * m22;
        m03 = c * a03 + s * m23;
        m20 = c * m20 - s * a00;
        m21 = c * m21 - s * a01;
        m22 = c * m22 - s * a02;
        m23 = c * m23 - s * a03;
    }

    @Override
    final void setEulerRotation(int x, int y, int z, int pitch, int yaw, int roll) {
        float cx = TrigTables.cosines[pitch & 0x3fff];
        float sx = TrigTables.sines[pitch & 0x3fff];
        float cy = TrigTables.cosines[yaw & 0x3fff];
        float sy = TrigTables.sines[yaw & 0x3fff];
        float cz = TrigTables.cosines[roll & 0x3fff];
        float sz = TrigTables.sines[roll & 0x3fff];
        // Each of these products is used twice, so it is computed once.
        float sxsz = sx * sz;
        float sxcz = sx * cz;
        m00 = cy * cz + sy * sxsz;
        m10 = -cy * sz + sy * sxcz;
        m20 = sy * cx;
        m01 = sz * cx;
        m11 = cz * cx;
        m21 = -sx;
        m02 = -sy * cz + cy * sxsz;
        m12 = sy * sz + cy * sxcz;
        m22 = cy * cx;
        // The eye point (x, y, z) maps to the origin.
        m03 = -x * m00 - y * m01 - z * m02;
        // The translation rows read the rotation entries just written, so they must come after
        // them.
        m13 = -x * m10 - y * m11 - z * m12;
        m23 = -x * m20 - y * m21 - z * m22;
    }

    @Override
    final void resetToTranslation(int x, int y, int z) {
        // setIdentity first drops any rotation left from earlier use.
        setIdentity();
        m03 = x;
        m13 = y;
        m23 = z;
    }

    @Override
    final void inverseTransformPoint(int x, int y, int z, int[] out) {
        // Subtracting the translation and then using the transposed rotation undoes transformPoint
        // only while the 3x3 part is a pure rotation; the int casts truncate toward zero, so 2.9
        // becomes 2 and -2.9 becomes -2.
        float lx = x - m03;
        float ly = y - m13;
        float lz = z - m23;
        out[0] = (int) (lx * m00 + ly * m10 + lz * m20);
        out[1] = (int) (lx * m01 + ly * m11 + lz * m21);
        out[2] = (int) (lx * m02 + ly * m12 + lz * m22);
    }

    @Override
    final void untransformPoint(int[] out) {
        // Works in place because the three coordinates are passed by value before any of out is
        // written.
        inverseTransformPoint(out[0], out[1], out[2], out);
    }

    @Override
    final void copyFrom(ModelTransform source) {
        // The cast throws ClassCastException for any other subclass.
        ModelTransformImpl other = (ModelTransformImpl) source;
        m00 = other.m00;
        m01 = other.m01;
        m02 = other.m02;
        m03 = other.m03;
        m10 = other.m10;
        m11 = other.m11;
        m12 = other.m12;
        m13 = other.m13;
        m20 = other.m20;
        m21 = other.m21;
        m22 = other.m22;
        m23 = other.m23;
    }

    @Override
    final void transformVector(int x, int y, int z, int[] out) {
        // No translation is added, so only the rotation acts on a direction.
        out[0] = (int) (x * m00 + y * m01 + z * m02);
        out[1] = (int) (x * m10 + y * m11 + z * m12);
        out[2] = (int) (x * m20 + y * m21 + z * m22);
    }

    @Override
    final void transformPoint(int x, int y, int z, int[] out) {
        out[0] = (int) (x * m00 + y * m01 + z * m02 + m03);
        out[1] = (int) (x * m10 + y * m11 + z * m12 + m13);
        out[2] = (int) (x * m20 + y * m21 + z * m22 + m23);
    }

    @Override
    final void setRotationX(int angle) {
        setIdentity();
        m11 = TrigTables.cosines[angle & 0x3fff];
        m21 = TrigTables.sines[angle & 0x3fff];
        // m12 and m22 are derived from the entries just set, so they must come after them, giving
        // row 1 = (0, c, -s) and row 2 = (0, s, c).
        m12 = -m21;
        m22 = m11;
    }

    @Override
    final void setRotationY(int angle) {
        setIdentity();
        m00 = TrigTables.cosines[angle & 0x3fff];
        m02 = TrigTables.sines[angle & 0x3fff];
        // Gives row 0 = (c, 0, s) and row 2 = (-s, 0, c).
        m20 = -m02;
        m22 = m00;
    }

    @Override
    final void setRotationZ(int angle) {
        setIdentity();
        m00 = TrigTables.cosines[angle & 0x3fff];
        m10 = TrigTables.sines[angle & 0x3fff];
        // Gives row 0 = (c, -s, 0) and row 1 = (s, c, 0).
        m01 = -m10;
        m11 = m00;
    }

    @Override
    final ModelTransform copy() {
        ModelTransformImpl result = new ModelTransformImpl();
        result.copyFrom(this);
        return result;
    }

    @Override
    final void translate(int x, int y, int z) {
        // The offset is added to the output unrotated: after setRotationZ(a), translate(5, 0, 0)
        // makes transformPoint(0, 0, 0) give (5, 0, 0).
        m03 += x;
        m13 += y;
        m23 += z;
    }
}
