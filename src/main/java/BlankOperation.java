/**
 * Texture operation without inputs whose every texel holds one fixed intensity (0 unless given).
 */
final class BlankOperation extends TextureOperation {

	private int value;

	BlankOperation() {
		this(0);
	}

	BlankOperation(int value) {
		super(0, true);
		this.value = value;
	}

	@Override
	final void readSettings(int setting, byte check, Buffer stream) {
		if (setting == 0)
			value = stream.getUnsignedShort(false);
	}

	@Override
	final int[] generateLine(int row, byte check) {
		int[] values = monoCache.row(row);
		if (monoCache.dirty) {
			for (int x = 0; x < values.length; x++)
				values[x] = value;
		}
		return values;
	}
}
