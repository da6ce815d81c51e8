/** Option at byte 25 of the settings record: display mode 0 to 2. */
final class Slot25Setting extends RangedValueState {

	Slot25Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot25Setting(int value, SettingsRecord owner) {
		super(value, owner);
	}

	@Override
	int computeMode(byte check) {
		return 1;
	}

	@Override
	int highest() {
		return 2;
	}
}
