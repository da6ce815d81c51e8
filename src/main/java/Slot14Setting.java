/** Option at byte 14 of the settings record: brightness 1 to 4 (the layouts before version 23 stored it one lower). */
final class Slot14Setting extends RangedValueState {

	Slot14Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot14Setting(int value, SettingsRecord owner) {
		super(value, owner);
	}

	@Override
	int computeMode(byte check) {
		return 3;
	}

	@Override
	int highest() {
		return 4;
	}

	@Override
	int lowest() {
		return 1;
	}
}
