/** Option at byte 6 of the settings record: ground blending, on (1) or off (0). */
final class Slot6Setting extends RangedValueState {

	Slot6Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot6Setting(int value, SettingsRecord owner) {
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
