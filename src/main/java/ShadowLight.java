/**
 * Produces a square shadow or glow image for one light and places it on screen from the light's
 * direction. updateLightDirection sets the size, radius and two angles on a 16384-step circle that
 * the builders and drawShadow read, and drops any cached image. isReady then builds shadowImage
 * lazily by mode: 0 reads pixels from EntryLookup.dataCache, 1 renders a shared sphere model with
 * radial gradient textures, and 2 renders a model from GameCaches.archive7. The sphere model, both
 * textures and savedViewport are static and shared by every instance.
 */
final class ShadowLight {

	private static AbstractRasterizer lightTexture;
	
	private static AbstractRasterizer shadowTexture;
	
	private static AbstractModelRenderer shadowModel;
	
	private static int[] savedViewport = new int[4];

	private boolean directional;
	
	private AbstractRasterizer shadowImage;
	
	int lightDistance;
	
	private int posY;
	
	private int spriteId;
	
	private int posZ;
	
	private int mode;
	
	private int posX;
	
	private int shadowColor;
	
	private int strength;
	
	private int size;
	
	private int angleX;
	
	private int angleY;
	
	private int radius;

	/**
	 * lightTexture stays, but it is rebuilt as well because buildShadowTextures tests only
	 * shadowTexture.
	 */
	static final void clearModels() {
		shadowModel = null;
		shadowTexture = null;
	}

	private static final void buildShadowModel(RenderContext context) {
		if (shadowModel == null) {
			ModelData model = new ModelData(580, 1104, 1);
			model.addTexturedFace((short) 1024, (byte) 0, -256, Short.MAX_VALUE, (short) 0, (byte) 0, (short) 0, (short) 1024, (short) 1024, (byte) 0);
			// Vertices 0 and 1 are the poles at heights 128 and -128; each band below adds 23
			// vertices, which the face index arithmetic relies on.
			model.findOrAddVertex(0, 0, -19591, 128);
			model.findOrAddVertex(0, 0, -19591, -128);
			for (int band = 0; band <= 24; band++) {
				int angle = band * 8192 / 24;
				int sinA = TrigTables.sine[angle];
				int cosA = TrigTables.cosine[angle];
				for (int step = 1; step < 24; step++) {
					int stepAngle = step * 8192 / 24;
					int stepHeight = TrigTables.cosine[stepAngle] >> 7;
					// With table values scaled by 2^14, as the >> 14 rotations below assume, two
					// values shifted by 21 or one shifted by 7 give radius 128, matching the
					// poles.
					model.findOrAddVertex(-(TrigTables.sine[stepAngle] * sinA >> 21), TrigTables.sine[stepAngle] * cosA >> 21, -19591, stepHeight);
				}
				if (band > 0) {
					// ringStart indexes this band's first vertex (2 pole slots plus 23 per band)
					// and prevStart the previous band's, so band 1 starts at 25 and joins to 2.
					int ringStart = band * 23 + 2;
					int prevStart = ringStart - 23;
					// The first face fans out from pole 0, the loop adds two triangles per quad
					// between neighbouring rings, and the closing face joins the last vertices to
					// pole 1.
					model.addFace((short) 0, prevStart, (byte) 0, (byte) 0, -1587, (short) 127, ringStart, (byte) 0, 0);
					for (int k = 1; k < 23; k++) {
						int nextPrev = prevStart + 1;
						int nextStart = ringStart + 1;
						model.addFace((short) 0, nextPrev, (byte) 0, (byte) 0, -1587, (short) 127, ringStart, (byte) 0, prevStart);
						model.addFace((short) 0, nextStart, (byte) 0, (byte) 0, -1587, (short) 127, ringStart, (byte) 0, nextPrev);
						prevStart = nextPrev;
						ringStart = nextStart;
					}
					model.addFace((short) 0, prevStart, (byte) 0, (byte) 0, -1587, (short) 127, 1, (byte) 0, ringStart);
				}
			}
			model.vertexLabelCount = model.vertexCount;
			model.cornerSets = null;
			model.tileNodes = null;
			model.regionBounds = null;
			shadowModel = context.createModel(model, 51200, 33, 64, 768);
		}
	}

	public static void releaseResources() {
		shadowModel = null;
		lightTexture = null;
		shadowTexture = null;
		savedViewport = null;
	}

	// Builds 128x128 radial gradients, filling all four quadrants symmetrically.
	private static final void buildShadowTextures(RenderContext context) {
		if (shadowTexture == null) {
			int[] alphaPixels = new int[16384];
			int[] colorPixels = new int[16384];
			for (int row = 0; row < 64; row++) {
				int invRow = 64 - row;
				int invRowSq = invRow * invRow;
				int mirrorRow = 128 - row - 1;
				int rowBase = row * 128;
				int mirrorBase = mirrorRow * 128;
				for (int col = 0; col < 64; col++) {
					int invCol = 64 - col;
					int invColSq = invCol * invCol;
					int mirrorCol = 128 - col - 1;
					// This is (256 - d²/16) * 2 with d² = invCol² + invRow², clamped to 0..255:
					// the corner (64, 64) gives -512, clamped to 0; the centre (1, 1) gives 512,
					// clamped to 255; it reaches 0 at distance 64.
					int intensity = (256 - ((invColSq + invRowSq) << 8) / 4096) * 16 * 192 / 1536;
					if (intensity < 0)
						intensity = 0;
					else if (intensity > 255)
						intensity = 255;
					int half = intensity / 2;
					// The colour texture holds intensity in the red channel of an opaque pixel;
					// the alpha texture is white with alpha 127 - intensity/2, so 0 at the centre
					// and 127 at the rim.
					int colorArgb = 0xff000000 | intensity << 16;
					colorPixels[mirrorBase + mirrorCol] = colorArgb;
					colorPixels[mirrorBase + col] = colorArgb;
					colorPixels[rowBase + mirrorCol] = colorArgb;
					colorPixels[rowBase + col] = colorArgb;
					int alphaArgb = (127 - half << 24) | 0xffffff;
					alphaPixels[mirrorBase + mirrorCol] = alphaArgb;
					alphaPixels[mirrorBase + col] = alphaArgb;
					alphaPixels[rowBase + mirrorCol] = alphaArgb;
					alphaPixels[rowBase + col] = alphaArgb;
				}
			}
			shadowTexture = context.createRasterizerChecked(128, 128, (byte) -48, colorPixels, 0, 128);
			lightTexture = context.createRasterizerChecked(128, 128, (byte) -48, alphaPixels, 0, 128);
		}
	}

	ShadowLight(int mode, int spriteId, int posX, int posY, int posZ, int strength, int shadowColor, boolean directional) {
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		this.directional = directional;
		this.spriteId = spriteId;
		this.shadowColor = shadowColor;
		this.strength = strength;
		this.mode = mode;
	}

	final boolean isReady(RenderContext context, ShadowLight other) {
		if (shadowImage == null && !prepareImage(context, other))
			return false;
		return true;
	}

	final boolean updateLightDirection(int targetX, int targetY, int targetZ, int maxSize) {
		int dirX;
		int dirY;
		int dirZ;
		// A point light measures from its position to the target; a directional light uses its
		// position as the direction and a distance of 2^30 - 1.
		if (!directional) {
			int dx = posX - targetX;
			int dy = posY - targetY;
			int dz = posZ - targetZ;
			lightDistance = (int) Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (lightDistance == 0)
				lightDistance = 1;
			dirX = (dx << 8) / lightDistance;
			dirY = (dy << 8) / lightDistance;
			dirZ = (dz << 8) / lightDistance;
		} else {
			lightDistance = 1073741823;
			dirX = posX;
			dirY = posY;
			dirZ = posZ;
		}
		// len is 256 times the vector's length, so (dir << 16) / len rescales to length 256: dx =
		// 300, dz = 400 gives distance 500, dir (153, 0, 204), len 65280 and dirX 153.
		int len = (int) (Math.sqrt((double) (dirX * dirX + dirY * dirY + dirZ * dirZ)) * 256.0);
		if (len > 128) {
			dirX = (dirX << 16) / len;
			dirY = (dirY << 16) / len;
			dirZ = (dirZ << 16) / len;
			// Directional lights divide by 1024 instead of the distance; strength 100, maxSize 256
			// and distance 500 give radius 51, and a direction shorter than half a unit gives 0,
			// which the check below rejects.
			radius = strength * maxSize / (directional ? 1024 : lightDistance);
		} else
			radius = 0;
		if (radius < 8) {
			shadowImage = null;
			return false;
		}
		int computedRadius = BitMath.nextPowerOfTwo(109, radius);
		if (computedRadius > maxSize)
			computedRadius = ValueDefinition.smearBits(false, maxSize);
		if (computedRadius > 512)
			computedRadius = 512;
		if (computedRadius != size)
			size = computedRadius;
		// 2607.5945876176133 is 16384 / 2π, converting radians to the 16384-step circle, and &
		// 16383 wraps negative results into 0..16383.
		angleX = (int) (Math.asin((double) ((float) dirY / 256.0F)) * 2607.5945876176133) & 16383;
		angleY = (int) (Math.atan2((double) dirX, (double) (-dirZ)) * 2607.5945876176133) & 16383;
		shadowImage = null;
		return true;
	}

	private final void renderShadowImage(RenderContext context, ShadowLight other) {
		buildShadowModel(context);
		buildShadowTextures(context);
		context.K(savedViewport);
		context.KA(0, 0, size, size);
		context.ya();
		context.aa(0, 0, size, size, 0xff000000 | shadowColor, 0);
		int offX = 0;
		int offY = 0;
		// With no other light the offset is (0, 0, 256); otherwise it is a directional light's
		// negated position or the vector from this light to the point light.
		int offZ = 256;
		if (other != null)
			if (other.directional) {
				offX = -other.posX;
				offY = -other.posY;
				offZ = -other.posZ;
			} else {
				offX = other.posX - posX;
				offY = other.posY - posY;
				offZ = other.posZ - posZ;
			}
		// The offset is rotated by angleX in the Y-Z plane and then by angleY in the X-Z plane, in
		// 14-bit fixed point.
		if (angleX != 0) {
			int sin = TrigTables.sine[angleX];
			int cos = TrigTables.cosine[angleX];
			int tmp = (offY * cos - offZ * sin) >> 14;
			offZ = (offY * sin + offZ * cos) >> 14;
			offY = tmp;
		}
		if (angleY != 0) {
			int sin = TrigTables.sine[angleY];
			int cos = TrigTables.cosine[angleY];
			int tmp = (offZ * sin + offX * cos) >> 14;
			offZ = (offZ * cos - offX * sin) >> 14;
			offX = tmp;
		}
		AbstractModelRenderer model = shadowModel.createCopy((byte) 0, 51200, true);
		model.aa((short) 0, (short) spriteId);
		context.xa(1.0F);
		context.ZA(16777215, 1.0F, 1.0F, offX, offY, offZ);
		int scale = (1024 * size) / (model.RA() - model.V());
		if (shadowColor != 0)
			scale = scale * 13 / 16;
		context.DA(size / 2, size / 2, scale, scale);
		context.setModelTransform(context.createTransform());
		ModelTransform transform = context.createTransform();
		transform.setTranslation(0, 0, context.i() - model.HA());
		model.bindBuffer(transform, null, 1024, 1);
		// The light texture is drawn at 13/16 of size and centred: size 64 gives drawSize 52 and
		// offset 6.
		int drawSize = size * 13 / 16;
		int drawOffset = (size - drawSize) / 2;
		lightTexture.drawLineEx(drawOffset, drawOffset, drawSize, drawSize, 0, 0xff000000 | shadowColor, 1);
		shadowImage = context.createRasterizer(0, 0, size, size, true);
		context.ya();
		context.aa(0, 0, size, size, 0, 0);
		shadowTexture.drawLineEx(0, 0, size, size, 1, 0, 0);
		shadowImage.fillPixels(0, 0, 0);
		context.KA(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
	}

	final void clearCache() {
		shadowImage = null;
	}

	private final boolean prepareImage(RenderContext context, ShadowLight other) {
		if (shadowImage == null) {
			// Mode 0 builds only when the data cache has the sprite's region; a mode outside 0 to
			// 2 never builds, so isReady stays false for it.
			if (mode == 0) {
				if (EntryLookup.dataCache.hasRegion(spriteId, -9396)) {
					int[] pixels = EntryLookup.dataCache.readRegionCounts(spriteId, 0.7F, 13049, size, size, false);
					shadowImage = context.createRasterizerChecked(size, size, (byte) -48, pixels, 0, size);
				}
			} else if (mode == 2)
				renderModelShadow(context, other);
			else if (mode == 1)
				renderShadowImage(context, other);
		}
		if (shadowImage == null)
			return false;
		return true;
	}

	final void drawShadow(RenderContext context, int offsetY, int offsetX, int height, int width, int viewAngleX, int viewAngleY) {
		if (shadowImage != null) {
			// Relative angles are wrapped into -8191..8192: angleX 100 against view 16300 gives
			// (100 - 16300) & 16383 = 184.
			int relAngleX = angleX - viewAngleX & 16383;
			int relAngleY = angleY - viewAngleY & 16383;
			if (relAngleY > 8192)
				relAngleY -= 16384;
			if (relAngleX > 8192)
				relAngleX -= 16384;
			// A relative angle of 4096 shifts the image by a full width; width 512, radius 64 and
			// angle 184 give drawX 23 + 224 = 247, and drawY uses width too with the opposite
			// sign.
			int drawX = relAngleX * width / 4096 + (width - radius) / 2;
			int drawY = relAngleY * width / -4096 + (height - radius) / 2;
			// The radius-by-radius square is drawn only if it overlaps the width-by-height area.
			if (drawX < width && drawX + radius > 0 && drawY < height && drawY + radius > 0)
				shadowImage.drawLine(drawY + offsetY, offsetX + drawX, radius, radius);
		}
	}

	private final void renderModelShadow(RenderContext context, ShadowLight other) {
		ModelData model = ScriptStreamLoader.loadBuffer(true, 0, spriteId, GameCaches.archive7);
		// If the model is not loaded yet, shadowImage stays null, so prepareImage reports false
		// and a later call tries again.
		if (model != null) {
			context.K(savedViewport);
			context.KA(0, 0, size, size);
			context.aa(0, 0, size, size, 0, 0);
			int offX = 0;
			int offY = 0;
			int offZ = 256;
			// Unlike renderShadowImage, a point light here gives the vector from the other light
			// to this one, and the rotations below use the negated angles.
			if (other != null)
				if (other.directional) {
					offX = -other.posX;
					offY = -other.posY;
					offZ = -other.posZ;
				} else {
					offX = posX - other.posX;
					offY = posY - other.posY;
					offZ = posZ - other.posZ;
				}
			if (angleX != 0) {
				int negAngle = -angleX & 16383;
				int sin = TrigTables.sine[negAngle];
				int cos = TrigTables.cosine[negAngle];
				int tmp = (offY * cos - offZ * sin) >> 14;
				offZ = (offY * sin + offZ * cos) >> 14;
				offY = tmp;
			}
			if (angleY != 0) {
				int negAngle = -angleY & 16383;
				int sin = TrigTables.sine[negAngle];
				int cos = TrigTables.cosine[negAngle];
				int tmp = (offZ * sin + offX * cos) >> 14;
				offZ = (offZ * cos - offX * sin) >> 14;
				offX = tmp;
			}
			context.xa(1.0F);
			context.ZA(16777215, 1.0F, 1.0F, offX, offY, offZ);
			AbstractModelRenderer modelRenderer = context.createModel(model, 2048, 0, 64, 768);
			int modelWidth = modelRenderer.RA() - modelRenderer.V();
			int modelHeight = modelRenderer.EA() - modelRenderer.fa();
			int maxSize = modelWidth > modelHeight ? modelWidth : modelHeight;
			int scale = (1024 * size) / maxSize;
			context.DA(size / 2, size / 2, scale, scale);
			context.setModelTransform(context.createTransform());
			ModelTransform transform = context.getProjectionTransform();
			transform.setTranslation(0, 0, context.i() - modelRenderer.HA());
			modelRenderer.bindBuffer(transform, null, context.i(), 1);
			shadowImage = context.createRasterizer(0, 0, size, size, true);
			shadowImage.fillPixels(0, 0, 3);
			context.KA(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
		}
	}
}
