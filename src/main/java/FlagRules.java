/**
 * Option flag tests, and the value a slope camera request asks for.
 */
final class FlagRules {
	/** Value handed over by SlopeOperation.setRequestedValue. */
	static int requestedValue;

	/** True when flag is set and bit 10 (0x400) of flags is on; type is not needed. */
	static final boolean checkFlags(int type, boolean flag, int flags) {
		return flag && (flags & 0x400) != 0;
	}
}
