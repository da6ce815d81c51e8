/** Option at byte 21 of the settings record: colour depth, 0 (16 bit) or 1 (32 bit). */
final class Slot21Setting extends RangedValueState {

	Slot21Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot21Setting(int value, SettingsRecord owner) {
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
