/** Option at byte 33 of the settings record: an on (1) or off (0) option. */
final class Slot33Setting extends RangedValueState {

	Slot33Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot33Setting(int value, SettingsRecord owner) {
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
