/** Option at byte 26 of the settings record: an on (1) or off (0) option. */
final class Slot26Setting extends RangedValueState {

	Slot26Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot26Setting(int value, SettingsRecord owner) {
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
