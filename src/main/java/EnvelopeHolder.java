/** The shader effect envelopes (mode, level, depth, range) scene lights refer to by id. */
final class EnvelopeHolder {
	/** The table the scene loader reads. */
	static EnvelopeHolder envelopes = new EnvelopeHolder();

	/** Archive and group the envelope files are read from; null gives the default envelope. */
	GroupCache archive;
	int groupId;
	private final java.util.HashMap<Integer, SynthEnvelopeSettings> cache = new java.util.HashMap<Integer, SynthEnvelopeSettings>();

	/**
	 * The envelope with the given id. A file holds opcodes up to 0: 1 mode (byte), 2 level
	 * (short), 3 depth (short), 4 range (short). Without a file the envelope keeps its defaults.
	 */
	final synchronized SynthEnvelopeSettings getEnvelope(byte check, int id) {
		SynthEnvelopeSettings settings = cache.get(id);
		if (settings != null) {
			return settings;
		}
		settings = new SynthEnvelopeSettings();
		settings.maxLevel = 2048;
		settings.range = 2048;
		byte[] data = archive == null ? null : archive.getFileData(groupId, -23360, id);
		if (data != null) {
			Buffer buffer = new Buffer(data);
			while (buffer.position < data.length) {
				int opcode = buffer.getUnsignedByte(255);
				if (opcode == 0) {
					break;
				} else if (opcode == 1) {
					settings.mode = buffer.getUnsignedByte(255);
				} else if (opcode == 2) {
					settings.maxLevel = buffer.getUnsignedShort(false);
				} else if (opcode == 3) {
					settings.depth = buffer.getUnsignedShort(false);
				} else if (opcode == 4) {
					settings.range = buffer.getUnsignedShort(false);
				}
			}
		}
		cache.put(id, settings);
		return settings;
	}
}
