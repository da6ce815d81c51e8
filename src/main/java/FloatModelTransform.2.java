/**
 * Affine transform held as a float 3x3 matrix (m00..m22) plus a translation (tx, ty, tz).
 */
final class FloatModelTransform extends ModelTransform {
    static ServerEnvironment liveEnvironment = new ServerEnvironment("LIVE", 0);
    static ServerChannel wipChannel = new ServerChannel("WTWIP", "office", "_wip", 3);
    /**
     * Per-method call counters. Within this class they are only ever incremented.
     */
    static int flushCount;
    static int translateCount;
    static int toFloatCount;
    static int setScaleCount;
    static int setRotationYCount;
    static int concatCount;
    static int negateCount;
    static int translateFloatCount;
    static int directionCount;
    static int vectorCount;
    static int extractCount;
    static int matrixCount;
    static int valuesCount;
    static int rotateZCount;
    static int multiplyCount;
    static int copyCount;
    static int setRotationZCount;
    static int skinCount;
    static int pointCount;
    static int scaleCount;
    static int setToInverseCount;
    static int zCoordCount;
    static int rotateYCount;
    static int rowMajorCount;
    static int setPositionCount;
    static int cloneCount;
    static int rotateXCount;
    static int inversePointCount;
    static int setTranslationCount;
    static int copyRotationCount;
    static int identityCount;
    static int transposedCount;
    static int yCoordCount;
    static int xCoordCount;
    static int pendingCount;
    static int lookAtCount;
    static int modeCount;
    static int setRotationXCount;
    static int untransformCount;
    static int eulerCount;
    static int projectCount;
    static int spareCount;
    /**
     * Row i of the matrix is (mi0, mi1, mi2), and a point p maps to (row0·p + tx, row1·p + ty,
     * row2·p + tz).
     */
    float tx;
    float ty;
    float m11;
    float m02;
    float m00;
    float m22;
    float m20;
    float m21;
    float m01;
    float m12;
    float tz;
    float m10;
    static int baseCount = 0;
    static int[] bitMasks = {1, 2, 4, 8};

    @Override
    final void rotateX(int angle) {
        rotateXCount++;
        // Masking with 16383 wraps any int angle into 0..16383, so a full turn is 16384 units and
        // negative angles index safely.
        float c = TrigTable.cosines[angle & 16383];
        float s = TrigTable.sines[angle & 16383];
        // Old row-1 values are saved because row 2 is computed from them after row 1 is
        // overwritten. Translation is rotated too, so the rotation applies after the existing
        // transform.
        float a10 = m10;
        float a11 = m11;
        float a12 = m12;
        float aty = ty;
        m10 = a10 * c - m20 * s;
        m11 = a11 * c - m21 * s;
        m20 = a10 * s + m20 * c;
        m21 = a11 * s + m21 * c;
        m12 = a12 * c - m22 * s;
        ty = aty * c - tz * s;
        m22 = a12 * s + m22 * c;
        tz = aty * s + tz * c;
    }

    @Override
    final void setEulerRotation(int x, int y, int z, int pitch, int yaw, int roll) {
        eulerCount++;
        float cx = TrigTable.cosines[pitch & 16383];
        float sx = TrigTable.sines[pitch & 16383];
        float cy = TrigTable.cosines[yaw & 16383];
        float sy = TrigTable.sines[yaw & 16383];
        float cz = TrigTable.cosines[roll & 16383];
        float sz = TrigTable.sines[roll & 16383];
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
        // Translation is -(R * (x, y, z)), so the point (x, y, z) maps to the origin.
        tx = -x * m00 - y * m01 - z * m02;
        ty = -x * m10 - y * m11 - z * m12;
        tz = -x * m20 - y * m21 - z * m22;
    }

    @Override
    final void rotateY(int yaw) {
        rotateYCount++;
        float cy = TrigTable.cosines[yaw & 16383];
        float sy = TrigTable.sines[yaw & 16383];
        // Mixes rows 0 and 1, including tx and ty. The old row 0 is kept for the row-1 update.
        float m00old = m00;
        float m01old = m01;
        float m02old = m02;
        float txold = tx;
        m00 = cy * m00 - sy * m10;
        m01 = cy * m01 - sy * m11;
        m10 = cy * m10 + sy * m00old;
        m02 = cy * m02 - sy * m12;
        m11 = cy * m11 + sy * m01old;
        tx = cy * tx - sy * ty;
        m12 = cy * m12 + sy * m02old;
        ty = cy * ty + sy * txold;
    }

    @Override
    final void transformVector(int x, int y, int z, int[] out) {
        // Direction only: no translation, and each result is truncated toward zero.
        out[0] = (int) (x * m00 + y * m01 + z * m02);
        vectorCount++;
        out[1] = (int) (x * m10 + y * m11 + z * m12);
        out[2] = (int) (x * m20 + y * m21 + z * m22);
    }

    @Override
    final void resetToTranslation(int x, int y, int z) {
        m00 = 1.0F;
        setTranslationCount++;
        m11 = 1.0F;
        m22 = 1.0F;
        tx = x;
        ty = y;
        tz = z;
        m21 = 0.0F;
        m20 = 0.0F;
        m12 = 0.0F;
        m02 = 0.0F;
        m01 = 0.0F;
        m10 = 0.0F;
    }

    @Override
    final void inverseTransformPoint(int x, int y, int z, int[] out) {
        // The translation difference is truncated to int before rotating, e.g. x = 10, tx = 2.7
        // gives 7, not 7.3. Multiplying by the transpose inverts only an orthonormal rotation.
        int ly = (int) (y - ty);
        inversePointCount++;
        int lx = (int) (x - tx);
        int lz = (int) (z - tz);
        out[0] = (int) (lx * m00 + ly * m10 + lz * m20);
        out[1] = (int) (lx * m01 + ly * m11 + lz * m21);
        out[2] = (int) (lx * m02 + ly * m12 + lz * m22);
    }

    @Override
    final void setRotationX(int angle) {
        m00 = 1.0F;
        setRotationXCount++;
        m11 = TrigTable.cosines[angle & 16383];
        m21 = TrigTable.sines[angle & 16383];
        tz = 0.0F;
        m22 = TrigTable.cosines[angle & 16383];
        m20 = 0.0F;
        ty = 0.0F;
        m10 = 0.0F;
        tx = 0.0F;
        m02 = 0.0F;
        m01 = 0.0F;
        // Must follow the m21 assignment it negates.
        m12 = -m21;
    }

    @Override
    final ModelTransform copy() {
        cloneCount++;
        FloatModelTransform other = new FloatModelTransform();
        other.m01 = m01;
        other.m20 = m20;
        other.tz = tz;
        other.tx = tx;
        other.m12 = m12;
        other.m00 = m00;
        other.m02 = m02;
        other.m11 = m11;
        other.m22 = m22;
        other.m10 = m10;
        other.ty = ty;
        other.m21 = m21;
        return other;
    }

    @Override
    final void transformPoint(int x, int y, int z, int[] out) {
        // Each component is truncated toward zero after adding the translation.
        out[2] = (int) (x * m20 + y * m21 + z * m22 + tz);
        out[0] = (int) (x * m00 + y * m01 + z * m02 + tx);
        pointCount++;
        out[1] = (int) (x * m10 + y * m11 + z * m12 + ty);
    }

    @Override
    final void setRotationY(int yaw) {
        setRotationYCount++;
        m11 = TrigTable.cosines[yaw & 16383];
        m00 = TrigTable.cosines[yaw & 16383];
        m10 = TrigTable.sines[yaw & 16383];
        // Must follow the m10 assignment it negates.
        m01 = -m10;
        m22 = 1.0F;
        tz = 0.0F;
        m21 = 0.0F;
        m20 = 0.0F;
        ty = 0.0F;
        m12 = 0.0F;
        tx = 0.0F;
        m02 = 0.0F;
    }

    @Override
    final void rotateZ(int roll) {
        rotateZCount++;
        float cz = TrigTable.cosines[roll & 16383];
        float sz = TrigTable.sines[roll & 16383];
        // Mixes rows 0 and 2, including tx and tz. The old row 0 is kept for the row-2 update.
        float m00old = m00;
        float m01old = m01;
        float m02old = m02;
        float txold = tx;
        m00 = cz * m00 + sz * m20;
        m01 = cz * m01 + sz * m21;
        m20 = cz * m20 - sz * m00old;
        m21 = cz * m21 - sz * m01old;
        m02 = cz * m02 + sz * m22;
        m22 = cz * m22 - sz * m02old;
        tx = cz * tx + sz * tz;
        tz = cz * tz - sz * txold;
    }

    @Override
    final void setRotationZ(int roll) {
        setRotationZCount++;
        m11 = 1.0F;
        m00 = TrigTable.cosines[roll & 16383];
        m02 = TrigTable.sines[roll & 16383];
        // Must follow the m02 assignment it negates.
        m20 = -m02;
        m22 = TrigTable.cosines[roll & 16383];
        tz = 0.0F;
        m21 = 0.0F;
        ty = 0.0F;
        m12 = 0.0F;
        m10 = 0.0F;
        tx = 0.0F;
        m01 = 0.0F;
    }

    @Override
    final void untransformPoint(int[] out) {
        untransformCount++;
        // Unlike inverseTransformPoint, the differences stay float until the final cast. out is
        // read fully into locals first, so it can be overwritten in place.
        float lx = -tx + out[0];
        float ly = out[1] - ty;
        float lz = out[2] - tz;
        out[0] = (int) (lx * m00 + ly * m10 + lz * m20);
        out[2] = (int) (lx * m02 + ly * m12 + lz * m22);
        out[1] = (int) (lx * m01 + ly * m11 + lz * m21);
    }

    @Override
    final void translate(int x, int y, int z) {
        translateCount++;
        ty += y;
        tz += z;
        tx += x;
    }

    @Override
    final void copyFrom(ModelTransform source) {
        copyCount++;
        // Throws ClassCastException unless source is a FloatModelTransform.
        FloatModelTransform other = (FloatModelTransform) source;
        m20 = other.m20;
        tx = other.tx;
        m00 = other.m00;
        m10 = other.m10;
        m12 = other.m12;
        m02 = other.m02;
        m22 = other.m22;
        m21 = other.m21;
        tz = other.tz;
        m11 = other.m11;
        m01 = other.m01;
        ty = other.ty;
    }

    @Override
    final void setIdentity() {
        identityCount++;
        m22 = 1.0F;
        tz = 0.0F;
        m11 = 1.0F;
        ty = 0.0F;
        m00 = 1.0F;
        tx = 0.0F;
        m12 = 0.0F;
        m02 = 0.0F;
        m21 = 0.0F;
        m01 = 0.0F;
        m20 = 0.0F;
        m10 = 0.0F;
    }

    final float[] toColumnMajor(float[] out, boolean condition) {
        if (condition) toFloatArray16(null, true);
        // Writes row i to out[4i..4i+3] with the translation in the last slot, and makes row 3
        // equal 0, 0, 0, 1. out needs 16 elements.
        out[3] = tx;
        out[7] = ty;
        out[11] = tz;
        out[0] = m00;
        out[4] = m10;
        out[8] = m20;
        out[12] = 0.0F;
        out[13] = 0.0F;
        out[14] = 0.0F;
        matrixCount++;
        out[1] = m01;
        out[5] = m11;
        out[9] = m21;
        out[2] = m02;
        out[6] = m12;
        out[10] = m22;
        out[15] = 1.0F;
        return out;
    }

    final void setToInverse(ModelTransform source, int x) {
        setToInverseCount++;
        FloatModelTransform other = (FloatModelTransform) source;
        // Transposes the rotation and sets t = -R^T * t. This is a true inverse only when the 3x3
        // part is orthonormal. source must not be this, because the swapped entries would read
        // values already overwritten.
        m01 = other.m10;
        m02 = other.m20;
        m00 = other.m00;
        m12 = other.m21;
        m10 = other.m01;
        m20 = other.m02;
        m11 = other.m11;
        m22 = other.m22;
        // Reads the transposed m00..m02 just assigned. Likewise ty needs m12 from above, and tz
        // needs m21 from the line before it, so those assignments must stay first.
        tx = -(m00 * other.tx + m01 * other.ty + m02 * other.tz);
        m21 = other.m12;
        ty = -(m10 * other.tx + m11 * other.ty + m12 * other.tz);
        tz = -(m20 * other.tx + m21 * other.ty + m22 * other.tz);
        if (x != -9868) release(127);
    }

    final void translateBy(int dummy, float dx, float dy, float dz) {
        ty += dy;
        if (dummy != -29278) setMatrixValues(-0.69393104F, -0.21492456F, 0.76725346F, -0.08742621F, 1.0393004F, 0.13846007F, 0.6106439F, 0.39726186F, 0.8133854F, true);
        translateFloatCount++;
        tz += dz;
        tx += dx;
    }

    final float transformZ(float x, byte condition, float y, float z) {
        zCoordCount++;
        if (condition > -74) transformX(-0.8218474F, 0.7502954F, 29, 0.11483177F);
        // Weights are permuted: x is multiplied by m22, y by m20 and z by m21.
        return tz + (x * m22 + (y * m20 + z * m21));
    }

    final void negate(byte dummy) {
        negateCount++;
        // Negates rows 1 and 2 with ty and tz. Row 0 and tx are left unchanged.
        m10 = -m10;
        m21 = -m21;
        ty = -ty;
        m20 = -m20;
        m11 = -m11;
        int j = 85 / ((-37 - dummy) / 48);
        tz = -tz;
        m12 = -m12;
        m22 = -m22;
    }

    final float[] toRowMajor(int x, float[] out) {
        out[4] = m01;
        rowMajorCount++;
        out[10] = tz;
        out[3] = 0.0F;
        if (x != -23223) return null;
        out[15] = 1.0F;
        out[14] = 0.0F;
        out[0] = m00;
        out[5] = m11;
        out[1] = m10;
        out[6] = 0.0F;
        out[11] = 0.0F;
        out[8] = tx;
        out[13] = 0.0F;
        out[7] = 0.0F;
        out[9] = ty;
        out[2] = 0.0F;
        out[12] = 0.0F;
        return out;
    }

    final void setPosition(boolean dummy, float y, float x, float z) {
        // Parameters arrive as y, x, z. The rotation is reset to identity.
        tx = x;
        setPositionCount++;
        ty = y;
        if (dummy) release(14);
        m12 = 0.0F;
        m02 = 0.0F;
        m21 = 0.0F;
        m01 = 0.0F;
        m20 = 0.0F;
        m10 = 0.0F;
        tz = z;
        m22 = 1.0F;
        m11 = 1.0F;
        m00 = 1.0F;
    }

    final float transformX(float x, float y, int condition, float z) {
        xCoordCount++;
        if (condition != 3) transformY(-67, -1.4322376F, -0.32124743F, 0.4701183F);
        // Row 1 with permuted weights: x by m10, y by m12, z by m11.
        return ty + (m11 * z + x * m10 + m12 * y);
    }

    final void scale(float x, float y, int condition, float z) {
        // y scales row 1 with ty, x scales row 2 with tz, and z scales m00 and m02.
        m10 *= y;
        m22 *= x;
        m02 *= z;
        m00 *= z;
        tz *= x;
        m20 *= x;
        m21 *= x;
        m11 *= y;
        ty *= y;
        if (condition == -29337) {
            m01 *= z;
            scaleCount++;
            m12 *= y;
            tx *= z;
        }
    }

    final float transformY(int condition, float x, float y, float z) {
        if (condition != 1) concatenate((byte) -67, null);
        yCoordCount++;
        // Row 0 with permuted weights: x by m01, y by m00, z by m02.
        return x * m01 + y * m00 + z * m02 + tx;
    }

    final void transformDirection(float[] out, float x, float y, float z, boolean dummy) {
        // Row 0 with x by m02, y by m01, z by m00. No translation is added.
        out[0] = x * m02 + (y * m01 + z * m00);
        if (!dummy) {
            directionCount++;
            out[2] = x * m22 + (y * m21 + z * m20);
            out[1] = y * m11 + z * m10 + x * m12;
        }
    }

    /**
     * Sets this = lhs * rhs, so rhs applies first: t = lhs.R * rhs.t + lhs.t. Neither argument may
     * be this, since fields are overwritten while later lines still read them.
     */
    final void multiply(ModelTransform transform1, ModelTransform transform2) {
        try {
            multiplyCount++;
            FloatModelTransform lhs = (FloatModelTransform) transform1;
            FloatModelTransform rhs = (FloatModelTransform) transform2;
            m00 = lhs.m00 * rhs.m00 + lhs.m01 * rhs.m10 + lhs.m02 * rhs.m20;
            m10 = lhs.m10 * rhs.m00 + lhs.m11 * rhs.m10 + lhs.m12 * rhs.m20;
            m20 = lhs.m20 * rhs.m00 + lhs.m21 * rhs.m10 + lhs.m22 * rhs.m20;
            m01 = lhs.m00 * rhs.m01 + lhs.m01 * rhs.m11 + lhs.m02 * rhs.m21;
            m11 = lhs.m10 * rhs.m01 + lhs.m11 * rhs.m11 + lhs.m12 * rhs.m21;
            m21 = lhs.m20 * rhs.m01 + lhs.m21 * rhs.m11 + lhs.m22 * rhs.m21;
            m02 = lhs.m00 * rhs.m02 + lhs.m01 * rhs.m12 + lhs.m02 * rhs.m22;
            m12 = lhs.m10 * rhs.m02 + lhs.m11 * rhs.m12 + lhs.m12 * rhs.m22;
            m22 = lhs.m20 * rhs.m02 + lhs.m21 * rhs.m12 + lhs.m22 * rhs.m22;
            tx = lhs.m00 * rhs.tx + lhs.m01 * rhs.ty + lhs.m02 * rhs.tz + lhs.tx;
            ty = lhs.m10 * rhs.tx + lhs.m11 * rhs.ty + lhs.m12 * rhs.tz + lhs.ty;
            tz = lhs.m20 * rhs.tx + lhs.m21 * rhs.ty + lhs.m22 * rhs.tz + lhs.tz;
        } catch (RuntimeException runtimeexception) {
            // The wrapped label records only whether each argument was null, not its contents.
            throw ExceptionWrapper.wrap(runtimeexception,
                    "tv.J(" + (transform1 != null ? "{...}" : "null") + ',' + (transform2 != null ? "{...}" : "null") + ')');
        }
    }

    final void concatenate(byte condition, ModelTransform source) {
        concatCount++;
        FloatModelTransform other = (FloatModelTransform) source;
        float m00old = m00;
        float m10old = m10;
        float m01old = m01;
        float m11old = m11;
        float m02old = m02;
        if (condition >= -88) multiply(null, null);
        float m12old = m12;
        float txold = tx;
        // Column by column, the row-2 entry (m20, m21, m22, tz) is written last because the lines
        // before it still read its old value. Result is other * this, so this transform applies
        // first. other must not be this, or later lines read already-updated fields.
        m00 = other.m00 * m00old + other.m01 * m10old + other.m02 * m20;
        m10 = other.m10 * m00old + other.m11 * m10old + other.m12 * m20;
        float tyold = ty;
        m01 = other.m00 * m01old + other.m01 * m11old + other.m02 * m21;
        m11 = other.m10 * m01old + other.m11 * m11old + other.m12 * m21;
        m20 = other.m20 * m00old + other.m21 * m10old + other.m22 * m20;
        m21 = other.m20 * m01old + other.m21 * m11old + other.m22 * m21;
        m02 = other.m00 * m02old + other.m01 * m12old + other.m02 * m22;
        m12 = other.m10 * m02old + other.m11 * m12old + other.m12 * m22;
        m22 = other.m20 * m02old + other.m21 * m12old + other.m22 * m22;
        tx = other.m00 * txold + other.m01 * tyold + other.m02 * tz + other.tx;
        ty = other.m10 * txold + other.m11 * tyold + other.m12 * tz + other.ty;
        tz = other.m20 * txold + other.m21 * tyold + other.m22 * tz + other.tz;
    }

    final float[] toFloatArray8(float[] out, byte condition) {
        // For condition below 28, out is left untouched and null is returned. Otherwise out[0..7]
        // gets rows 0 and 1 with tx and ty.
        if (condition < 28) return null;
        extractCount++;
        out[1] = m01;
        out[2] = m02;
        out[6] = m12;
        out[0] = m00;
        out[4] = m10;
        out[3] = tx;
        out[7] = ty;
        out[5] = m11;
        return out;
    }

    final void copyRotation(byte x, ModelTransform source) {
        // Copies the 3x3 part and zeroes the translation.
        copyRotationCount++;
        FloatModelTransform other = (FloatModelTransform) source;
        m01 = other.m01;
        ty = 0.0F;
        tz = 0.0F;
        m21 = other.m21;
        m02 = other.m02;
        m20 = other.m20;
        m10 = other.m10;
        m11 = other.m11;
        if (x <= 12) negate((byte) 3);
        m00 = other.m00;
        m22 = other.m22;
        m12 = other.m12;
        tx = 0.0F;
    }

    final void projectToPlane(float deltaX, float[] planeNormal, float deltaY, float deltaZ, int x, float planeD) {
        projectCount++;
        float ox;
        float oy;
        float oz;
        // Picks a local axis whose plane coefficient exceeds 1/256 in magnitude (0.00390625),
        // trying deltaY, then deltaX, then deltaZ. It divides by that coefficient to get a point
        // on the plane, e.g. deltaY = 0.5, planeD = 2 gives multiplier -4.
        if (deltaY > 0.00390625F || deltaY < -0.00390625F) {
            float multiplier = -planeD / deltaY;
            ox = m20 * multiplier + tz;
            oy = tx + m00 * multiplier;
            oz = ty + multiplier * m10;
        } else if (!(deltaX > 0.00390625F) && !(deltaX < -0.00390625F)) {
            float multiplier = -planeD / deltaZ;
            ox = tz + multiplier * m22;
            oy = m02 * multiplier + tx;
            oz = m12 * multiplier + ty;
        } else {
            float multiplier = -planeD / deltaX;
            ox = tz + multiplier * m21;
            oy = m01 * multiplier + tx;
            oz = multiplier * m11 + ty;
        }
        // The local normal is (deltaY, deltaX, deltaZ). It is rotated but not renormalised, and
        // planeNormal must hold 4 floats.
        planeNormal[0] = deltaX * m01 + deltaY * m00 + deltaZ * m02;
        planeNormal[1] = deltaX * m11 + deltaY * m10 + deltaZ * m12;
        planeNormal[2] = deltaY * m20 + deltaX * m21 + deltaZ * m22;
        if (x != -30863) transformDirection(null, -0.35124424F, -0.5717639F, 0.13286185F, false);
        // Plane offset is recomputed from the transformed point. The local names are permuted: oy
        // holds x, oz holds y, and ox holds z.
        planeNormal[3] = -(planeNormal[0] * oy + planeNormal[1] * oz + planeNormal[2] * ox);
    }

    final float[] toFloatArray16(float[] out, boolean b10Is1) {
        // Only the 3x3 part is copied. The translation slots and out[15] are written as 0.
        out[13] = 0.0F;
        out[10] = m22;
        out[3] = 0.0F;
        toFloatCount++;
        out[4] = m10;
        out[9] = m21;
        if (!b10Is1) m10 = 1.4840711F;
        out[12] = 0.0F;
        out[7] = 0.0F;
        out[6] = m12;
        out[15] = 0.0F;
        out[11] = 0.0F;
        out[1] = m01;
        out[5] = m11;
        out[14] = 0.0F;
        out[2] = m02;
        out[8] = m20;
        out[0] = m00;
        return out;
    }

    final void setScale(float scaleY, float scaleZ, float scaleX, int x) {
        m01 = 0.0F;
        ty = 0.0F;
        m21 = 0.0F;
        tz = 0.0F;
        tx = 0.0F;
        if (x != 13) inverseTransformPoint(-36, -68, 44, null);
        // Parameters arrive as scaleY, scaleZ, scaleX, and the translation is zeroed.
        m11 = scaleY;
        m22 = scaleZ;
        m10 = 0.0F;
        m00 = scaleX;
        setScaleCount++;
        m12 = 0.0F;
        m02 = 0.0F;
        m20 = 0.0F;
    }

    final float[] toTransposedArray(int condition, float[] out) {
        // Column-major layout: column j goes to out[4j..4j+3], translation to out[12..14], and
        // out[15] = 1.
        out[10] = m22;
        out[4] = m01;
        out[1] = m10;
        out[6] = m21;
        out[2] = m20;
        out[0] = m00;
        out[15] = 1.0F;
        out[5] = m11;
        out[9] = m12;
        out[13] = ty;
        transposedCount++;
        out[14] = tz;
        out[11] = 0.0F;
        out[8] = m02;
        out[12] = tx;
        out[7] = 0.0F;
        if (condition >= -94) wipChannel = null;
        out[3] = 0.0F;
        return out;
    }

    final void setLookAt(float z, int halfHeight, float centerY, float centerX, int angle, byte x, int halfWidth) {
        // With angle 0, local [0, 1] x [0, 1] maps to the rectangle centred on (centerX, centerY)
        // with half extents halfWidth and halfHeight. For example, halfWidth 50 and centerX 200
        // give x from 150 to 250. z always goes to tz.
        if (angle != 0) {
            float sin = TrigTable.sines[angle & 16383];
            float cos = TrigTable.cosines[angle & 16383];
            ty = centerY + 2 * halfHeight * (cos * -0.5F + sin * -0.5F);
            m11 = cos * 2.0F * halfHeight;
            m12 = 0.0F;
            m02 = 0.0F;
            m01 = -2.0F * sin * halfHeight;
            m20 = 0.0F;
            tx = centerX + halfWidth * 2 * (-(cos * 0.5F) + sin * 0.5F);
            m00 = halfWidth * (cos * 2.0F);
            tz = z;
            m22 = 1.0F;
            m21 = 0.0F;
            m10 = halfWidth * 2.0F * sin;
        } else {
            m12 = 0.0F;
            m10 = 0.0F;
            ty = centerY - halfHeight;
            m01 = 0.0F;
            m02 = 0.0F;
            tz = z;
            m11 = 2 * halfHeight;
            m20 = 0.0F;
            tx = -halfWidth + centerX;
            m21 = 0.0F;
            m22 = 1.0F;
            m00 = halfWidth * 2;
        }
        lookAtCount++;
        int j = -76 % ((x - -62) / 44);
    }

    final void setMatrixValues(float m20, float m01, float m11, float m22, float m12, float m21, float m00, float m10, float m02, boolean dummy) {
        // Parameter order is scrambled and does not follow field order. Translation is always
        // zeroed.
        this.m11 = m11;
        this.m02 = m02;
        this.m01 = m01;
        tz = 0.0F;
        this.m22 = m22;
        if (dummy) wipChannel = null;
        this.m10 = m10;
        valuesCount++;
        tx = 0.0F;
        this.m20 = m20;
        this.m00 = m00;
        this.m21 = m21;
        ty = 0.0F;
        this.m12 = m12;
    }

    public static void release(int x) {
        // Static fields are cleared only for this exact argument. Any other value does nothing.
        if (x == 16598) {
            wipChannel = null;
            liveEnvironment = null;
            bitMasks = null;
        }
    }

    public FloatModelTransform() {
        // Without this call all twelve fields start at 0, which maps every point to the origin.
        setIdentity();
    }

    final static void applyMode(int j, boolean b, int x) {
        if (j == 1) {
            modeCount++;
            // Runs only when j is 1, so the first argument is always 1 ^ 0xfffffff4 = 0xfffffff5,
            // which is -11.
            ClientState.restoreState(j ^ 0xfffffff4, b, AmountUnits.current.forId(ClientConfig2.mode, (byte) 82), x);
        }
    }

    final static void flushQueue(int state, byte x) {
        flushCount++;
        Effect.lookup(state, 6, -1633381944).flush((byte) 7);
        if (x > -28) bitMasks = null;
    }

    final static void updateAnimFrames(int[] masks, int start, int[] activeFlags, AnimatedEntity target, int[] frameIds) {
        try {
            skinCount++;
            // ~x > ~n holds exactly when x < n, so this walks frameIds from index start to its
            // end; masks and activeFlags are read at the same index and must be at least as long.
            for (int x = start; ~x > ~frameIds.length; x++) {
                int frameId = frameIds[x];
                int mask = masks[x];
                int flag = activeFlags[x];
                int modelIndex = 0;
                // each set bit of the mask selects one animation slot
                for (; -1 != ~mask && ~target.animFrames.length < ~modelIndex; mask >>>= 1) {
                    if ((mask & 0x1) != 0) {
                        // A frameId of -1 clears the selected slot instead of starting a frame.
                        if (0 != ~frameId) {
                            ModelOpcodeDecoder decoder = GraphicsState.decoders.get(frameId, start - 112);
                            int modeType = decoder.sizeScale;
                            AnimFrame state = target.animFrames[modelIndex];
                            if (state != null) {
                                if (~frameId == ~state.id) {
                                    // ~modeType != -1 means modeType != 0. For the same id, 1
                                    // restarts the frame, 2 only resets loopCount, and 0 clears
                                    // the slot so the block below builds a fresh AnimFrame.
                                    if (~modeType != -1) {
                                        if (~modeType == -2) {
                                            state.step = 1;
                                            state.frame = 0;
                                            state.frameCycle = 0;
                                            state.delay = flag;
                                            state.loopCount = 0;
                                            if (!target.hidden) EffectSpawner.spawnEffect(0, decoder, target, start ^ 0xffffed09);
                                        } else if (~modeType == -3) state.loopCount = 0;
                                    } else {
                                        target.animFrames[modelIndex] = null;
                                        state = null;
                                    }
                                } else if (decoder.widthScale >= GraphicsState.decoders.get(state.id, -76).widthScale) {
                                    target.animFrames[modelIndex] = null;
                                    state = null;
                                }
                            }
                            if (state == null) {
                                state = target.animFrames[modelIndex] = new AnimFrame();
                                state.id = frameId;
                                state.frame = 0;
                                state.frameCycle = 0;
                                state.step = 1;
                                state.loopCount = 0;
                                state.delay = flag;
                                if (!target.hidden) EffectSpawner.spawnEffect(0, decoder, target, -4855);
                            }
                        } else target.animFrames[modelIndex] = null;
                    }
                    modelIndex++;
                }
            }
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, ("tv.W(" + (null != masks ? "{...}" : "null") + ',' + start + ',' + (null != activeFlags ? "{...}" : "null") + ',' + (null != target ? "{...}" : "null") + ',' + (null != frameIds ? "{...}" : "null") + ')'));
        }
    }
}
