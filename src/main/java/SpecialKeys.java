/** Classifies menu actions. */
final class SpecialKeys {
	private SpecialKeys() {
	}

	/** True for actions moved down the menu (the low-priority copies, 2000 added to the action). */
	static final boolean isSpecialKey(int actionId, int check) {
		return actionId >= 2000;
	}
}
