/** Option-flag test of the interface components. */
final class FlagCheck {

	private FlagCheck() {
	}

	/** True when bit 10 (0x400) of value is set; check is not used. */
	static final boolean check(int check, int value, int extra) {
		return (value & 0x400) != 0;
	}
}
