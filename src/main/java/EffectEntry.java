/**
 * Entry carrying a kind byte, position and size values and references to effect and sound objects,
 * alongside static helpers: a cached option-definition loader, a bit-mask test and a number
 * formatter with selectable separators. Each static helper increments its own call counter.
 */
class EffectEntry {
	/** Texel row coordinates (0..4096) of the procedural texture being rendered, set by RasterUtil.setDimensions. */
	static int[] rowCoords;
	static int				linkedTypeCalls	= 0;
	static int				staticFlag		= 0;
	static int				visibleCalls	= 0;
	static int				formatCalls		= 0;
	static int				flagCalls		= 0;
	static int				loadCalls		= 0;
	static int[]			scratch;
	byte					kind;
	SoundSample				primaryData;
	CompressedSound			reader;
	SamplePlayer			handle;
	Effect					effect;
	SoundEffect				sound;
	int						heightOffset;
	int						planeValue;
	int						xValue;
	int						yValue;
	int						idValue;
	int						sizeValue;

	/**
	 * Returns false at once when b is above -23, without counting the call; otherwise true only
	 * while CounterState.idleCounter is at least 1.
	 */
	static final boolean isLoadingAllowed(byte b) {
		if (b > -23) {
			return false;
		}
		visibleCalls++;
		if (~CounterState.idleCounter >= -1) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the cached definition for id; on a miss reads file id of group 0 and caches the
	 * result even when there is no data, so a missing file yields a default definition that is not
	 * read again.
	 */
	static final OptionDefinition loadDefinition(byte b, int id) {
		loadCalls++;
		OptionDefinition cached = (OptionDefinition) OptionCacheHolder.definitions.get(id, 122);
		if (cached != null) {
			return cached;
		}
		int unused = -38 / ((-59 - b) / 38);
		byte[] data = Sprite.definitionArchive.getFileData(0, -23360, id);
		OptionDefinition definition = new OptionDefinition();
		if (data != null) {
			definition.readDefinition((byte) 2, id, new Buffer(data));
		}
		OptionCacheHolder.definitions.put(definition, id, 1);
		return definition;
	}

	static final boolean hasFlag(int flags, boolean clearScratch, int unused) {
		flagCalls++;
		if (!clearScratch) {
			scratch = null;
		}
		// True when any bit of mask 0xc580 is set in flags, false when all of them are clear.
		if (~(flags & 0xc580) == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the text right to left: the decimal digits, the decimal separator, then the integer
	 * digits with a group separator after every third, then reverses it. Mode 0 gives ',' groups
	 * and '.' decimals; other modes give '.' groups and ',' decimals, with mode 2 using a no-break
	 * space (160) for groups. Example: value 123456, decimals 2, grouping on, mode 0 gives
	 * "1,234.56".
	 */
	static final String formatNumber(int decimals, byte b, int separatorMode, boolean grouping, long value) {
		formatCalls++;
		int decimalSeparator = 44;
		int groupSeparator = 46;
		if (~separatorMode == -1) {
			groupSeparator = 44;
			decimalSeparator = 46;
		}
		if (~separatorMode == -3) {
			groupSeparator = 160;
		}
		int negative = 0;
		if (~value > -1L) {
			value = -value;
			negative = 1;
		}
		StringBuffer buffer = new StringBuffer(26);
		int unusedValue = -110 % ((9 - b) / 52);
		// digits are appended lowest first; the buffer is reversed at the end
		if (~decimals < -1) {
			for (int d = 0; d < decimals; d++) {
				int digit = (int) value;
				value /= 10L;
				buffer.append((char) (48 + (digit - (int) value * 10)));
			}
			buffer.append((char) decimalSeparator);
		}
		int groupCount = 0;
		while (true) {
			int digit = (int) value;
			value /= 10L;
			buffer.append((char) (-(10 * (int) value) + (digit + 48)));
			if (value == 0L) {
				if (negative != 0) {
					buffer.append('-');
				}
				return buffer.reverse().toString();
			}
			if (grouping) {
				groupCount++;
				if (~(groupCount % 3) == -1) {
					buffer.append((char) groupSeparator);
				}
			}
		}
	}

	public static void clearStatics(boolean clearScratch) {
		if (clearScratch) {
			scratch = null;
		}
	}

	/** For subclasses that are not queued sound effects (SceneRenderer's status types). */
	EffectEntry() {
	}

	EffectEntry(byte kind, int idValue, int sizeValue, int heightOffset, int yValue, int xValue, int planeValue, Effect effect) {
		this.sizeValue = sizeValue;
		this.kind = kind;
		this.idValue = idValue;
		this.planeValue = planeValue;
		this.xValue = xValue;
		this.yValue = yValue;
		this.heightOffset = heightOffset;
		this.effect = effect;
	}

	/**
	 * Any b of -117 or above returns true; lower values return true only for kind 2 or 3.
	 */
	final boolean isLinkedType(byte b) {
		linkedTypeCalls++;
		if (b >= -117) {
			return true;
		}
		if (kind != 2 && kind != 3) {
			return false;
		}
		return true;
	}
}
