/** Option at byte 20 of the settings record: particles 0 to 2. */
final class Slot20Setting extends RangedValueState {

	Slot20Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot20Setting(int value, SettingsRecord owner) {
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
