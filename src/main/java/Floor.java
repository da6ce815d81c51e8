/**
 * A Vorbis type 1 floor of CompressedSound: read from the setup header (16-bit type, partitions,
 * classes, multiplier and the x positions); per block readCurve reads the y values and
 * applyCurve multiplies the spectrum by the curve they draw.
 */
final class Floor {

	/**
	 * Linear gain for each clamped curve value, read at the end of applyCurve; index 255 gives a
	 * gain of exactly 1.0.
	 */
	private static final float[] INVERSE_DB = new float[256];
	/**
	 * The y range for each multiplier, indexed by multiplier - 1; each range times its multiplier
	 * lands near 256 (256, 256, 258, 256), so finalY * multiplier stays close to the table's index
	 * range.
	 */
	private static final int[] RANGES = { 256, 128, 86, 64 };

	static {
		// 256 steps of 35/64 dB from about -139.5 dB up to 0 dB.
		for (int i = 0; i < 256; i++)
			INVERSE_DB[i] = (float) Math.pow(10.0, (i - 255) * 0.546875 / 20.0);
	}

	private int[] partitionClasses;
	private int[] classDimensions;
	private int[] classSubclasses;
	private int[] classMasterbooks;
	private int[][] subclassBooks;
	private int multiplier;
	private int[] xList;
	private int[] sorted;
	private int[] lowNeighbours;
	private int[] highNeighbours;
	private int[] yList;
	private int[] finalY;
	private boolean[] step2;
	/**
	 * Starts empty; applyCurve grows it to at least n and reuses it across blocks.
	 */
	private int[] curve = new int[0];

	Floor() {
		CompressedSound.readBits(16);
		int partitions = CompressedSound.readBits(5);
		partitionClasses = new int[partitions];
		// Starting at -1 means no partitions gives zero-length class arrays.
		int maxClass = -1;
		for (int p = 0; p < partitions; p++) {
			partitionClasses[p] = CompressedSound.readBits(4);
			if (partitionClasses[p] > maxClass)
				maxClass = partitionClasses[p];
		}
		classDimensions = new int[maxClass + 1];
		classSubclasses = new int[maxClass + 1];
		classMasterbooks = new int[maxClass + 1];
		subclassBooks = new int[maxClass + 1][];
		for (int c = 0; c <= maxClass; c++) {
			classDimensions[c] = CompressedSound.readBits(3) + 1;
			classSubclasses[c] = CompressedSound.readBits(2);
			if (classSubclasses[c] != 0)
				classMasterbooks[c] = CompressedSound.readBits(8);
			// Book ids are stored minus one, so a stored -1 means no book, and readCurve then
			// gives that y value 0.
			subclassBooks[c] = new int[1 << classSubclasses[c]];
			for (int j = 0; j < subclassBooks[c].length; j++)
				subclassBooks[c][j] = CompressedSound.readBits(8) - 1;
		}
		multiplier = CompressedSound.readBits(2) + 1;
		int rangeBits = CompressedSound.readBits(4);
		// The two fixed endpoints come first: x = 0 and x = 1 << rangeBits.
		int count = 2;
		for (int p = 0; p < partitions; p++)
			count += classDimensions[partitionClasses[p]];
		xList = new int[count];
		xList[0] = 0;
		xList[1] = 1 << rangeBits;
		int n = 2;
		for (int p = 0; p < partitions; p++) {
			for (int j = 0; j < classDimensions[partitionClasses[p]]; j++)
				xList[n++] = CompressedSound.readBits(rangeBits);
		}
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++)
			order[i] = i;
		// Indices are ordered by x so that applyCurve can draw segments left to right; sorted[k]
		// is the index of the k-th smallest x.
		java.util.Arrays.sort(order, (a, b) -> xList[a] - xList[b]);
		sorted = new int[count];
		for (int i = 0; i < count; i++)
			sorted[i] = order[i];
		lowNeighbours = new int[count];
		highNeighbours = new int[count];
		// For each point, finds the nearest lower and higher x among the earlier points, starting
		// from the endpoints that bracket all positions; with xList {0, 128, 64, 32}, point 3 gets
		// low 0 and high 2.
		for (int i = 2; i < count; i++) {
			int low = 0;
			int high = 1;
			for (int j = 0; j < i; j++) {
				if (xList[j] < xList[i] && xList[j] > xList[low])
					low = j;
				if (xList[j] > xList[i] && xList[j] < xList[high])
					high = j;
			}
			lowNeighbours[i] = low;
			highNeighbours[i] = high;
		}
		yList = new int[count];
		finalY = new int[count];
		step2 = new boolean[count];
	}

	/** Reads this block's y values; false when the block is silent. */
	final boolean readCurve() {
		if (CompressedSound.readBit() == 0)
			return false;
		int range = RANGES[multiplier - 1];
		int bits = MathUtil.bitLength(range - 1, (byte) -37);
		yList[0] = CompressedSound.readBits(bits);
		yList[1] = CompressedSound.readBits(bits);
		int offset = 2;
		for (int p = 0; p < partitionClasses.length; p++) {
			int c = partitionClasses[p];
			int subclassBits = classSubclasses[c];
			// The masterbook value packs one subclass per dimension, subclassBits bits each,
			// lowest bits first.
			int mask = (1 << subclassBits) - 1;
			int value = 0;
			if (subclassBits > 0)
				value = CompressedSound.codebooks[classMasterbooks[c]].decodeScalar();
			for (int j = 0; j < classDimensions[c]; j++) {
				int book = subclassBooks[c][value & mask];
				value >>>= subclassBits;
				yList[offset++] = book >= 0 ? CompressedSound.codebooks[book].decodeScalar() : 0;
			}
		}
		return true;
	}

	private static final int renderPoint(int x0, int y0, int x1, int y1, int x) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		// Truncates toward y0; from (0, 10) to (8, 2) at x = 3 this gives 10 - 8*3/8 = 7.
		int offset = Math.abs(dy) * (x - x0) / adx;
		return dy < 0 ? y0 - offset : y0 + offset;
	}

	private final void renderLine(int x0, int y0, int x1, int y1, int n) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		// Integer line stepping: base is the whole step per x, and the remainder ady accumulates
		// until it adds one extra unit; from (0, 0) to (4, 6) this writes 0, 1, 3, 4.
		int base = dy / adx;
		int ady = Math.abs(dy) - Math.abs(base) * adx;
		int sy = dy < 0 ? base - 1 : base + 1;
		int y = y0;
		int error = 0;
		if (x0 < n)
			curve[x0] = y;
		for (int x = x0 + 1; x < x1 && x < n; x++) {
			error += ady;
			if (error >= adx) {
				error -= adx;
				y += sy;
			} else
				y += base;
			curve[x] = y;
		}
	}

	/** Multiplies the first n spectrum values by the curve read by readCurve. */
	final void applyCurve(float[] spectrum, int n) {
		int range = RANGES[multiplier - 1];
		int count = xList.length;
		step2[0] = step2[1] = true;
		finalY[0] = yList[0];
		finalY[1] = yList[1];
		// Neighbours always have lower indices, so their finalY is already set when point i is
		// predicted.
		for (int i = 2; i < count; i++) {
			int low = lowNeighbours[i];
			int high = highNeighbours[i];
			int predicted = renderPoint(xList[low], finalY[low], xList[high], finalY[high], xList[i]);
			int value = yList[i];
			int highRoom = range - predicted;
			int lowRoom = predicted;
			// Inside room, odd values step below the prediction and even values step above it;
			// with predicted 100 and range 256, room is 200, so 5 gives 97, 4 gives 102, and 210
			// gives 210.
			int room = (highRoom < lowRoom ? highRoom : lowRoom) * 2;
			if (value != 0) {
				step2[low] = step2[high] = step2[i] = true;
				if (value >= room)
					finalY[i] = highRoom > lowRoom ? value - lowRoom + predicted : predicted - value + highRoom - 1;
				else
					finalY[i] = (value & 1) != 0 ? predicted - (value + 1) / 2 : predicted + value / 2;
			} else {
				// An unused point is skipped when drawing, unless a later point marks it as a
				// neighbour.
				step2[i] = false;
				finalY[i] = predicted;
			}
		}
		if (curve.length < n)
			curve = new int[n];
		int lx = 0;
		int ly = finalY[sorted[0]] * multiplier;
		for (int k = 1; k < count; k++) {
			int i = sorted[k];
			if (!step2[i])
				continue;
			int hx = xList[i];
			int hy = finalY[i] * multiplier;
			// Equal x positions draw no segment.
			if (hx > lx)
				renderLine(lx, ly, hx, hy, n);
			lx = hx;
			ly = hy;
		}
		// Past the last used point, the curve stays flat at its y.
		for (int x = lx; x < n; x++)
			curve[x] = ly;
		for (int x = 0; x < n; x++) {
			int v = curve[x];
			// Clamps the value so it can index INVERSE_DB.
			if (v < 0)
				v = 0;
			else if (v > 255)
				v = 255;
			spectrum[x] *= INVERSE_DB[v];
		}
	}
}
