/** Option at byte 22 of the settings record: water detail 0 to 2. */
final class Slot22Setting extends RangedValueState {

	Slot22Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot22Setting(int value, SettingsRecord owner) {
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
