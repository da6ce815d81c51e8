/** Option at byte 18 of the settings record: custom cursors, on (1) or off (0). */
final class Slot18Setting extends RangedValueState {

	Slot18Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot18Setting(int value, SettingsRecord owner) {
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
