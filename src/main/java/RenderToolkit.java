/** Option-flag test of the interface components (the bit beside 0x40000). */
final class RenderToolkit {
	private RenderToolkit() {
	}

	/** True when bit 17 (0x20000) of flags is set; the other arguments are not used. */
	static final boolean hasFlags(int flags, int arg, int check) {
		return (flags & 0x20000) != 0;
	}
}
