/** Option at byte 17 of the settings record: skybox detail, on (1) or off (0). */
final class Slot17Setting extends RangedValueState {

	Slot17Setting(SettingsRecord owner) {
		super(owner);
	}

	Slot17Setting(int value, SettingsRecord owner) {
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
