/** Option at byte 23 of the settings record: orthographic view, on (1) or off (0). */
final class Slot23Setting extends RangedValueState {

	Slot23Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot23Setting(int value, SettingsRecord owner) {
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
