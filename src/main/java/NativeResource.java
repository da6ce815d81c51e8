/**
 * Pairs a long handle with its RenderContext and releases the handle through that context on
 * finalization. Static helpers decode a FadeEffect, age an EventTypeFive cache entry, pick a view
 * width and format amounts with separators and colour tags.
 */
final class NativeResource extends Object {
	static ObjectPool objectPool = new ObjectPool();
	private RenderContext context;
	long handle;
	static int createCount;
	static int getCount;
	static int setCount;
	static int tickCount;
	static int frameCount;
	static int formatCount;
	static int finalizeCount;

	@Override
	protected final void finalize() throws Throwable {
		finalizeCount++;
		context.releaseHandle(11642, handle);
		super.finalize();
	}

	public static void releaseStatics(byte i) {
		if (i != 127)
			releaseStatics((byte) -58);
		objectPool = null;
	}

	static final void pruneEventCache(int i, int key) {
		if (i == -2) {
			EventTypeFive.cache.age(i + 3, key);
			setCount++;
		}
	}

	/**
	 * i must be 3 so the last read gets 255 (3 + 252). The fields are read in stream order: four
	 * shorts, a little-endian medium, then an unsigned byte.
	 */
	static final FadeEffect readEntry(int i, Buffer buffer) {
		createCount++;
		if (i != 3)
			objectPool = null;
		return new FadeEffect(buffer.getShort((byte) -77),
				buffer.getShort((byte) -62), buffer.getShort((byte) -85),
				buffer.getShort((byte) -112),
				buffer.getMediumLE(104), buffer.getUnsignedByte(i + 252));
	}

	static final int getViewWidth(int i) {
		getCount++;
		int check = 27 % ((i - 28) / 45);
		if (~DisplayState.unusedCounter == -2)
			return TileRenderState.reserveCalls;
		return StyleState.styleCount;
	}

	static final String formatAmount(int amount, int check) {
		formatCount++;
		if (check != 0)
			return null;
		String string = Integer.toString(amount);
		// Inserts a comma every three digits from the right while pos is above 0, so 1234567
		// becomes 1,234,567.
		for (int pos = -3 + string.length(); ~pos < -1; pos -= 3)
			string = (string.substring(0, pos) + "," + string.substring(pos));
		// Over 9 characters, all but the last 8 are shown with the millions unit, so 12,345,678
		// shows 12. At 7 to 9 characters the last 4 are cut instead, so 1,234,567 shows 1,234 with
		// the thousands unit.
		if (string.length() > 9)
			return ((" <col=00ff80>" + string.substring(0, string.length() - 8))
					+ (AmountUnits.millions.getText(Language.currentId, (byte) 82))
					+ (" (") + string + (")</col>"));
		if (string.length() > 6)
			return ((" <col=ffffff>" + string.substring(0, -4 + string.length()))
					+ (AmountUnits.thousands.getText(Language.currentId, (byte) 82)) + (" (") + string
					+ (")</col>"));
		return " <col=ffff00>" + string + "</col>";
	}

	NativeResource(RenderContext renderContext, long l, int i) {
		try {
			handle = l;
			context = renderContext;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("ci.<init>(" + (renderContext != null ? "{...}" : "null") + ','
					+ l + ',' + i + ')'));
		}
	}
}
