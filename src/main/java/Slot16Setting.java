/** Option at byte 16 of the settings record: fog, on (1) or off (0). */
final class Slot16Setting extends RangedValueState {

	Slot16Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot16Setting(int value, SettingsRecord owner) {
		super(value, owner);
	}

	@Override
	int computeMode(byte check) {
		return 1;
	}

	@Override
	int highest() {
		return 1;
	}
}
