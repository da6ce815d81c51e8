/** A volume of the settings record (bytes 28 to 32), 0 (silent) to 255, at 127 by default. */
final class RepeatedSlotSetting extends RangedValueState {

	RepeatedSlotSetting(SettingsRecord owner) {
		super(owner);
	}

	RepeatedSlotSetting(int value, SettingsRecord owner) {
		super(value, owner);
	}

	@Override
	int computeMode(byte check) {
		return 127;
	}

	@Override
	int highest() {
		return 255;
	}
}
