/**
 * Option flag tests.
 */
final class FlagChecker {
	/** True when bit 9 (0x200) of flags is on; type and check are not needed. */
	static final boolean checkBits(int flags, int type, int check) {
		return (flags & 0x200) != 0;
	}

	/** True when bit 21 (0x200000) of the tile flags is on; check and x are not needed. */
	static final boolean checkFlags(int check, int x, int flags) {
		return (flags & 0x200000) != 0;
	}
}
