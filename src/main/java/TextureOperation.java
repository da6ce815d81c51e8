/**
 * One step of a procedural texture: it reads its settings from the texture definition, takes the
 * rows of its inputs and computes its own rows, monochrome (one int row) or colour (red, green and
 * blue rows), 4096 standing for full intensity. Rows are kept in a row cache between requests.
 */
abstract class TextureOperation {

	/** Rotation matrix entry (sine of the pitch) set by PatternMaskOperation.setRotation. */
	static double rot6;

	/** The check value the settings readers expect (any value above 45). */
	static final byte SETTINGS_CHECK = 127;

	/** The check value the row builders expect (outside -21..75). */
	static final byte ROW_CHECK = -97;

	/** The operations whose rows this one reads, wired by ProceduralTexture. */
	TextureOperation[] inputs;

	/** True when this operation computes one row of intensities, false for colour rows. */
	boolean monochrome;

	/** Rows kept by the row cache: 0 keeps every row of the texture, n keeps the n last used. */
	int mode;

	/** The monochrome row cache, under the names the subclasses use for it. */
	IntRowCache monoCache;
	IntRowCache buffer;
	IntRowCache monochromeRows;
	IntRowCache rowCache;
	IntRowCache pixelSource;

	/** The colour row cache, under the names the subclasses use for it. */
	ColourRowCache colourCache;
	ColourRowCache colourRows;
	ColourRowCache source;
	ColourRowCache sourceBuffer;

	TextureOperation(int inputCount, boolean monochrome) {
		this.inputs = new TextureOperation[inputCount];
		this.monochrome = monochrome;
	}

	/**
	 * Reads one operation from a texture definition: the operation type, its cache mode, then its
	 * settings as (id, value) pairs up to an id of 255.
	 */
	static final TextureOperation decode(Buffer buffer) {
		int type = buffer.getUnsignedByte(255);
		TextureOperation operation = create(type);
		operation.mode = buffer.getUnsignedByte(255);
		while (true) {
			int setting = buffer.getUnsignedByte(255);
			if (setting == 255)
				break;
			operation.readSetting(setting, buffer);
		}
		return operation;
	}

	/** A new operation of the given type id. */
	static final TextureOperation create(int type) {
		switch (type) {
			case 0:
				return new BlankOperation();
			case 1:
				return new SpriteTextureOperation();
			case 2:
				return new TiledSpriteTextureOperation();
			case 3:
				return new NoiseOperation();
			case 4:
				return new LinesOperation();
			case 5:
				return new MandelbrotOperation();
			case 6:
				return new NormalOperation();
			case 7:
				return new OctantOperation();
			case 8:
				return new PatternMaskOperation();
			case 9:
				return new RangeOperation();
			case 10:
				return new SlopeOperation();
			case 11:
				return new WaveTextureOperation();
			case 12:
				return new ShadowTextureOp();
			case 13:
				return new PathFinder();
			case 14:
				return new TerrainBuilder();
			default:
				throw new IllegalArgumentException("texture operation " + type);
		}
	}

	/** Hands one setting to the reader this operation overrides. */
	final void readSetting(int setting, Buffer stream) {
		readSettings(setting, SETTINGS_CHECK, stream);
		readParameter(setting, SETTINGS_CHECK, stream);
		readOption(setting, SETTINGS_CHECK, stream);
		readSetting(setting, SETTINGS_CHECK, stream);
		readEffects(setting, SETTINGS_CHECK, stream);
	}

	/* The settings readers: each operation overrides the one under its own name. */

	void readSettings(int setting, byte check, Buffer stream) {
	}

	void readParameter(int setting, byte check, Buffer stream) {
	}

	void readOption(int setting, byte check, Buffer stream) {
	}

	void readSetting(int setting, byte check, Buffer stream) {
	}

	void readEffects(int setting, byte check, Buffer stream) {
	}

	/* The table set-up hooks, run when a texture is about to be rendered. */

	void reset(int check) {
	}

	void refresh(int check) {
	}

	void tick(int check) {
	}

	/**
	 * Creates the row cache for a texture of height x width and lets the operation build its
	 * tables.
	 */
	final void prepare(int check, int height, int width) {
		int rows = mode == 0 || mode > height ? height : mode;
		if (monochrome) {
			setMonoCache(new IntRowCache(rows, height, width));
			setColourCache(null);
		} else {
			setColourCache(new ColourRowCache(rows, height, width));
			setMonoCache(null);
		}
		reset(-105);
		refresh(-105);
		tick(-105);
	}

	/** Frees the row caches. */
	void reset(byte check) {
		setMonoCache(null);
		setColourCache(null);
	}

	private final void setMonoCache(IntRowCache cache) {
		monoCache = buffer = monochromeRows = rowCache = pixelSource = cache;
	}

	private final void setColourCache(ColourRowCache cache) {
		colourCache = colourRows = source = sourceBuffer = cache;
	}

	int getTextureId(int check) {
		return -1;
	}

	/** The id of the map region this operation needs, or -1. */
	int getRegionId(int check) {
		return -1;
	}

	/* Monochrome rows: ProceduralTexture asks getMonochromeRow, the operation answers under its own name. */

	final int[] getMonochromeRow(int row, byte check) {
		return generateLine(row, ROW_CHECK);
	}

	int[] generateLine(int row, byte check) {
		return computeRow(row, check);
	}

	int[] computeRow(int row, byte check) {
		return buildShadowRow(row, check);
	}

	int[] buildShadowRow(int row, byte check) {
		return buildLightRow(row, check);
	}

	int[] buildLightRow(int row, byte check) {
		return getAveragedPixels(row, check);
	}

	/** Default monochrome row: the first channel of the colour row, or zeros. */
	int[] getAveragedPixels(int row, byte check) {
		if (!monochrome)
			return getColourRows(row, 2)[0];
		int[] values = monoCache.row(row);
		if (monoCache.dirty) {
			for (int x = 0; x < values.length; x++)
				values[x] = 0;
		}
		return values;
	}

	/* Colour rows: red, green and blue. */

	final int[][] getColourRows(int row, int check) {
		return generateGrid(row, 2);
	}

	int[][] generateGrid(int row, int check) {
		return computeNormals(row, check);
	}

	int[][] computeNormals(int row, int check) {
		return getPixels(row, check);
	}

	int[][] getPixels(int row, int check) {
		return buildColourGrid(row, check);
	}

	/** Default colour row: a monochrome operation repeats its row in the three channels. */
	int[][] buildColourGrid(int row, int check) {
		if (monochrome) {
			int[] values = getMonochromeRow(row, ROW_CHECK);
			return new int[][] { values, values, values };
		}
		int[][] values = colourCache.row(row);
		if (colourCache.dirty) {
			for (int c = 0; c < 3; c++)
				for (int x = 0; x < values[c].length; x++)
					values[c][x] = 0;
		}
		return values;
	}

	/* Reading the inputs. */

	/** Row of input number index as intensities (the red channel of a colour input). */
	final int[] fetchRow(byte check, int row, int index) {
		TextureOperation input = inputs[index];
		if (input.monochrome)
			return input.getMonochromeRow(row, ROW_CHECK);
		return input.getColourRows(row, 2)[0];
	}

	/** Row of input number index as colours (a monochrome input in all three channels). */
	final int[][] getColourInput(int index, int row, int check) {
		TextureOperation input = inputs[index];
		if (input.monochrome) {
			int[] values = input.getMonochromeRow(row, ROW_CHECK);
			return new int[][] { values, values, values };
		}
		return input.getColourRows(row, 2);
	}
}
