/** Option at byte 15 of the settings record: character shadows, on (1) or off (0). */
final class Slot15Setting extends RangedValueState {

	Slot15Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot15Setting(int value, SettingsRecord owner) {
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
