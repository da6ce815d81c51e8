/**
 * First id range tested by TiledSpriteTextureOperation.isInRange.
 */
final class PrimaryRangeCheck {
	static int low;
	static int high = -1;

	/** True when value lies in low..high; inclusive and mask are ignored. */
	static final boolean contains(int value, boolean inclusive, int mask) {
		return value >= low && value <= high;
	}
}
