/** Mode 5 of the set ColorFontFactory.getStyleSet lists, and a small table of state slots (applyState). */
final class StateNode {
	static ActiveMode activeMode = new ActiveMode(5, 5);
	/**
	 * Values applied per state slot (ByteNoiseRenderer.resetDefaults applies HealthBarDef.defaultValue
	 * to slot 1 after a full redraw request or a lit terrain build). What reads the slots is not in
	 * the first commit.
	 */
	static int[] states = new int[8];

	/** Sets state slot to value; slots outside the table are ignored. */
	static final void applyState(int slot, int value) {
		if (slot >= 0 && slot < states.length)
			states[slot] = value;
	}
}
