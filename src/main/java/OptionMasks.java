/** Tests on a component's option mask (GraphicsState.checkFlags). */
final class OptionMasks {
	/** True when the mask lets the component be the target of a used item or spell (bits 11 to 16). */
	static final boolean hasMask(int mask, int id, int check) {
		return (mask & 0x1f800) != 0;
	}
}
