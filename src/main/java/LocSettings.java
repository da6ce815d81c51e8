/**
 * The click settings of an interface component: its settings flags (24 bits) and the value read
 * with them (-1 when absent). All components without their own settings share
 * DefaultsHolder.defaultLocSettings.
 */
final class LocSettings {
	final int flags;
	final int value;

	LocSettings(int flags, int value) {
		this.flags = flags;
		this.value = value;
	}

	/**
	 * The target mask of the settings (bits 11 and up, 0 to 127; see FlagUtil.getMaskedValue):
	 * 0 when the component cannot be used on anything. MapRegionLoader passes check 68.
	 */
	final int getSetting(int check) {
		return FlagUtil.getMaskedValue(flags, (byte) -112);
	}

	/** True when option slot index (0 to 9, options 1 to 10) is enabled: bit index + 1 of the flags (bit 0 is the continue button). The check is not used. */
	final boolean isOptionEnabled(int index, int check) {
		return (flags >> (index + 1) & 1) != 0;
	}
}
