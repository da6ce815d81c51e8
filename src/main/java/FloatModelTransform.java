/**
 * Affine transform held as a float 3x3 matrix (m00..m22) plus a translation (tx, ty, tz).
 */
final class FloatModelTransform extends ModelTransform {
	/**
	 * Row i of the matrix is (mi0, mi1, mi2), and a point p maps to (row0·p + tx, row1·p + ty,
	 * row2·p + tz).
	 */
	// 3x3 rotation/scale part (row, column) plus translation
	float m10;
	float m01;
	float m22;
	float m12;
	float m00;
	float m21;
	float m11;
	float m02;
	float tz;
	float ty;
	float m20;
	float tx;

	public FloatModelTransform() {
		setIdentity();
	}

	/**
	 * Mixes rows 1 and 2, with ty and tz as a fourth column: row1' = cos·row1 − sin·row2 and row2'
	 * = sin·row1 + cos·row2. The angle is masked to 0..16383, so an angle and angle + 16384 pick
	 * the same table entries.
	 */
	@Override
	final void applyRotationZ(int angle) {
		applyRotationZCount++;
		float cos = TrigTables.cosines[0x3fff & angle];
		float sin = TrigTables.sines[angle & 0x3fff];
		// Only row 1 needs saving: each row 2 field is read on the line before it is overwritten,
		// so reordering these assignments changes the result.
		float nmx = m10;
		float nmy = m11;
		float nmz = m12;
		float nmw = ty;
		m10 = cos * nmx - sin * m20;
		m11 = cos * nmy - sin * m21;
		m20 = nmx * sin + cos * m20;
		m12 = cos * nmz - m22 * sin;
		m21 = cos * m21 + nmy * sin;
		ty = -sin * tz + nmw * cos;
		m22 = sin * nmz + cos * m22;
		tz = cos * tz + nmw * sin;
	}

	/**
	 * Builds the rotation from three table angles and sets t = −R·(_mx, _my, _mz). The point (_mx,
	 * _my, _mz) therefore maps to the origin, up to float rounding.
	 */
	@Override
	final void composeTransform(int _mx, int _my, int _mz, int roll, int yaw, int pitch) {
		composeCount++;
		float cr = TrigTables.cosines[0x3fff & roll];
		float sr = TrigTables.sines[roll & 0x3fff];
		float cy = TrigTables.cosines[yaw & 0x3fff];
		float sy = TrigTables.sines[0x3fff & yaw];
		float cp = TrigTables.cosines[pitch & 0x3fff];
		float sp = TrigTables.sines[0x3fff & pitch];
		// These two shared products are hoisted because m00, m10, m02 and m12 each use one of
		// them.
		float t = cp * sr;
		float t2 = sp * sr;
		m00 = cp * cy + t2 * sy;
		m22 = cr * cy;
		m20 = sy * cr;
		m21 = -sr;
		m11 = cp * cr;
		m10 = t * sy + -cy * sp;
		m01 = cr * sp;
		m02 = cp * -sy + cy * t2;
		m12 = sp * sy + t * cy;
		tz = -(_mz * m22) + (m20 * -_mx - _my * m21);
		tx = -(_mz * m02) + (-_mx * m00 - m01 * _my);
		ty = -_mx * m10 - _my * m11 - _mz * m12;
	}

	/**
	 * Mixes rows 0 and 1 with tx and ty in the same way that applyRotationZ mixes rows 1 and 2.
	 * Row 0 and the old tx are saved first; ty is read on the line before it is replaced.
	 */
	@Override
	final void applyRotationX(int angle) {
		applyRotationXCount++;
		float cos = TrigTables.cosines[0x3fff & angle];
		float sin = TrigTables.sines[0x3fff & angle];
		float nmx = m00;
		float nmy = m01;
		float nmz = m02;
		float nmw = tx;
		m00 = cos * nmx - sin * m10;
		m01 = cos * nmy - sin * m11;
		m10 = nmx * sin + cos * m10;
		m02 = cos * nmz - sin * m12;
		m11 = cos * m11 + nmy * sin;
		m12 = cos * m12 + nmz * sin;
		tx = -(sin * ty) + nmw * cos;
		ty = nmw * sin + cos * ty;
	}

	/**
	 * Applies only the 3x3 part, with no translation. The int cast truncates toward zero, so 2.7
	 * becomes 2 and −2.7 becomes −2.
	 */
	@Override
	final void transformVector(int x, int y, int z, int[] out) {
		out[0] = (int) (x * m00 + y * m01 + z * m02);
		vectorCount++;
		out[1] = (int) (x * m10 + y * m11 + z * m12);
		out[2] = (int) (x * m20 + y * m21 + z * m22);
	}

	/**
	 * Sets a rotation in the x/y plane and leaves z unscaled. Column 0 is scaled by scaleX and
	 * column 1 by scaleY. Note the parameter order: the y translation comes first and the x
	 * translation third.
	 */
	final void setTransform(float _my, int scaleX, float _mx, int guard, float _mz, int angle, int scaleY) {
		// ~angle != -1 is true exactly when angle != 0. A zero angle takes the else branch, which
		// writes the same matrix with cos = 1 and sin = 0 and needs no table lookup.
		if (~angle != -1) {
			float cos = TrigTables.cosines[0x3fff & angle];
			float sin = TrigTables.sines[0x3fff & angle];
			m01 = scaleY * -sin;
			m10 = scaleX * sin;
			m22 = 1.0F;
			m12 = 0.0F;
			m02 = 0.0F;
			m21 = 0.0F;
			m20 = 0.0F;
			m11 = cos * scaleY;
			m00 = cos * scaleX;
		} else {
			m00 = scaleX;
			m10 = 0.0F;
			m20 = 0.0F;
			m01 = 0.0F;
			m11 = scaleY;
			m21 = 0.0F;
			m02 = 0.0F;
			m12 = 0.0F;
			m22 = 1.0F;
		}
		if (guard > -25) translate(58, 114, -80);
		setTransformCount++;
		// All three translation fields are assigned outright here, so they end as _mx, _my and _mz
		// whatever translate did above.
		tx = _mx;
		ty = _my;
		tz = _mz;
	}

	@Override
	final void setTranslation(int transX, int transY, int transZ) {
		m00 = 1.0F;
		m10 = 0.0F;
		m20 = 0.0F;
		m01 = 0.0F;
		m11 = 1.0F;
		m21 = 0.0F;
		m02 = 0.0F;
		m12 = 0.0F;
		m22 = 1.0F;
		setTranslationCount++;
		tx = transX;
		ty = transY;
		tz = transZ;
	}

	@Override
	final void toLocal(int x, int y, int z, int[] vec) {
		// Each difference is truncated before rotating: with tx = 10.6 and x = 20, rx becomes
		// (int) 9.4 = 9.
		int rx = (int) (x - tx);
		int ry = (int) (y - ty);
		toLocalCount++;
		int rz = (int) (z - tz);
		vec[0] = (int) (rx * m00 + ry * m10 + rz * m20);
		vec[1] = (int) (rx * m01 + ry * m11 + rz * m21);
		vec[2] = (int) (rx * m02 + ry * m12 + rz * m22);
	}

	@Override
	final void setRotationX(int angle) {
		setRotationXCount++;
		m00 = 1.0F;
		m10 = 0.0F;
		m20 = 0.0F;
		m01 = 0.0F;
		m11 = TrigTables.cosines[0x3fff & angle];
		m21 = TrigTables.sines[0x3fff & angle];
		m02 = 0.0F;
		m12 = -m21;
		m22 = m11;
		tx = 0.0F;
		ty = 0.0F;
		tz = 0.0F;
	}

	@Override
	final ModelTransform copy() {
		copyCount++;
		FloatModelTransform newMatrix = new FloatModelTransform();
		newMatrix.m00 = m00;
		newMatrix.m10 = m10;
		newMatrix.m20 = m20;
		newMatrix.m01 = m01;
		newMatrix.m11 = m11;
		newMatrix.m21 = m21;
		newMatrix.m02 = m02;
		newMatrix.m12 = m12;
		newMatrix.m22 = m22;
		newMatrix.tx = tx;
		newMatrix.ty = ty;
		newMatrix.tz = tz;
		return newMatrix;
	}

	@Override
	final void transformPoint(int x, int y, int z, int[] out) {
		out[2] = (int) (x * m20 + y * m21 + z * m22 + tz);
		out[0] = (int) (x * m00 + y * m01 + z * m02 + tx);
		pointCount++;
		out[1] = (int) (x * m10 + y * m11 + z * m12 + ty);
	}

	@Override
	final void setRotationZ(int angle) {
		setRotationZCount++;
		m00 = TrigTables.cosines[0x3fff & angle];
		m01 = -TrigTables.sines[0x3fff & angle];
		m02 = 0.0F;
		m10 = TrigTables.sines[0x3fff & angle];
		m11 = m00;
		m12 = 0.0F;
		m20 = 0.0F;
		m21 = 0.0F;
		m22 = 1.0F;
		tx = 0.0F;
		ty = 0.0F;
		tz = 0.0F;
	}

	/**
	 * Mixes rows 0 and 2, with tx and tz: row0' = cos·row0 + sin·row2 and row2' = cos·row2 −
	 * sin·row0.
	 */
	@Override
	final void applyRotationY(int angle) {
		applyRotationYCount++;
		float cos = TrigTables.cosines[0x3fff & angle];
		float sin = TrigTables.sines[0x3fff & angle];
		float nmx = m00;
		float nmy = m01;
		float nmz = m02;
		m00 = cos * nmx + sin * m20;
		m01 = cos * nmy + sin * m21;
		m02 = m22 * sin + cos * nmz;
		// The old tx is kept because tx is replaced before tz is computed from it.
		float rrx = tx;
		m20 = cos * m20 - nmx * sin;
		m21 = cos * m21 - nmy * sin;
		m22 = cos * m22 - sin * nmz;
		tx = cos * tx + tz * sin;
		tz = -(rrx * sin) + tz * cos;
	}

	@Override
	final void setRotationY(int angle) {
		m11 = 1.0F;
		m10 = 0.0F;
		m12 = 0.0F;
		setRotationYCount++;
		m00 = TrigTables.cosines[0x3fff & angle];
		m01 = 0.0F;
		m02 = TrigTables.sines[angle & 0x3fff];
		m20 = -m02;
		m21 = 0.0F;
		m22 = m00;
		tx = 0.0F;
		ty = 0.0F;
		tz = 0.0F;
	}

	@Override
	final void toWorld(int[] vec) {
		toWorldCount++;
		float rx = -tx + vec[0];
		float ry = -ty + vec[1];
		float rz = -tz + vec[2];
		vec[0] = (int) (m00 * rx + m10 * ry + m20 * rz);
		vec[1] = (int) (ry * m11 + rx * m01 + rz * m21);
		vec[2] = (int) (m02 * rx + m12 * ry + rz * m22);
	}

	@Override
	final void translate(int x, int y, int z) {
		tx += x;
		ty += y;
		tz += z;
		translateCount++;
	}

	@Override
	final void set(ModelTransform other) {
		setCount++;
		FloatModelTransform o = (FloatModelTransform) other;
		m00 = o.m00;
		m10 = o.m10;
		m20 = o.m20;
		m01 = o.m01;
		m11 = o.m11;
		m21 = o.m21;
		m02 = o.m02;
		m12 = o.m12;
		m22 = o.m22;
		tx = o.tx;
		ty = o.ty;
		tz = o.tz;
	}

	@Override
	final void setIdentity() {
		m00 = 1.0F;
		m10 = 0.0F;
		m20 = 0.0F;
		m01 = 0.0F;
		m11 = 1.0F;
		m21 = 0.0F;
		m02 = 0.0F;
		m12 = 0.0F;
		setIdentityCount++;
		m22 = 1.0F;
		tx = 0.0F;
		ty = 0.0F;
		tz = 0.0F;
	}

	/**
	 * Writes the transposed 3x3 and t = −Rᵀ·t from another instance. With flag ≤ 99, only m00
	 * through m12 and tx are written, and m22, ty and tz keep their earlier values.
	 */
	final void setInverse(ModelTransform o, byte flag) {
		setInverseCount++;
		FloatModelTransform other = (FloatModelTransform) o;
		m00 = other.m00;
		m10 = other.m01;
		m20 = other.m02;
		m01 = other.m10;
		m11 = other.m11;
		m21 = other.m12;
		m02 = other.m20;
		m12 = other.m21;
		// Reads the m00, m01 and m02 just written here, which already hold column 0 of the source.
		tx = -(other.tx * m00 + m01 * other.ty + m02 * other.tz);
		if (flag > 99) {
			ty = -(m10 * other.tx + m11 * other.ty + m12 * other.tz);
			m22 = other.m22;
			tz = -(other.tx * m20 + other.ty * m21 + m22 * other.tz);
		}
	}

	// Writes the rotation part as a column-major 4x4 matrix with zero translation
	final float[] getMatrixArray(boolean flag) {
		// MatrixBuffer.values is a shared static array, so the returned array is overwritten by
		// the next call of any method that fills it. Indices 3, 7, 11 and 15 are not written here.
		MatrixBuffer.values[0] = m00;
		MatrixBuffer.values[4] = m01;
		MatrixBuffer.values[12] = 0.0F;
		MatrixBuffer.values[1] = m10;
		MatrixBuffer.values[5] = m11;
		MatrixBuffer.values[2] = m20;
		MatrixBuffer.values[6] = m21;
		MatrixBuffer.values[13] = 0.0F;
		MatrixBuffer.values[8] = m02;
		MatrixBuffer.values[9] = m12;
		MatrixBuffer.values[14] = 0.0F;
		MatrixBuffer.values[10] = m22;
		getMatrixArrayCount++;
		if (flag) m22 = 0.13402383F;
		return MatrixBuffer.values;
	}

	/**
	 * Negates rows 1 and 2 and their translations, which mirrors the output y and z axes.
	 */
	final void negate(int mode) {
		m10 = -m10;
		m20 = -m20;
		m11 = -m11;
		m21 = -m21;
		m12 = -m12;
		m22 = -m22;
		negateCount++;
		ty = -ty;
		tz = -tz;
		if (mode != 2) m00 = 1.0018165F;
	}

	/**
	 * Fills the shared buffer column-major with translation at 12..14. The index argument receives
	 * m10; column-major order puts it at 1, and any other index leaves slot 1 stale.
	 */
	final float[] getMatrixArrayAt(int index) {
		MatrixBuffer.values[index] = m10;
		MatrixBuffer.values[0] = m00;
		MatrixBuffer.values[4] = m01;
		MatrixBuffer.values[8] = m02;
		MatrixBuffer.values[5] = m11;
		MatrixBuffer.values[9] = m12;
		MatrixBuffer.values[2] = m20;
		MatrixBuffer.values[6] = m21;
		MatrixBuffer.values[10] = m22;
		MatrixBuffer.values[12] = tx;
		MatrixBuffer.values[13] = ty;
		MatrixBuffer.values[14] = tz;
		getMatrixCount++;
		return MatrixBuffer.values;
	}

	/**
	 * Maps a local plane n·p + distance = 0 to output space. The rotated normal goes to
	 * result[0..2], and result[3] comes from one point of the plane pushed through the full
	 * transform.
	 */
	final void computeClipPlane(byte b, float[] result, float normalX, float normalZ, float distance, float normalY) {
		projectCount++;
		result[0] = m02 * normalZ + (m00 * normalX + m01 * normalY);
		result[1] = normalY * m11 + m10 * normalX + normalZ * m12;
		result[2] = m21 * normalY + m20 * normalX + normalZ * m22;
		float pointX;
		float pointY;
		float pointZ;
		// Pick a point on the plane along the first axis with a usable normal component
		if (normalX > 1.0F / 256.0F || normalX < -1.0F / 256.0F) {
			// With normalX = 0.5 and distance = 2, t = −4 and the local point (−4, 0, 0) satisfies
			// 0.5·(−4) + 2 = 0.
			float t = -distance / normalX;
			pointX = tx + t * m00;
			pointY = m10 * t + ty;
			pointZ = tz + m20 * t;
		} else if (normalY > 1.0F / 256.0F || normalY < -1.0F / 256.0F) {
			float t = -distance / normalY;
			pointX = m01 * t + tx;
			pointY = m11 * t + ty;
			pointZ = t * m21 + tz;
		} else {
			float t = -distance / normalZ;
			pointX = m02 * t + tx;
			pointY = ty + m12 * t;
			pointZ = tz + t * m22;
		}
		// Picks d so that the transformed point satisfies n'·p' + d = 0.
		result[3] = -(pointY * result[1] + pointX * result[0] + pointZ * result[2]);
		if (b < 32) resetState(-121, (byte) 35);
	}

	/**
	 * These statics are shared by every instance. clearCaches and release set some of them to
	 * null.
	 */
	static byte[][] byteArrays;
	static AbstractRasterizer rasterizer;

	/**
	 * Each counter is incremented by the method of matching role and is never read here.
	 */
	static int composeCount;
	static int negateCount;
	static int stateChanges;
	static int copyCount;
	static int projectCount;
	static int setTranslationCount;
	static int applyRotationYCount;
	static int transformVectorCount;
	static int setTransformCount;
	static int translateCount;
	static int transformPointCount;
	static int setRotationYCount;
	static int setRotationXCount;
	static int setRotationZCount;
	static int setIdentityCount;
	static int setInverseCount;
	static int setCount;
	static int getMatrixCount;
	static int getMatrixArrayCount;
	static int toLocalCount;
	static int updateCount;
	static int applyRotationXCount;
	static int toWorldCount;
	static int applyRotationZCount;
	/**
	 * Allocated here and set to null by clearCaches.
	 */
	static int[] table = new int[4096];
	static int[] scratchInts = new int[32];
	static int buffer[];

	/**
	 * Sets StateHolder.state, marks StateCache.cachedState as −1 and notifies StateListener.
	 * buffer is cleared unless control is 80.
	 */
	static final void resetState(int value, byte control) {
		if (control != 80) buffer = null;
		stateChanges++;
		StateCache.cachedState = -1;
		StateHolder.state = value;
		StateCache.cachedState = -1;
		StateListener.onStateChanged((byte) -61);
	}

	/**
	 * After this runs, table and scratchInts are null, so nothing may index them. Only n == −1
	 * also drops rasterizer and buffer.
	 */
	public static void clearCaches(int n) {
		table = null;
		scratchInts = null;
		byteArrays = (byte[][]) null;
		if (n == -1) {
			rasterizer = null;
			buffer = null;
		}
	}

	static ServerEnvironment liveEnvironment = new ServerEnvironment("LIVE", 0);
	static ServerChannel wipChannel = new ServerChannel("WTWIP", "office", "_wip", 3);
	static int flushCount;
	static int toFloatCount;
	static int setScaleCount;
	static int concatCount;
	static int translateFloatCount;
	static int directionCount;
	static int vectorCount;
	static int extractCount;
	static int matrixCount;
	static int valuesCount;
	static int multiplyCount;
	static int skinCount;
	static int pointCount;
	static int scaleCount;
	static int zCoordCount;
	static int rowMajorCount;
	static int setPositionCount;
	static int cloneCount;
	static int copyRotationCount;
	static int identityCount;
	static int transposedCount;
	static int yCoordCount;
	static int xCoordCount;
	static int pendingCount;
	static int lookAtCount;
	static int modeCount;
	static int spareCount;
	static int baseCount = 0;
	/**
	 * Each entry has exactly one bit set, for bits 0 to 3.
	 */
	static int[] bitMasks = {1, 2, 4, 8};

	@Override
	final void rotateX(int angle) {
		// The same turn as applyRotationZ (rows 1 and 2, translation included).
		applyRotationZ(angle);
	}

	@Override
	final void setEulerRotation(int x, int y, int z, int pitch, int yaw, int roll) {
		// The same matrix as composeTransform: the point (x, y, z) maps to the origin.
		composeTransform(x, y, z, pitch, yaw, roll);
	}

	@Override
	final void rotateY(int yaw) {
		// The same turn as applyRotationX (rows 0 and 1, tx and ty included).
		applyRotationX(yaw);
	}

	@Override
	final void resetToTranslation(int x, int y, int z) {
		setTranslation(x, y, z);
	}

	@Override
	final void inverseTransformPoint(int x, int y, int z, int[] out) {
		// The same as toLocal: the translation difference is truncated to int before rotating.
		toLocal(x, y, z, out);
	}

	@Override
	final void rotateZ(int roll) {
		// The same turn as applyRotationY (rows 0 and 2, tx and tz included).
		applyRotationY(roll);
	}

	@Override
	final void untransformPoint(int[] out) {
		// The same as toWorld: the differences stay float until the final cast.
		toWorld(out);
	}

	@Override
	final void copyFrom(ModelTransform source) {
		set(source);
	}

	/**
	 * Despite the name, row i lands at out[4i..4i+3] as (mi0, mi1, mi2, t), and the last row is 0,
	 * 0, 0, 1.
	 */
	final float[] toColumnMajor(float[] out, boolean condition) {
		if (condition) toFloatArray16(null, true);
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
		// setInverse with its full flag: transposes the rotation and sets t = -R^T * t. This is a true
		// inverse only when the 3x3 part is orthonormal, and source must not be this.
		setInverse(source, (byte) 100);
		if (x != -9868) release(127);
	}

	/**
	 * Adds float offsets to the translation in output space, like translate.
	 */
	final void translateBy(int dummy, float dx, float dy, float dz) {
		ty += dy;
		if (dummy != -29278) setMatrixValues(-0.69393104F, -0.21492456F, 0.76725346F, -0.08742621F, 1.0393004F, 0.13846007F, 0.6106439F, 0.39726186F, 0.8133854F, true);
		translateFloatCount++;
		tz += dz;
		tx += dx;
	}

	/**
	 * Returns output z with the arguments permuted: y feeds column 0, z column 1 and x column 2.
	 */
	final float transformZ(float x, byte condition, float y, float z) {
		zCoordCount++;
		if (condition > -74) transformX(-0.8218474F, 0.7502954F, 29, 0.11483177F);
		return tz + (x * m22 + (y * m20 + z * m21));
	}

	/**
	 * Flips the same fields as negate(int) and never writes m00.
	 */
	final void negate(byte dummy) {
		negateCount++;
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

	/**
	 * Packs the x/y part for a 2D use: (m00, m10) at 0..1, (m01, m11) at 4..5, and (tx, ty, tz) at
	 * 8..10. Any x other than −23223 returns null after writing only out[3], out[4] and out[10].
	 */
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

	/**
	 * Identity rotation and a new translation. Note the parameter order y, x, z.
	 */
	final void setPosition(boolean dummy, float y, float x, float z) {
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

	/**
	 * Returns output y with x feeding column 0, z column 1 and y column 2.
	 */
	final float transformX(float x, float y, int condition, float z) {
		xCoordCount++;
		if (condition != 3) transformY(-67, -1.4322376F, -0.32124743F, 0.4701183F);
		return ty + (m11 * z + x * m10 + m12 * y);
	}

	/**
	 * Scales whole output rows: row 0 by z, row 1 by y and row 2 by x. Only condition −29337 also
	 * scales m01, m12 and tx; otherwise those three stay unscaled.
	 */
	final void scale(float x, float y, int condition, float z) {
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

	/**
	 * Returns output x with y feeding column 0, x column 1 and z column 2.
	 */
	final float transformY(int condition, float x, float y, float z) {
		if (condition != 1) concatenate((byte) -67, null);
		yCoordCount++;
		return x * m01 + y * m00 + z * m02 + tx;
	}

	/**
	 * Rotation only, with z feeding column 0, y column 1 and x column 2. When dummy is true, only
	 * out[0] is written.
	 */
	final void transformDirection(float[] out, float x, float y, float z, boolean dummy) {
		out[0] = x * m02 + (y * m01 + z * m00);
		if (!dummy) {
			directionCount++;
			out[2] = x * m22 + (y * m21 + z * m20);
			out[1] = y * m11 + z * m10 + x * m12;
		}
	}

	/**
	 * Sets this to lhs·rhs, so applying the result equals applying rhs and then lhs. Fields are
	 * written while the operands are still read, so this must be neither operand.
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
			// t = lhs.R·rhs.t + lhs.t: with lhs an identity translated by (0, 5, 0) and rhs
			// translated by (1, 0, 0), t becomes (1, 5, 0).
			tx = lhs.m00 * rhs.tx + lhs.m01 * rhs.ty + lhs.m02 * rhs.tz + lhs.tx;
			ty = lhs.m10 * rhs.tx + lhs.m11 * rhs.ty + lhs.m12 * rhs.tz + lhs.ty;
			tz = lhs.m20 * rhs.tx + lhs.m21 * rhs.ty + lhs.m22 * rhs.tz + lhs.tz;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					"tv.J(" + (transform1 != null ? "{...}" : "null") + ',' + (transform2 != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Sets this to other·this, so other is applied after this. Only the row 0 and row 1 values
	 * needed later are saved.
	 */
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
		// The row 2 fields m20, m21 and m22 and tz are read directly; each is overwritten only
		// after its last read, so this order must be kept.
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

	/**
	 * Writes rows 0 and 1 of the 3x4 form: out[0..3] = (m00, m01, m02, tx) and out[4..7] = (m10,
	 * m11, m12, ty). A condition below 28 returns null and leaves out unchanged.
	 */
	final float[] toFloatArray8(float[] out, byte condition) {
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

	/**
	 * Copies the 3x3 part from source and zeroes the translation.
	 */
	final void copyRotation(byte x, ModelTransform source) {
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

	/**
	 * A variant of computeClipPlane whose local normal is (deltaY, deltaX, deltaZ) in column
	 * order. In the point, oy is output x, oz output y and ox output z, and deltaY is tested first
	 * as the divisor.
	 */
	final void projectToPlane(float deltaX, float[] planeNormal, float deltaY, float deltaZ, int x, float planeD) {
		projectCount++;
		float ox;
		float oy;
		float oz;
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
		planeNormal[0] = deltaX * m01 + deltaY * m00 + deltaZ * m02;
		planeNormal[1] = deltaX * m11 + deltaY * m10 + deltaZ * m12;
		planeNormal[2] = deltaY * m20 + deltaX * m21 + deltaZ * m22;
		if (x != -30863) transformDirection(null, -0.35124424F, -0.5717639F, 0.13286185F, false);
		planeNormal[3] = -(planeNormal[0] * oy + planeNormal[1] * oz + planeNormal[2] * ox);
	}

	/**
	 * Rotation only: row i goes to out[4i..4i+2]. Every other slot, including out[15], is set to
	 * 0.
	 */
	final float[] toFloatArray16(float[] out, boolean b10Is1) {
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

	/**
	 * Diagonal scale with zero translation. Note the parameter order Y, Z, X.
	 */
	final void setScale(float scaleY, float scaleZ, float scaleX, int x) {
		m01 = 0.0F;
		ty = 0.0F;
		m21 = 0.0F;
		tz = 0.0F;
		tx = 0.0F;
		if (x != 13) inverseTransformPoint(-36, -68, 44, null);
		m11 = scaleY;
		m22 = scaleZ;
		m10 = 0.0F;
		m00 = scaleX;
		setScaleCount++;
		m12 = 0.0F;
		m02 = 0.0F;
		m20 = 0.0F;
	}

	/**
	 * Standard column-major 4x4: column j goes to out[4j..4j+2], translation to 12..14 and 1 to
	 * out[15].
	 */
	final float[] toTransposedArray(int condition, float[] out) {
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

	/**
	 * Maps the unit square onto a 2·halfWidth by 2·halfHeight rectangle in the x/y plane at depth
	 * z. At angle 0, (0, 0) goes to (centerX − halfWidth, centerY − halfHeight) and (1, 1) goes to
	 * (centerX + halfWidth, centerY + halfHeight).
	 */
	final void setLookAt(float z, int halfHeight, float centerY, float centerX, int angle, byte x, int halfWidth) {
		if (angle != 0) {
			float sin = TrigTables.sines[angle & 16383];
			float cos = TrigTables.cosines[angle & 16383];
			// With halfWidth equal to halfHeight, the square's centre (0.5, 0.5) lands on
			// (centerX, centerY) for every angle.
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

	/**
	 * Sets all nine entries by name from shuffled parameters and zeroes the translation, so
	 * callers must match arguments by name, not by position.
	 */
	final void setMatrixValues(float m20, float m01, float m11, float m22, float m12, float m21, float m00, float m10, float m02, boolean dummy) {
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

	/**
	 * Only x == 16598 clears these three statics.
	 */
	public static void release(int x) {
		if (x == 16598) {
			wipChannel = null;
			liveEnvironment = null;
			bitMasks = null;
		}
	}

	/**
	 * For j == 1, j ^ 0xfffffff4 evaluates to −11, which is passed as the first argument.
	 */
	final static void applyMode(int j, boolean b, int x) {
		if (j == 1) {
			modeCount++;
			ClientState.restoreState(j ^ 0xfffffff4, b, AmountUnits.current.getText(ClientConfig2.mode, (byte) 82), x);
		}
	}

	/**
	 * Creates a request from the given state and submits it right away.
	 */
	final static void flushQueue(int state, byte x) {
		flushCount++;
		Effect.createRequest(state, 6, -1633381944).submit((byte) 7);
		if (x > -28) bitMasks = null;
	}

	/**
	 * For each entry from index start, the bits of masks[x] (lowest bit first) select slots of
	 * target.layeredFrames. frameIds[x] and activeFlags[x] give the id and delay for every
	 * selected slot.
	 */
	final static void updateAnimFrames(int[] masks, int start, int[] activeFlags, Actor target, int[] frameIds) {
		try {
			skinCount++;
			// ~x > ~len is x < len. An exception is rethrown through ErrorReporter.wrap, with null
			// arguments marked in the message.
			for (int x = start; ~x > ~frameIds.length; x++) {
				int frameId = frameIds[x];
				int mask = masks[x];
				int flag = activeFlags[x];
				int modelIndex = 0;
				// each set bit of the mask selects one animation slot
				for (; -1 != ~mask && ~target.layeredFrames.length < ~modelIndex; mask >>>= 1) {
					if ((mask & 0x1) != 0) {
						// A frame id of −1 clears the selected slot instead.
						if (0 != ~frameId) {
							ModelOpcodeDecoder decoder = GraphicsState.cache.getMapDefinition(frameId, start - 112);
							int modeType = decoder.sizeScale;
							AnimFrame state = target.layeredFrames[modelIndex];
							if (state != null) {
								if (~frameId == ~state.id) {
									// For the same id, sizeScale 0 nulls the slot, so a fresh
									// AnimFrame is created below. A value of 1 restarts in place,
									// 2 resets only loopCount, and any other value keeps the slot.
									if (~modeType != -1) {
										if (~modeType == -2) {
											state.nextFrame = 1;
											state.frame = 0;
											state.frameCycle = 0;
											state.delay = flag;
											state.loopCount = 0;
											if (!target.effectsSuppressed) LocationEntity.spawnEffect(0, decoder, target, start ^ 0xffffed09);
										} else if (~modeType == -3) state.loopCount = 0;
									} else {
										target.layeredFrames[modelIndex] = null;
										state = null;
									}
								} else if (decoder.widthScale >= GraphicsState.cache.getMapDefinition(state.id, -76).widthScale) {
									target.layeredFrames[modelIndex] = null;
									state = null;
								}
							}
							// A new or replaced slot starts at frame 0 with the given delay, and
							// an effect is spawned unless target suppresses effects.
							if (state == null) {
								state = target.layeredFrames[modelIndex] = new AnimFrame();
								state.id = frameId;
								state.frame = 0;
								state.frameCycle = 0;
								state.nextFrame = 1;
								state.loopCount = 0;
								state.delay = flag;
								if (!target.effectsSuppressed) LocationEntity.spawnEffect(0, decoder, target, -4855);
							}
						} else target.layeredFrames[modelIndex] = null;
					}
					modelIndex++;
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, ("tv.W(" + (null != masks ? "{...}" : "null") + ',' + start + ',' + (null != activeFlags ? "{...}" : "null") + ',' + (null != target ? "{...}" : "null") + ',' + (null != frameIds ? "{...}" : "null") + ')'));
		}
	}
}
