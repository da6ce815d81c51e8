/** Option at byte 27 of the settings record: an on (1) or off (0) option. */
final class Slot27Setting extends RangedValueState {

	Slot27Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot27Setting(int value, SettingsRecord owner) {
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
