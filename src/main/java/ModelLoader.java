/**
 * Reads a definition as a stream of one-byte opcodes, some followed by operands, into modelId,
 * valueA and hasFlag, then turns modelId into a rasterizer through objectTypes. readOpcodes must
 * run before isLoaded or buildModel, because both look up modelId in objectTypes.auxCache.
 * buildModel checks objectTypes.sideCache first and stores what it builds there. lookupLabel is a
 * separate static helper that returns a label's subtitle text.
 */
final class ModelLoader {
	static OffsetTable offsetTable = new OffsetTable();
	static ModelTransform modelTransform;
	static int countLoadedChecks;
	static int countOpcodeCalls;
	static int countModelCalls;
	static int countOpcodeEnds;
	static int countLookups;
	static int unusedCounter = 0;

	static final String lookupLabel(int i, int labelId) {
		countLookups++;
		FlagEntry sub = (FlagEntry) LabelHolder.labelTable.get(labelId, 0);
		if (sub != null) {
			SubtitleStreamDecoder timedText = sub.theoraDecoder.getKateStream(-38);
			if (timedText != null) {
				double number = sub.theoraDecoder.getPlaybackTime((byte) -76);
				// Text is returned only while the decoder's playback time lies between the
				// getStartTime and getDuration values, both ends included; otherwise, or when no
				// entry or stream exists, the result is null.
				if (number >= timedText.getStartTime(-1) && number <= timedText.getDuration((byte) 84))
					return timedText.getText((byte) -113);
			}
		}
		int guard = 21 / ((-12 - i) / 45);
		return null;
	}

	public static void resetStatics(int i) {
		ModelLoader.modelTransform = null;
		if (i >= -64) {
			// The recursive call passes -79, which fails the test, so the recursion is at most one
			// level deep.
			ModelLoader.resetStatics(-79);
		}
		ModelLoader.offsetTable = null;
	}

	boolean hasFlag = false;
	ObjectTypeTable objectTypes;
	int valueA;
	int modelId;

	public ModelLoader() {
	}

	private final void readOpcode(int opcode, Buffer sub, int size) {
		countOpcodeCalls++;
		if (opcode == 2916) {
			// The complement tests decode the code byte passed as size: ~size == -2 means 1 (a
			// two-byte model id), -3 means 2 (a three-byte value), 4 sets modelId to -1, and the
			// final else is 3, which sets hasFlag.
			if (~size == -2) {
				modelId = sub.getUnsignedShort(false);
			} else if (~size == -3) {
				valueA = sub.getMediumLE(0xb11 ^ opcode);
			} else if (~size != -4) {
				if (size == 4)
					modelId = -1;
			} else {
				hasFlag = true;
			}
		}
	}

	final AbstractRasterizer buildModel(boolean b, boolean clearTable, int steps, RenderContext context) {
		countModelCalls++;
		// The key packs the context slot, the mirror bit (262144 when b is true), the step count
		// and modelId, so a mirrored or differently stepped model gets its own cache entry.
		long key = context.slotIndex << -755716013 | ((b ? 262144 : 0) | (modelId | steps << 916745168));
		if (clearTable)
			objectTypes = null;
		AbstractRasterizer rasterizer = (AbstractRasterizer) objectTypes.sideCache.get(key, -79);
		if (rasterizer != null)
			return rasterizer;
		if (!objectTypes.auxCache.hasFileInGroup(modelId, (byte) 68))
			return null;
		ArchiveEntry model = ArchiveEntry.load(objectTypes.auxCache, modelId, 0);
		if (model != null) {
			model.offsetX = 0;
			model.offsetY = 0;
			model.rightPad = 0;
			model.bottomPad = 0;
			if (b)
				model.mirrorX();
			for (int step = 0; steps > step; step++)
				model.applyStep();
		}
		rasterizer = context.createRasterizerFromEntry(model, true);
		// A null rasterizer is not cached, so a later call tries the load again.
		if (rasterizer != null)
			objectTypes.sideCache.put(rasterizer, key, 1);
		return rasterizer;
	}

	final boolean isLoaded(int pad) {
		if (pad <= 63)
			readOpcode(49, null, -65);
		countLoadedChecks++;
		return objectTypes.auxCache.hasFileInGroup(modelId, (byte) 67);
	}

	final void readOpcodes(Buffer sub, int pad) {
		int guard = 107 % ((pad - 1) / 61);
		// Opcode 0 terminates the definition.
		for (;;) {
			int code = sub.getUnsignedByte(255);
			if (~code == -1)
				break;
			readOpcode(2916, sub, code);
		}
		countOpcodeEnds++;
	}
}
