final class FloatModelTransform extends ModelTransform {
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

	@Override
	final void applyRotationZ(int angle) {
		// Mixes rows 1 and 2, translation included. The old row 1 is kept in locals. Each row-1
		// line reads the old row-2 value, so it must run before the row-2 line that overwrites it.
		applyRotationZCount++;
		// Masking with 0x3fff wraps any angle, negatives included, into the table index range
		// 0..16383.
		float cos = TrigTables.cosines[0x3fff & angle];
		float sin = TrigTables.sines[angle & 0x3fff];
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

	@Override
	final void composeTransform(int _mx, int _my, int _mz, int roll, int yaw, int pitch) {
		composeCount++;
		float cr = TrigTables.cosines[0x3fff & roll];
		float sr = TrigTables.sines[roll & 0x3fff];
		float cy = TrigTables.cosines[yaw & 0x3fff];
		float sy = TrigTables.sines[0x3fff & yaw];
		float cp = TrigTables.cosines[pitch & 0x3fff];
		float sp = TrigTables.sines[0x3fff & pitch];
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
		// The translation is minus the rotated position, so it must come after all nine matrix
		// entries are set.
		tz = -(_mz * m22) + (m20 * -_mx - _my * m21);
		tx = -(_mz * m02) + (-_mx * m00 - m01 * _my);
		ty = -_mx * m10 - _my * m11 - _mz * m12;
	}

	@Override
	final void applyRotationX(int angle) {
		// Same scheme on rows 0 and 1; row 2 and tz are unchanged.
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

	@Override
	final void transformVector(int _mx, int _my, int _mz, int[] vec) {
		// Rotation and scale only; the translation is not added.
		transformVectorCount++;
		vec[1] = (int) (_mx * m10 + _my * m11 + _mz * m12);
		vec[2] = (int) (_mx * m20 + _my * m21 + _mz * m22);
		vec[0] = (int) (_mx * m00 + _my * m01 + _mz * m02);
	}

	final void setTransform(float _my, int scaleX, float _mx, int guard, float _mz, int angle, int scaleY) {
		// ~angle != -1 is the same as angle != 0. The else branch builds the same matrix with cos
		// 1 and sin 0 without lookups. Column 0 is scaled by scaleX and column 1 by scaleY, e.g.
		// angle 0 and scaleX 2 give m00 = 2.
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
		// Applies the transposed matrix to the point minus the translation. This undoes
		// transformPoint only while the 3x3 part is a pure rotation. Results truncate toward zero.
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
		// These lines read m21 and m11, just set above, so they must stay after them.
		m12 = -m21;
		m22 = m11;
		tx = 0.0F;
		ty = 0.0F;
		tz = 0.0F;
	}

	@Override
	final ModelTransform copy() {
		copyCount++;
		// The constructor runs setIdentity, so every copy also raises setIdentityCount.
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
	final void transformPoint(int _mx, int _my, int _mz, int[] vec) {
		vec[0] = (int) (_mx * m00 + _my * m01 + _mz * m02 + tx);
		transformPointCount++;
		vec[1] = (int) (_mx * m10 + _my * m11 + _mz * m12 + ty);
		vec[2] = (int) (_mx * m20 + _my * m21 + _mz * m22 + tz);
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

	@Override
	final void applyRotationY(int angle) {
		// Same scheme on rows 0 and 2. rrx holds the old tx because tx is replaced before tz is
		// computed.
		applyRotationYCount++;
		float cos = TrigTables.cosines[0x3fff & angle];
		float sin = TrigTables.sines[0x3fff & angle];
		float nmx = m00;
		float nmy = m01;
		float nmz = m02;
		m00 = cos * nmx + sin * m20;
		m01 = cos * nmy + sin * m21;
		m02 = m22 * sin + cos * nmz;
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
		// Same computation as toLocal, done in place. All three inputs are read into locals before
		// vec is written.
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
		// A ModelTransform of any other subclass throws ClassCastException.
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
		// m00, m01 and m02 already hold the transposed row, so this must stay after the copies
		// above.
		tx = -(other.tx * m00 + m01 * other.ty + m02 * other.tz);
		if (flag > 99) {
			ty = -(m10 * other.tx + m11 * other.ty + m12 * other.tz);
			m22 = other.m22;
			tz = -(other.tx * m20 + other.ty * m21 + m22 * other.tz);
		}
	}

	// Writes the rotation part as a column-major 4x4 matrix with zero translation
	final float[] getMatrixArray(boolean flag) {
		// Slots 3, 7, 11 and 15 are not written and keep what the shared buffer last held. The
		// next call overwrites the returned array.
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
	 * m10 is written first, so an index that is also a fixed slot gets overwritten. With index 1
	 * the buffer holds a full column-major matrix with the translation in slots 12-14.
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
	 * Moves a plane n·p + distance = 0 from local space to world space. result[0..2] gets the
	 * rotated normal and result[3] the new distance.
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
		result[3] = -(pointY * result[1] + pointX * result[0] + pointZ * result[2]);
		if (b < 32) resetState(-121, (byte) 35);
	}

	static byte[][] byteArrays;
	static AbstractRasterizer rasterizer;

	/**
	 * Call counters, one per operation; nothing in this class reads them.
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
	static int[] table = new int[4096];
	static int[] scratchInts = new int[32];
	static int buffer[];

	static final void resetState(int value, byte control) {
		// buffer is dropped unless control is 80. The cached state is reset to -1 before the
		// listener is notified.
		if (control != 80) buffer = null;
		stateChanges++;
		StateCache.cachedState = -1;
		StateHolder.state = value;
		StateCache.cachedState = -1;
		StateListener.onStateChanged((byte) -61);
	}

	public static void clearCaches(int n) {
		// These arrays stay null afterwards. rasterizer and buffer are cleared only when n is -1.
		table = null;
		scratchInts = null;
		byteArrays = (byte[][]) null;
		if (n == -1) {
			rasterizer = null;
			buffer = null;
		}
	}
}
