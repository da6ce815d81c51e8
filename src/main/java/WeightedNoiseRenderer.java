/**
 * Reduces noise samples to one byte per scanline by summing them with geometrically decaying
 * weights, and also holds static loc-type and frame-rate helpers. Per scanline, beginScanline
 * clears the accumulator and output position, processSample adds the weighted phase-0 samples, and
 * endScanline clamps the sum and writes one byte through writeOutputByte.
 */
class WeightedNoiseRenderer extends NoiseRenderer {
	static GroupCache groupCache;

	static EntryNode defaultEntry = new EntryNode(0, -1);

	static Actor[] entries;

	static int sampleCount;

	static int updateCount;
	static int writeCount;
	static int flushCount;
	static int startCount;

	static int activeIndex = -1;

	static int maxIndex = 1338;
	static int lookupCount;

	static final LocType getCachedEntry(int tag, int packed) {
		if (tag != 5025)
			clearStatics((byte) -99);
		lookupCount++;
		// high 16 bits select the group, low 16 bits the entry
		int i2 = packed >> 1487117008;
		int i3 = packed & 0xffff;
		// Returns the entry if it is already cached, or after LocLoader.ensureGroup returns true,
		// in which case the slot may still be null. Otherwise it returns null.
		if (FloatTargetA.locTypeGroups[i2] != null && FloatTargetA.locTypeGroups[i2][i3] != null || LocLoader.ensureGroup(-85, i2))
			return FloatTargetA.locTypeGroups[i2][i3];
		return null;
	}

	static final void setUpdateRate(int rate, int tag) {
		if (tag != 132733924)
			getCachedEntry(104, -93);
		// For example, rate 50 gives 20,000,000 ns per unit.
		FrameTimer.nanosPerUnit = 1000000000L / rate;
		updateCount++;
	}

	public static void clearStatics(byte flag) {
		groupCache = null;
		entries = null;
		if (flag != -90)
			getCachedEntry(-92, 72);
		defaultEntry = null;
	}

	private byte[] outputBytes;
	private int outputPos;

	private int accumulator;

	private int[] weights = new int[tableSize];

	WeightedNoiseRenderer(int first, int second, int third, int fourth, int fifth, float ratio) {
		super(first, second, third, fourth, fifth);
		for (int i5 = 0; tableSize > i5; i5++)
			weights[i5] = (short) (int) (Math.pow(ratio, i5) * 4096.0);
	}

	@Override
	final void beginScanline(int flag) {
		this.accumulator = 0;
		startCount++;
		this.outputPos = 0;
		if (flag >= -59)
			this.accumulator = 80;
	}

	@Override
	final void endScanline(int flag) {
		this.accumulator = Math.abs(this.accumulator);
		flushCount++;
		// The ~ test means accumulator >= 4096. The shift count below reduces to 4, so 4095
		// becomes 255.
		if (~this.accumulator <= -4097)
			this.accumulator = 4095;
		if (flag != -20419)
			weights = null;
		writeOutputByte(this.outputPos++, (byte) (this.accumulator >> 132733924), 50);
		this.accumulator = 0;
	}

	@Override
	final void processSample(int value, int index, int phase) {
		sampleCount++;
		if (phase == 0)
			this.accumulator += value * weights[index] >> -528674868;
	}

	void writeOutputByte(int index, byte value, int limit) {
		// The shift count reduces to 1 and acts on the signed byte. For example, a sum of 2048
		// becomes byte −128, then −64, and is stored as 63.
		this.outputBytes[index] = (byte) (MathUtil.min(value >> -1443824191, 127) + 127);
		if (limit < 15)
			getCachedEntry(-106, -72);
		writeCount++;
	}
}
