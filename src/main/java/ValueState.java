/**
 * One option of the client settings record: an int value owned by a SettingsRecord, with its
 * default (computeMode), the check whether a value may be chosen on this machine and renderer
 * (checkValue), the store (setValue) and the clamp to the allowed range (normalize).
 */
abstract class ValueState {
	/** The browser request BrowserLauncher.openUrl started on Windows (OctantOperation.processPendingAction watches it), or null. */
	static BrowserRequest pendingRequest;

	/** One GL name out (FramebufferManager: glGenFramebuffersEXT writes scratch[0]). */
	static int[] scratch = new int[1];

	/** First point of each blend-set tile shape triangle (see TileShapeTables). */
	static int[][] shapeIndexF = TileShapeTables.blendA;
	/** The current value of the option. */
	int value;
	/** The record that holds this option; the options ask it about the machine and each other. */
	SettingsRecord owner;

	/** An option at its default value. */
	ValueState(SettingsRecord owner) {
		this.owner = owner;
		value = computeMode((byte) 13);
	}

	/** An option holding a stored value; SettingsRecord normalizes it after the whole record is read. */
	ValueState(int value, SettingsRecord owner) {
		this.owner = owner;
		this.value = value;
	}

	/** The default value (check 13). */
	abstract int computeMode(byte check);

	/**
	 * Whether newValue may be chosen (check 1): 1 allowed, 2 allowed but not with the current
	 * choice of a related option, 3 not supported on this machine or renderer.
	 */
	abstract int checkValue(int newValue, int check);

	/** Stores newValue; the implementations store for a check above 113. */
	abstract void setValue(int check, int newValue);

	/** Brings the value back into its allowed range (check -1959). */
	abstract void normalize(int check);

	/** The value as it is, for code that holds the option by its base type. */
	int getValue(byte check) {
		return value;
	}

	/**
	 * Chooses newValue: stored unless checkValue reports it unsupported (3), then normalized.
	 * SettingsRecord.resetComponent calls it with check 1.
	 */
	final void refresh(int newValue, int check) {
		if (checkValue(newValue, check) != 3) {
			setValue(126, newValue);
		}
		normalize(-1959);
	}
}
