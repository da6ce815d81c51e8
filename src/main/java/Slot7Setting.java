/** Option at byte 7 of the settings record: idle animations, on (1) or off (0). */
final class Slot7Setting extends RangedValueState {

	Slot7Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot7Setting(int value, SettingsRecord owner) {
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
