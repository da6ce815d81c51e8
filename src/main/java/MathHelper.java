final class MathHelper
{
	static CachedState cachedState = null;
	/** The open submenu (a menu entry group), or null. */
	static TypeRegistry activeSubtitle;
	static int unusedCount = 0;
	/** The version value ModelLoader2 builds its marker models with (RenderContext.buildModel's third argument). */
	static int unitScale;
	static int gcdCount = 0;

	/**
	 * Euclid's algorithm after swapping so that a <= b; flag true returns -24. Example: 12 and 18
	 * give 6.
	 */
	static final int gcd(int a, boolean flag, int b)
	{
		if (flag)
			return -24;
		gcdCount++;
		if (~b > ~a) {
			int swap = b;
			b = a;
			a = swap;
		}
		int remainder;
		for (; a != 0; a = remainder) {
			remainder = b % a;
			b = a;
		}
		return b;
	}

	public static void reset(int i) {
		cachedState = null;
		int quotient = -33 % ((-78 - i) / 42);
	}

	MathHelper()
	{
		/* empty */
	}
}
