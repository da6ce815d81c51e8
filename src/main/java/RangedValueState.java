/**
 * An option of the settings record whose value lies between 0 (or a higher lowest value) and a
 * highest value; it is always supported, and a value out of range falls back to the default.
 */
abstract class RangedValueState extends ValueState {

	RangedValueState(SettingsRecord owner) {
		super(owner);
	}

	RangedValueState(int value, SettingsRecord owner) {
		super(value, owner);
	}

	/** The lowest allowed value. */
	int lowest() {
		return 0;
	}

	/** The highest allowed value. */
	abstract int highest();

	@Override
	int checkValue(int newValue, int check) {
		return 1;
	}

	@Override
	void setValue(int check, int newValue) {
		// As in the other options, only a check above 113 stores.
		if (check > 113) {
			value = newValue;
		}
	}

	@Override
	void normalize(int check) {
		if (value < lowest() || value > highest()) {
			value = computeMode((byte) 13);
		}
	}
}
