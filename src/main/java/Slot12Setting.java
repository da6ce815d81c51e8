/** Option at byte 12 of the settings record (only from record version 24): depth of field, on (1) or off (0). */
final class Slot12Setting extends RangedValueState {

	Slot12Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot12Setting(int value, SettingsRecord owner) {
		super(value, owner);
	}

	@Override
	int computeMode(byte check) {
		return 0;
	}

	@Override
	int highest() {
		return 1;
	}
}
