/** Option at byte 8 of the settings record: flickering effects, on (1) or off (0). */
final class Slot8Setting extends RangedValueState {

	Slot8Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot8Setting(int value, SettingsRecord owner) {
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
