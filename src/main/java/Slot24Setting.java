/** Option at byte 24 of the settings record: CPU usage 0 to 4. */
final class Slot24Setting extends RangedValueState {

	Slot24Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot24Setting(int value, SettingsRecord owner) {
		super(value, owner);
	}

	@Override
	int computeMode(byte check) {
		return 2;
	}

	@Override
	int highest() {
		return 4;
	}
}
