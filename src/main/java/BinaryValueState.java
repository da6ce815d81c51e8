/**
 * A two-state setting value: normalize with the code -1959 replaces anything other than 0 or 1
 * with computeMode's result, which is always 1, and setValue stores only when its first argument
 * exceeds 113.
 */
final class BinaryValueState extends ValueState {
	static int setValueCalls;
	static int resolveCalls;
	static int refreshCalls6;
	static int getValueCalls;
	static int checkCalls;
	static int unusedCalls;

	static int lastValue = 0;

	BinaryValueState(SettingsRecord group) {
		super(group);
	}

	BinaryValueState(int i, SettingsRecord group) {
		// The stored value is kept (it was dropped, so a saved 0 came back as the default 1).
		super(i, group);
	}

	@Override
	final int computeMode(byte b) {
		if (b != 13) {
			normalize(-97);
		}
		resolveCalls++;
		return 1;
	}

	@Override
	final int checkValue(int i, int i1) {
		checkCalls++;
		if (i1 != 1) {
			checkValue(45, -95);
		}
		return 1;
	}

	@Override
	final void setValue(int i, int value) {
		if (i > 113) {
			this.value = value;
			setValueCalls++;
		}
	}

	@Override
	final void normalize(int i) {
		if (i == -1959) {
			// A stored 5 therefore becomes 1 here, while 0 and 1 pass through unchanged.
			if (value != 1 && value != 0) {
				value = computeMode((byte) 13);
			}
			refreshCalls6++;
		}
	}

	final int getValue(byte b) {
		if (b >= -119) {
			lastValue = 107;
		}
		getValueCalls++;
		return value;
	}
}
