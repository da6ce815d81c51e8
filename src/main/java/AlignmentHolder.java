/**
 * Holds shared static alignment and bit-buffer state; clearStatics nulls both references for any
 * mode value.
 */
final class AlignmentHolder {
	static boolean		enabled;
	static Alignment	alignment		= new Alignment();
	static BitBuffer	buffer			= new BitBuffer(87, 2);
	static int			accessCount		= 0;
	static int			zeroValue		= 0;

	public static void clearStatics(int mode) {
		if (mode != 0) {
			alignment = null;
		}
		buffer = null;
		alignment = null;
	}
}
