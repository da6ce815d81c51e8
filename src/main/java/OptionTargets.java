/** Tests on a component's option mask (GraphicsState.checkFlags). */
final class OptionTargets {
	/** True when the mask has the given bit (65536 in GraphicsState: the drag-target bit). */
	static final boolean isTarget(int id, int mask, int bit) {
		return (mask & bit) != 0;
	}
}
