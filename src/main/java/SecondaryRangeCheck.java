/**
 * Second id range tested by TiledSpriteTextureOperation.isInRange.
 */
final class SecondaryRangeCheck {
	static int low;
	static int high = -1;

	/** True when value lies in low..high; mask and check are ignored. */
	static final boolean contains(int mask, int value, int check) {
		return value >= low && value <= high;
	}
}
