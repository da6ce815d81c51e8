/**
 * Parses a byte buffer into per-frame tables and provides a static builder for a 3x3 float matrix.
 * The constructor reads a frame count, then a block of types, a block of flags, a block of 16-bit
 * offsets, a block of index-list lengths and finally the index lists, each block covering all
 * frames in turn. It fills parallel arrays that share the frame index. buildRotationMatrix
 * multiplies a rotation about Y by a tilt about a horizontal axis and scales each row. clearTables
 * nulls the static boundedValue and groupCache.
 */
final class FrameBase extends LinkedNode {

	/**
	 * Builds a 3x3 matrix from a rotation about the Y axis, a tilt about a
	 * horizontal axis and per-row scale factors.
	 */
	static final float[] buildRotationMatrix(int mode, float scaleY,
			float scaleX, int x, int y, float scaleZ, int dx, int angle) {
		buildCount++;
		float[] rotation = new float[9];
		float[] result = new float[9];
		// Angles use 256 steps per full turn (0.024543693 is 2π/256), so an angle of 64 gives a
		// quarter turn.
		float cosA = (float) Math.cos(0.024543693F * angle);
		float sinA = (float) Math.sin(angle * 0.024543693F);
		float oneMinusCos = -cosA + 1.0F;
		rotation[7] = 0.0F;
		rotation[4] = 1.0F;
		rotation[2] = sinA;
		rotation[5] = 0.0F;
		rotation[1] = 0.0F;
		rotation[8] = cosA;
		rotation[6] = -sinA;
		rotation[3] = 0.0F;
		rotation[0] = cosA;
		// mode only decides whether scratchFloat is overwritten; the returned matrix does not
		// depend on it.
		if (mode != -9670)
			scratchFloat = -0.3094434F;
		float[] matrix = new float[9];
		float axisX = 1.0F;
		float axisY = 0.0F;
		// t is the cosine of the tilt, with 32767 standing for 1. For example, x = 32767 gives t =
		// 1, a zero sine and an identity tilt, so the result equals the Y rotation before scaling.
		float t = x / 32767.0F;
		float negSine = -(float) Math.sqrt(-(t * t) + 1.0F);
		float oneMinusT = -t + 1.0F;
		// The tilt axis lies in the horizontal plane, perpendicular to (y, dx). With y = 0 and dx
		// = 0 it stays at the default X axis.
		float length = (float) Math.sqrt(y * y + dx * dx);
		// When t is also 0, the tilt is skipped and the rotation array itself is returned after
		// scaling.
		if (length == 0.0F && t == 0.0F)
			result = rotation;
		else {
			if (length != 0.0F) {
				axisX = -y / length;
				axisY = dx / length;
			}
			matrix[1] = axisY * negSine;
			matrix[5] = negSine * axisX;
			matrix[7] = -axisX * negSine;
			matrix[0] = t + axisX * axisX * oneMinusT;
			matrix[3] = negSine * -axisY;
			matrix[2] = oneMinusT * (axisY * axisX);
			matrix[4] = t;
			matrix[6] = oneMinusT * (axisX * axisY);
			matrix[8] = oneMinusT * (axisY * axisY) + t;
			// Each entry is a row of rotation times a column of matrix, so result = rotation ×
			// matrix in row-major order.
			result[0] = rotation[1] * matrix[3] + matrix[0] * rotation[0]
					+ rotation[2] * matrix[6];
			result[1] = matrix[7] * rotation[2] + (matrix[1] * rotation[0]
					+ matrix[4] * rotation[1]);
			result[3] = rotation[3] * matrix[0] + matrix[3] * rotation[4]
					+ rotation[5] * matrix[6];
			result[2] = matrix[8] * rotation[2] + (matrix[2] * rotation[0]
					+ matrix[5] * rotation[1]);
			result[4] = matrix[1] * rotation[3] + matrix[4] * rotation[4]
					+ matrix[7] * rotation[5];
			result[6] = rotation[6] * matrix[0] + rotation[7] * matrix[3]
					+ matrix[6] * rotation[8];
			result[5] = matrix[5] * rotation[4] + rotation[3] * matrix[2]
					+ matrix[8] * rotation[5];
			result[7] = matrix[7] * rotation[8] + (matrix[1] * rotation[6]
					+ matrix[4] * rotation[7]);
			result[8] = matrix[5] * rotation[7] + rotation[6] * matrix[2]
					+ matrix[8] * rotation[8];
		}
		// Entries 0–2 are scaled by scaleX, 3–5 by scaleY and 6–8 by scaleZ, applied to whichever
		// matrix was chosen above.
		result[4] *= scaleY;
		result[3] *= scaleY;
		result[0] *= scaleX;
		result[7] *= scaleZ;
		result[6] *= scaleZ;
		result[8] *= scaleZ;
		result[1] *= scaleX;
		result[5] *= scaleY;
		result[2] *= scaleX;
		return result;
	}

	static float scratchFloat;

	static BoundedValue boundedValue = new BoundedValue(29, 3);

	int[] frameOffsets;

	int[] frameTypes;

	int[][] frameIndexes;

	int groupId;

	boolean[] flags;

	int frameCount;

	static int buildCount;

	static int sentinel = 1337;

	/**
	 * Besides nulling two static references, codes up to 6 replace sentinel's initial 1337 with
	 * 112.
	 */
	public static void clearTables(byte code) {
		boundedValue = null;
		if (code <= 6)
			sentinel = 112;
		groupCache = null;
	}

	static GroupCache groupCache;

	FrameBase(int groupId, byte[] data) {
		this.groupId = groupId;
		Buffer reader = new Buffer(data);
		frameCount = reader.getUnsignedByte(255);
		flags = new boolean[frameCount];
		frameOffsets = new int[frameCount];
		frameTypes = new int[frameCount];
		frameIndexes = new int[frameCount][];
		for (int i = 0; ~i > ~frameCount; i++) {
			frameTypes[i] = reader.getUnsignedByte(255);
			// type 6 is read as type 2
			if (~frameTypes[i] == -7)
				frameTypes[i] = 2;
		}
		// A flag is true only when its byte is exactly 1.
		for (int i = 0; frameCount > i; i++)
			flags[i] = reader.getUnsignedByte(255) == 1;
		for (int i = 0; i < frameCount; i++)
			frameOffsets[i] = reader.getUnsignedShort(false);
		// Each frame's index count is one unsigned byte, so a frame holds at most 255 indexes.
		for (int i = 0; ~i > ~frameCount; i++)
			frameIndexes[i] = new int[reader.getUnsignedByte(255)];
		for (int i = 0; i < frameCount; i++) {
			for (int j = 0; j < frameIndexes[i].length; j++)
				frameIndexes[i][j] = reader.getUnsignedByte(255);
		}
	}
}
