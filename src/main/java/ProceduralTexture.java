/**
 * Holds a graph of TextureOperation nodes and renders three of them into pixel arrays:
 * primaryLayer supplies colour rows, secondaryLayer supplies alpha, and tertiaryLayer supplies
 * intensity. The buffer constructor decodes the nodes and links each node's inputs by layer index.
 * isLoaded reports whether every group and region id collected from the nodes is available. Each
 * render method stores the archive and provider in shared statics, prepares every layer for the
 * size, and pulls one row per y from the role layers. It then clamps and gamma-maps or scales the
 * channels into ints or floats, and resets the layers after the rows are written.
 */
final class ProceduralTexture extends CachedNode {

	/**
	 * Positive texture ids collected from the decoded layers; isLoaded checks each one against the
	 * archive.
	 */
	private int[] groupIds;

	private int[] regionIds;

	/**
	 * Source of the red, green and blue rows in all three render methods.
	 */
	private TextureOperation primaryLayer;

	/**
	 * Its first channel becomes alpha in renderArgb and renderFloatColors.
	 */
	private TextureOperation secondaryLayer;

	/**
	 * Read only by renderFloatColors, where it scales colour brightness.
	 */
	private TextureOperation tertiaryLayer;

	/**
	 * Every operation in the graph; each render call prepares all of them first and resets all of
	 * them afterwards.
	 */
	private TextureOperation[] layers;

	static int floatCallCount;

	/**
	 * The three roles get separate blank operations with mode 1, and both id arrays are empty, so
	 * isLoaded has no groups or regions to wait for.
	 */
	public ProceduralTexture() {
		regionIds = new int[0];
		groupIds = new int[0];
		tertiaryLayer = new BlankOperation(0);
		tertiaryLayer.mode = 1;
		primaryLayer = new BlankOperation();
		primaryLayer.mode = 1;
		secondaryLayer = new BlankOperation();
		secondaryLayer.mode = 1;
		layers = new TextureOperation[] {primaryLayer, secondaryLayer, tertiaryLayer};
	}

	static boolean enabled = false;

	final boolean isLoaded(byte check, DataProvider provider, GroupCache archive) {
		try {
			checkCount++;
			// A negative fileId means each whole group must be present; otherwise only file fileId
			// in each group is required.
			if (LoadSettings.fileId < 0) {
				for (int i = 0; ~groupIds.length < ~i; i++) {
					if (!archive.hasFileInGroup(groupIds[i], (byte) 112))
						return false;
				}
			} else {
				for (int i = 0; i < groupIds.length; i++) {
					if (!archive.hasFile(groupIds[i], (byte) 101, LoadSettings.fileId))
						return false;
				}
			}
			if (check >= -38)
				return false;
			for (int i = 0; i < regionIds.length; i++) {
				if (!provider.hasRegion(regionIds[i], -9396)) {
					return false;
				}
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("kt.E(" + check + ',' + (provider != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ')'));
		}
	}

	public static void releaseCaches(int arg) {
		bufferCache = null;
		if (arg == -16777216)
			cachedValues = null;
	}

	static BufferCache bufferCache;

	/**
	 * Produces packed RGB ints from primaryLayer only: a pixel is opaque (top byte 0xff) unless
	 * its colour is exactly 0, which stays fully transparent.
	 */
	final int[] renderArgbAlt(boolean mirrored, boolean transposed, int width, byte check, DataProvider provider, GroupCache archive, int height, double gamma) {
		try {
			RenderState.archive = archive;
			intCallCount++;
			DefinitionCache.cachedDecoder = provider;
			for (int layer = 0; layers.length > layer; layer++) {
				layers[layer].prepare(-256, height, width);
			}
			GammaState.applyGamma(gamma, (byte) 36);
			RasterUtil.setDimensions(width, 0, height);
			int[] pixels = new int[height * width];
			int step;
			int start;
			int end;
			// With mirrored set, x runs from width-1 down to 0 while offset still climbs, so each
			// row is written flipped left to right.
			if (mirrored) {
				step = -1;
				start = width - 1;
				end = -1;
			} else {
				end = width;
				step = 1;
				start = 0;
			}
			int offset = 0;
			for (int y = 0; height > y; y++) {
				int[] red;
				int[] green;
				int[] blue;
				if (primaryLayer.monochrome) {
					int[] row = primaryLayer.getMonochromeRow(y, (byte) -87);
					red = blue = row;
					green = row;
				} else {
					int[][] rows = primaryLayer.getColourRows(y, 2);
					green = rows[1];
					blue = rows[2];
					red = rows[0];
				}
				// Transposed output places row y down column y: offset restarts at y and moves a
				// whole width after each pixel, so with width 4, row 2 lands at 2, 6, 10 and 14.
				if (transposed)
					offset = y;
				for (int x = start; end != x; x += step) {
					// Java keeps only the low five bits of an int shift count, so this is >> 4,
					// bringing the channel toward 0..255 before clamping; the other channel shifts
					// here reduce the same way.
					int r = red[x] >> 750081572;
					// ~r < -256 means r > 255, and ~b > -1 below means b < 0.
					if (~r < -256)
						r = 255;
					if (r < 0)
						r = 0;
					int g = green[x] >> -1938528188;
					if (g > 255)
						g = 255;
					if (g < 0)
						g = 0;
					int b = blue[x] >> -976025692;
					if (~b < -256)
						b = 255;
					int mappedGreen = ColourTables.gammaTable[g];
					if (~b > -1)
						b = 0;
					// The shift counts reduce to 16 and 8, and subtracting a negative is addition,
					// so this sums mapped r << 16, g << 8 and b.
					int colour = (ColourTables.gammaTable[r] << 167588624) - -(mappedGreen << -1169541656)
							+ ColourTables.gammaTable[b];
					// ~colour != -1 is colour != 0; ~0xffffff sets the top eight bits.
					if (~colour != -1)
						colour |= ~0xffffff;
					pixels[offset++] = colour;
					if (transposed)
						offset += -1 + width;
				}
			}
			if (check != 40)
				renderArgbAlt(false, true, 49, (byte) 72, null, null, 14, 1.2655873259578192);
			for (int layer = 0; ~layer > ~layers.length; layer++)
				layers[layer].reset((byte) -109);
			return pixels;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("kt.C(" + mirrored + ',' + transposed + ',' + width + ',' + check + ',' + (provider != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ',' + height + ',' + gamma + ')'));
		}
	}

	static int[] cachedValues;

	static int renderCount;

	/**
	 * Fills four floats per pixel (red, green, blue, alpha) from the three role layers; colour is
	 * scaled by intensity and alpha is clamped to 0..1.
	 */
	final float[] renderFloatColors(DataProvider provider, int width, boolean valid, int height, GroupCache archive, boolean transposed) {
		try {
			DefinitionCache.cachedDecoder = provider;
			RenderState.archive = archive;
			floatCallCount++;
			for (int layer = 0; ~layers.length < ~layer; layer++) {
				layers[layer].prepare(-256, height, width);
			}
			RasterUtil.setDimensions(width, 0, height);
			float[] fs = new float[(height * width) << 2];
			int offset = 0;
			if (valid) {
				for (int y = 0; ~y > ~height; y++) {
					int[] blue;
					int[] red;
					int[] green;
					if (primaryLayer.monochrome) {
						int[] row = primaryLayer.getMonochromeRow(y, (byte) 108);
						green = red = blue = row;
					} else {
						int[][] rows = primaryLayer.getColourRows(y, 2);
						blue = rows[2];
						red = rows[0];
						green = rows[1];
					}
					int[] alpha;
					if (secondaryLayer.monochrome)
						alpha = secondaryLayer.getMonochromeRow(y, (byte) 81);
					else
						alpha = secondaryLayer.getColourRows(y, 2)[0];
					int[] intensity;
					if (tertiaryLayer.monochrome)
						intensity = tertiaryLayer.getMonochromeRow(y, (byte) -61);
					else
						intensity = tertiaryLayer.getColourRows(y, 2)[0];
					// The shift counts reduce to 2, so offset starts at 4*y and each pixel then
					// advances by 4*width floats, matching the int transpose.
					if (transposed)
						offset = y << -842354910;
					// As in renderArgb, x counts down while offset counts up, so rows come out
					// flipped.
					for (int x = width - 1; x >= 0; x--) {
						float f = ((float) alpha[x] / 4096.0F);
						// Intensity picks a factor from 1/4096 up to 32/4096: intensity 0 maps red
						// 4096 to 1.0, while intensity 4096 maps it to 32.0.
						float scale = (((float) 1 + (float) 31 * ((float) intensity[x] / 4096.0F)) / 4096.0F);
						if (f < 0.0F)
							f = 0.0F;
						else if (f > 1.0F)
							f = 1.0F;
						fs[offset++] = scale * (float) red[x];
						fs[offset++] = scale * (float) green[x];
						fs[offset++] = scale * (float) blue[x];
						fs[offset++] = f;
						if (transposed)
							offset += (width << -113629662) - 4;
					}
				}
				for (int layer = 0; ~layer > ~layers.length; layer++)
					layers[layer].reset((byte) -109);
				return fs;
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kt.B(" + (provider != null ? "{...}" : "null") + ',' + width + ',' + valid + ',' + height + ',' + (archive != null ? "{...}" : "null") + ',' + transposed + ')');
		}
	}

	static int defaultWeight = 1;

	static int intCallCount;

	/**
	 * Packs ARGB ints: colour comes from primaryLayer through the gamma table, and alpha comes
	 * from the first channel of secondaryLayer.
	 */
	final int[] renderArgb(boolean transposed, int check, int width, DataProvider provider, double gamma, int height, GroupCache archive) {
		try {
			RenderState.archive = archive;
			renderCount++;
			DefinitionCache.cachedDecoder = provider;
			for (int layer = 0; ~layer > ~layers.length; layer++) {
				// With check 2 the argument is 2 ^ 0xffffff02 = 0xffffff00, the -256 passed by the
				// other render methods.
				layers[layer].prepare(check ^ 0xffffff02, height, width);
			}
			GammaState.applyGamma(gamma, (byte) -128);
			RasterUtil.setDimensions(width, 0, height);
			int[] pixels = new int[width * height];
			int offset = 0;
			if (check != 2)
				renderFloatColors(null, 127, true, 5, null, true);
			for (int y = 0; ~y > ~height; y++) {
				int[] red;
				int[] green;
				int[] blue;
				if (primaryLayer.monochrome) {
					int[] row = primaryLayer.getMonochromeRow(y, (byte) 113);
					blue = green = red = row;
				} else {
					int[][] rows = primaryLayer.getColourRows(y, 2);
					green = rows[1];
					red = rows[0];
					blue = rows[2];
				}
				int[] alpha;
				if (secondaryLayer.monochrome)
					alpha = secondaryLayer.getMonochromeRow(y, (byte) 87);
				else
					alpha = secondaryLayer.getColourRows(y, 2)[0];
				if (transposed)
					offset = y;
				for (int x = width - 1; ~x <= -1; x--) {
					int r = red[x] >> -1375939740;
					if (r > 255)
						r = 255;
					if (~r > -1)
						r = 0;
					int g = green[x] >> 694159492;
					if (g > 255)
						g = 255;
					if (g < 0)
						g = 0;
					int b = blue[x] >> 2014720708;
					if (~b < -256)
						b = 255;
					int mappedRed = ColourTables.gammaTable[r];
					if (~b > -1)
						b = 0;
					int mappedGreen = ColourTables.gammaTable[g];
					int mappedBlue = ColourTables.gammaTable[b];
					int a;
					// A pixel whose three mapped channels are all 0 gets alpha 0 regardless of
					// secondaryLayer.
					if (mappedRed == 0 && mappedGreen == 0 && mappedBlue == 0)
						a = 0;
					else {
						a = alpha[x] >> 1696702084;
						if (a > 255)
							a = 255;
						if (~a > -1)
							a = 0;
					}
					// The shift counts reduce to 16, 24 and 8, giving a << 24, r << 16, g << 8 and
					// b added together.
					pixels[offset++]
						= mappedBlue + (mappedRed << -643770608) + (a << -2023921384) + (mappedGreen << 2050027976);
					if (transposed)
						offset += -1 + width;
				}
			}
			for (int layer = 0; layers.length > layer; layer++)
				layers[layer].reset((byte) -109);
			return pixels;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("kt.A(" + transposed + ',' + check + ',' + width + ',' + (provider != null ? "{...}" : "null") + ',' + gamma + ',' + height + ',' + (archive != null ? "{...}" : "null") + ')'));
		}
	}

	static int checkCount;

	/**
	 * Reads a layer count, then each encoded operation followed by one unsigned byte per input
	 * naming the layer that feeds it, then three bytes choosing the primary, secondary and
	 * tertiary layers.
	 */
	ProceduralTexture(Buffer buffer) {
		int layerCount = buffer.getUnsignedByte(255);
		int groupCount = 0;
		int regionCount = 0;
		int[][] links = new int[layerCount][];
		layers = new TextureOperation[layerCount];
		for (int layer = 0; ~layerCount < ~layer; layer++) {
			TextureOperation abstractTexture = TextureOperation.decode(buffer);
			if (abstractTexture.getTextureId(20152) >= 0)
				groupCount++;
			if (abstractTexture.getRegionId(29543) >= 0)
				regionCount++;
			int linkCount = abstractTexture.inputs.length;
			links[layer] = new int[linkCount];
			for (int link = 0; link < linkCount; link++)
				links[layer][link] = buffer.getUnsignedByte(255);
			layers[layer] = abstractTexture;
		}
		groupIds = new int[groupCount];
		int groupIndex = 0;
		regionIds = new int[regionCount];
		int regionIndex = 0;
		// Inputs are linked in a second pass so a link may name any layer index, including one
		// decoded later.
		for (int layer = 0; layerCount > layer; layer++) {
			TextureOperation operation = layers[layer];
			int linkCount = operation.inputs.length;
			for (int link = 0; linkCount > link; link++)
				operation.inputs[link] = layers[links[layer][link]];
			int groupId = operation.getTextureId(20152);
			int regionId = operation.getRegionId(29543);
			// Only positive ids are stored; ~regionId < -1 below means regionId > 0.
			if (groupId > 0)
				groupIds[groupIndex++] = groupId;
			if (~regionId < -1)
				regionIds[regionIndex++] = regionId;
			links[layer] = null;
		}
		primaryLayer = layers[buffer.getUnsignedByte(255)];
		secondaryLayer = layers[buffer.getUnsignedByte(255)];
		Object unused = null;
		tertiaryLayer = layers[buffer.getUnsignedByte(255)];
	}

}
