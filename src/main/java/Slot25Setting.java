/** Option at byte 25 of the settings record: the window mode, 1 fixed size, 2 resizable (default), 3 full screen. */
final class Slot25Setting extends RangedValueState {

	Slot25Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot25Setting(int value, SettingsRecord owner) {
		super(value, owner);
	}

	@Override
	int computeMode(byte check) {
		return 2;
	}

	@Override
	int lowest() {
		return 1;
	}

	@Override
	int highest() {
		return 3;
	}
}
