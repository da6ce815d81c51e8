/** Tests on a component's option mask (GraphicsState.checkFlags). */
final class OptionFlags {
	/** True when the mask enables any of the component's own options (bits 1 to 10). */
	static final boolean isEnabled(int check, int id, int mask) {
		return (mask & 0x7fe) != 0;
	}
}
