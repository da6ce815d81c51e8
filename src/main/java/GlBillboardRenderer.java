/*
 * Draws a list of particles as camera-facing quads through a native OpenGL binding, and also
 * builds the OpenGL render context. drawSprites works out an integer depth key for each particle
 * from the camera matrix. It then walks the list again in runs that share the same offsetY and
 * additive flag, bucket-sorting each run by depth into bucketSprites, with overflowSprites holding
 * what full buckets spill. emitBillboards turns the buckets, highest key first, into 24-byte
 * vertices and uploads them to geometryBuffer, whose descriptors initBuffers must create first.
 * setupState or prepareState save the light level and change GL state before drawing, and
 * restoreState undoes those changes afterwards.
 */
import jaggl.OpenGL;

import java.awt.Canvas;

final class GlBillboardRenderer {
	/** A table ResourceCache3.clearAll drops with the other render tables (nothing else in the first commit uses it). */
	static Object slot;
	/**
	 * Set to null by releaseStatics together with bitBuffer and boundedValue; nothing else here
	 * reads it.
	 */
	static AbstractRasterizer rasterizer;
	static BitBuffer bitBuffer = new BitBuffer(9, -1);
	static BoundedValue boundedValue = new BoundedValue(60, 2);
	/**
	 * Call counters that are only incremented here, one each in createRenderer, drawSprites,
	 * prepareState, setupState, initBuffers, restoreState and emitBillboards.
	 */
	static int createCount;
	static int drawCount;
	static int prepareCount;
	static int setupCount;
	/**
	 * Set to 58 by releaseStatics, and only when its argument is not 16385.
	 */
	static int lastResetArg;
	static int initCount;
	static int restoreCount;
	static int billboardCount;
	/**
	 * Staging bytes for one run of quads; emitBillboards rewinds it to position 0 before refilling
	 * it, so nothing carries over between runs.
	 */
	private VertexDataBuffer buffer;
	/**
	 * Built by initBuffers over geometryBuffer at byte offsets 8 for position (3 floats), 0 for uv
	 * (2 floats) and 20 for color (4 bytes), which matches the per-vertex write order in
	 * emitBillboards.
	 */
	private TextureDescriptor positionDescriptor;
	private TextureDescriptor uvDescriptor;

	private TextureDescriptor colorDescriptor;
	/**
	 * 64 spill lists of up to 768 sprites each; list k belongs to the bucket whose count was
	 * raised to 65 + k.
	 */
	private Particle[][] overflowSprites;

	/**
	 * 1600 buckets of 64 direct slots each, indexed by the scaled depth key.
	 */
	private Particle[][] bucketSprites;
	/**
	 * Drops the static rasterizer, boundedValue and bitBuffer references; the argument only
	 * decides whether lastResetArg is also set.
	 */
	public static void releaseStatics(int i) {
		rasterizer = null;
		if (i != 16385)
			lastResetArg = 58;
		boundedValue = null;
		bitBuffer = null;
	}

	/**
	 * Throws a RuntimeException unless both library checks pass and gl.init returns a non-zero
	 * handle. Every RuntimeException, including these, is rethrown through ErrorReporter.wrap with
	 * a summary of the arguments in which objects appear only as null or {...}. On success it
	 * returns a GlToolkit built over the native handle and configured with 262144.
	 */
	static final RenderContext createRenderer(GroupCache group, boolean checkLibraries, int samples, Canvas canvas, DataProvider provider) {
		try {
			createCount++;
			if (!ByteRenderState2.hasRequiredLibraries(checkLibraries))
				throw new RuntimeException("");
			if (!NativeLibraries.isClassNamed("jaggl", (byte) -72))
				throw new RuntimeException("");
			OpenGL gl = new OpenGL();
			long init = gl.init(canvas, 8, 8, 8, 24, 0, samples);
			if (init == 0L)
				throw new RuntimeException("");
			GlToolkit sub = new GlToolkit(gl, canvas, init, provider,
					group, samples);
			sub.configure(262144);
			return sub;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "eba.D("
					+ (group != null ? "{...}" : "null") + ',' + checkLibraries
					+ ',' + samples + ',' + (canvas != null ? "{...}" : "null")
					+ ',' + (provider != null ? "{...}" : "null") + ')');
		}
	}
	/**
	 * Scratch space for the 16 floats that glGetFloatv fills on each emitBillboards call.
	 */
	private float[] modelView = new float[16];
	/**
	 * MathUtil.bitLength of 1600; it is subtracted when a wide depth range is shifted down to fit
	 * the buckets.
	 */
	private int bucketShift;
	/**
	 * Number of overflow lists handed out in the current run, from 0 to 64; it is reset at the
	 * start of each pass.
	 */
	private int overflowBucketCount;

	/**
	 * Depth key of each particle in list order. The second walk reads them back by index, so the
	 * list must not change between the two walks.
	 */
	private int[] depthKeys;


	private int[] overflowCounts;
	/**
	 * A value from 0 to 64 is a plain fill level; 65 + k means the bucket is full and spills into
	 * overflow list k.
	 */
	private int[] bucketCounts;

	private VertexBuffer geometryBuffer;

	GlBillboardRenderer() {
		// The sizes line up with depthKeys: 786336 bytes hold 8191 quads of 4 vertices at 24 bytes
		// each.
		buffer = new VertexDataBuffer(786336);
		bucketShift = MathUtil.bitLength(1600, (byte) -37);
		overflowSprites = new Particle[64][768];
		overflowBucketCount = 0;
		overflowCounts = new int[64];
		bucketCounts = new int[1600];
		depthKeys = new int[8191];
		bucketSprites = new Particle[1600][64];
	}

	/**
	 * Does nothing when context.cameraMatrix is null; otherwise it sets up state, sorts and draws
	 * every particle in scene.particles, and restores state.
	 */
	final void drawSprites(HardwareToolkit context, int variant, int layer,
			SceneHelper scene) {
		try {
			drawCount++;
			if (context.cameraMatrix != null) {
				// A layer of 0 or more goes to setupState with the flag that keeps uvDescriptor; a
				// negative layer goes to prepareState. Worked case: variant 8902 gives 8902 ^
				// 0x2286 = 64, the value prepareState checks for, and it also skips the variant
				// check below.
				if (layer >= 0)
					setupState(context, -757082420, layer);
				else
					prepareState(context, variant ^ 0x2286);
				// The third row of the camera matrix; the depth key is its dot product with the
				// particle position plus m23, cast to int.
				float matrixA = context.cameraMatrix.m20;
				float matrixB = context.cameraMatrix.m21;
				float matrixC = context.cameraMatrix.m22;
				float matrixD = context.cameraMatrix.m23;
				try {
					int count = 0;
					int minDepth = Integer.MAX_VALUE;
					int maxDepth = 0;
					ParticleNode head = scene.particles.sentinel;
					if (variant != 8902)
						setupState(null, -127, 52);
					for (ParticleNode node = head.next; node != head; node = 
							 node.next) {
						Particle sprite = (Particle) node;
						// Java uses only the low five bits of an int shift count, so all three
						// shifts here are by 12, taking the fixed-point coordinates down to whole
						// units.
						int depth = (int) (matrixB * (sprite.frame >> 512288972)
								+ (sprite.offsetX >> -602213396) * matrixA
								+ (sprite.depth >> -50625812) * matrixC + matrixD);
						depthKeys[count++] = depth;
						if (maxDepth < depth)
							maxDepth = depth;
						// The condition ~minDepth < ~depth holds exactly when depth < minDepth.
						if (~minDepth < ~depth)
							minDepth = depth;
					}
					int range = maxDepth - minDepth;
					int shift;
					// Scale the depth range down so it fits into at most 1600 buckets
					if (2 + range > 1600) {
						// With shift = 1 + bitLength(range) - bucketShift, keys are shifted right
						// and range becomes the shifted span plus 2 buckets.
						shift = 1 + MathUtil.bitLength(range, (byte) -37)
								+ -bucketShift;
						range = (range >> shift) - -2;
					} else {
						// Example: keys from 100 to 900 give range 802 with shift 0, so each key k
						// lands in bucket k - 100, from 0 to 800.
						range += 2;
						shift = 0;
					}
					ParticleNode node = head.next;
					int index = 0;
					int lastOffsetY = -2;
					boolean lastFlag = true;
					// Starts at 1 so that the first sprite of each pass sets the run's offsetY and
					// flag.
					int resetGroup = 1;
					// Each pass draws a run of sprites sharing the same texture and flag
					while (head != node) {
						overflowBucketCount = 0;
						// The condition ~bucket > ~range means bucket < range. Scaled keys always
						// fall below range, so clearing only those counts is enough.
						for (int bucket = 0; ~bucket > ~range; bucket++)
							bucketCounts[bucket] = 0;
						for (int bucket = 0; bucket < 64; bucket++)
							overflowCounts[bucket] = 0;
						for (; node != head; node = node.next) {
							Particle sprite = (Particle) node;
							if (resetGroup != 0) {
								resetGroup = 0;
								lastFlag = !sprite.additive;
								lastOffsetY = sprite.offsetY;
							}
							// The condition index > 0 skips this check for the very first sprite.
							// On a change of offsetY or additive flag, the loop breaks without
							// advancing node, so that sprite opens the next pass.
							if (~index < -1
									&& (lastOffsetY != sprite.offsetY || lastFlag != !sprite.additive)) {
								resetGroup = 1;
								break;
							}
							int bucket = depthKeys[index++] + -minDepth >> shift;
							// The condition is bucket < 1600. Inside it, ~bucketCounts[bucket] >
							// -65 means fewer than 64 sprites are in the bucket.
							if (~bucket > -1601)
								if (~bucketCounts[bucket] > -65)
									bucketSprites[bucket][bucketCounts[bucket]++] = sprite;
								else {
									// A full bucket spills into one of 64 overflow lists;
									// its count then encodes the overflow list index
									if (~bucketCounts[bucket] == -65) {
										// When all 64 overflow lists are taken, the sprite is left
										// out of this run.
										if (overflowBucketCount == 64)
											continue;
										// Example: if two buckets have already spilled, this
										// bucket's count becomes 64 + 2 + 1 = 67 and it uses
										// overflow list 2.
										bucketCounts[bucket] += overflowBucketCount++ + 1;
									}
									overflowSprites[bucketCounts[bucket]
											- 64 - 1][overflowCounts[-1
											+ bucketCounts[bucket] - 64]++] = sprite;
								}
						}
						// The run's offsetY is passed as texture unit 0's texture; a negative
						// value becomes -1.
						if (lastOffsetY >= 0)
							context.setTexture(0, lastOffsetY);
						else
							context.setTexture(0, -1);
						// Non-additive runs need context.lightLevel to equal the level saved
						// before drawing, and additive runs need 1.0; xa is called only when the
						// current value differs.
						if (lastFlag) {
							if (context.lightLevel != OverlayType.savedLightLevel)
								context.xa(OverlayType.savedLightLevel);
						} else if (context.lightLevel != 1.0F)
							context.xa(1.0F);
						// range is passed as the number of buckets to scan.
						emitBillboards(context, range, (byte) 111);
					}
				} catch (Exception e) {
					// Rendering errors are ignored; the state is still restored below
				}
				// Code 90 gives setDepthState(0, true) and keeps overflowCounts; this runs even
				// when the sorting loop threw.
				restoreState((byte) 90, context);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "eba.F(" + (context != null ? "{...}" : "null") + ',' + variant + ',' + layer + ',' + (scene != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Scans buckets from count - 1 down to 0. Within each bucket it writes the direct slots in
	 * reverse insertion order, then that bucket's overflow list in reverse.
	 */
	private final void emitBillboards(HardwareToolkit context, int count, byte tag) {
		int probe = 9 / ((tag - 73) / 35);
		// Reads 16 floats into modelView; 2982 is GL_MODELVIEW_MATRIX, and this column-major array
		// puts the first matrix row at indices 0, 4, 8 and the second at 1, 5, 9.
		OpenGL.glGetFloatv(2982, modelView, 0);
		billboardCount++;
		float m00 = modelView[0];
		float m10 = modelView[4];
		float m20 = modelView[8];
		float m01 = modelView[1];
		float m11 = modelView[5];
		float m21 = modelView[9];
		// Camera-facing corner offsets built from the model-view matrix
		float sumX = m00 + m01;
		float sumY = m11 + m10;
		float sumZ = m21 + m20;
		float diffX = m00 - m01;
		float diffY = -m11 + m10;
		float diffZ = m20 - m21;
		// The neg values are the negated diff values. With rows a and b, the quad corners lie at
		// -(a+b), a-b, a+b and b-a, scaled by width, so the quad stays in the view plane.
		float negX = -m00 + m01;
		float negY = m11 - m10;
		buffer.position = 0;
		float negZ = -m20 + m21;
		float offX;
		float offY;
		float offZ;
		int width;
		byte byte1;
		byte byte2;
		byte byte3;
		byte byte4;
		// The two branches differ only in writing floats with writeFloatReversed instead of
		// writeFloat.
		if (!context.alternateByteOrder) {
			for (int bucket = -1 + count; bucket >= 0; bucket--) {
				// Direct slots hold at most 64, so any count of 65 or above means 64 direct
				// sprites plus an overflow list.
				int spriteCount = bucketCounts[bucket] <= 64 ? bucketCounts[bucket] : 64;
				if (spriteCount > 0) {
					for (int index = spriteCount - 1; index >= 0; index--) {
						Particle sprite = bucketSprites[bucket][index];
						int spriteHeight = sprite.height;
						// Color bytes are taken from height in the order bits 16-23, 8-15, 0-7,
						// then the top byte; after masking, the shifts are 16, 8 and 24.
						byte1 = (byte) (spriteHeight >> 890465168);
						byte2 = (byte) (spriteHeight >> 1682156648);
						byte3 = (byte) spriteHeight;
						byte4 = (byte) (spriteHeight >>> -1495461192);
						// Each of these shifts reduces to 12; width acts as the half-size of the
						// quad.
						offX = sprite.offsetX >> 597028556;
						offY = sprite.frame >> -559150772;
						offZ = sprite.depth >> 1361650956;
						width = sprite.width >> -171310004;
						// Each vertex is uv (8 bytes), position (12 bytes) and color (4 bytes), 24
						// bytes in all; the corners carry uv (0,0), (1,0), (1,1), (0,1).
						buffer.writeFloat(0.0F, -1);
						buffer.writeFloat(0.0F, -1);
						buffer.writeFloat(sumX * -width + offX, -1);
						buffer.writeFloat(offY + -width * sumY, -1);
						buffer.writeFloat(sumZ * -width + offZ, -1);
						buffer.putByte(byte1, 255);
						buffer.putByte(byte2, 255);
						buffer.putByte(byte3, 255);
						buffer.putByte(byte4, 255);
						buffer.writeFloat(1.0F, -1);
						buffer.writeFloat(0.0F, -1);
						buffer.writeFloat(offX + diffX * width, -1);
						buffer.writeFloat(offY + width * diffY, -1);
						buffer.writeFloat(offZ + width * diffZ, -1);
						buffer.putByte(byte1, 255);
						buffer.putByte(byte2, 255);
						buffer.putByte(byte3, 255);
						buffer.putByte(byte4, 255);
						buffer.writeFloat(1.0F, -1);
						buffer.writeFloat(1.0F, -1);
						buffer.writeFloat(offX + width * sumX, -1);
						buffer.writeFloat(sumY * width + offY, -1);
						buffer.writeFloat(offZ + sumZ * width, -1);
						buffer.putByte(byte1, 255);
						buffer.putByte(byte2, 255);
						buffer.putByte(byte3, 255);
						buffer.putByte(byte4, 255);
						buffer.writeFloat(0.0F, -1);
						buffer.writeFloat(1.0F, -1);
						buffer.writeFloat(offX + negX * width, -1);
						buffer.writeFloat(offY + negY * width, -1);
						buffer.writeFloat(offZ + width * negZ, -1);
						buffer.putByte(byte1, 255);
						buffer.putByte(byte2, 255);
						buffer.putByte(byte3, 255);
						buffer.putByte(byte4, 255);
					}
					if (bucketCounts[bucket] > 64) {
						// Undoes the 65 + k encoding to get overflow list k.
						int overflowBucket = bucketCounts[bucket] - 64 - 1;
						for (int overflowIndex = overflowCounts[overflowBucket] - 1;
								~overflowIndex <= -1; overflowIndex--) {
							Particle sprite = overflowSprites[overflowBucket][overflowIndex];
							int spriteHeight = sprite.height;
							byte1 = (byte) (spriteHeight >> -120492336);
							byte2 = (byte) (spriteHeight >> -837380216);
							byte3 = (byte) spriteHeight;
							byte4 = (byte) (spriteHeight >>> -1904851624);
							offX = sprite.offsetX >> -328337588;
							offY = sprite.frame >> 990496332;
							offZ = sprite.depth >> -757082420;
							width = sprite.width >> -1496513716;
							buffer.writeFloat(0.0F, -1);
							buffer.writeFloat(0.0F, -1);
							buffer.writeFloat(offX + -width * sumX, -1);
							buffer.writeFloat(sumY * -width + offY, -1);
							buffer.writeFloat(offZ + sumZ * -width, -1);
							buffer.putByte(byte1, 255);
							buffer.putByte(byte2, 255);
							buffer.putByte(byte3, 255);
							buffer.putByte(byte4, 255);
							buffer.writeFloat(1.0F, -1);
							buffer.writeFloat(0.0F, -1);
							buffer.writeFloat(offX + width * diffX, -1);
							buffer.writeFloat(width * diffY + offY, -1);
							buffer.writeFloat(diffZ * width + offZ, -1);
							buffer.putByte(byte1, 255);
							buffer.putByte(byte2, 255);
							buffer.putByte(byte3, 255);
							buffer.putByte(byte4, 255);
							buffer.writeFloat(1.0F, -1);
							buffer.writeFloat(1.0F, -1);
							buffer.writeFloat(offX + sumX * width, -1);
							buffer.writeFloat(offY + sumY * width, -1);
							buffer.writeFloat(sumZ * width + offZ, -1);
							buffer.putByte(byte1, 255);
							buffer.putByte(byte2, 255);
							buffer.putByte(byte3, 255);
							buffer.putByte(byte4, 255);
							buffer.writeFloat(0.0F, -1);
							buffer.writeFloat(1.0F, -1);
							buffer.writeFloat(offX + width * negX, -1);
							buffer.writeFloat(width * negY + offY, -1);
							buffer.writeFloat(offZ + negZ * width, -1);
							buffer.putByte(byte1, 255);
							buffer.putByte(byte2, 255);
							buffer.putByte(byte3, 255);
							buffer.putByte(byte4, 255);
						}
					}
				}
			}
		} else {
			for (int bucket = count - 1; bucket >= 0; bucket--) {
				// Same as the other branch: ~count < -65 means count > 64, which caps the direct
				// slots at 64.
				int spriteCount = ~bucketCounts[bucket] < -65 ? 64 : bucketCounts[bucket];
				if (spriteCount > 0) {
					for (int index = -1 + spriteCount; ~index <= -1; index--) {
						Particle sprite = bucketSprites[bucket][index];
						int spriteHeight = sprite.height;
						byte1 = (byte) (spriteHeight >> -1457048816);
						byte2 = (byte) (spriteHeight >> -97527832);
						byte3 = (byte) spriteHeight;
						byte4 = (byte) (spriteHeight >>> -1410758152);
						offX = sprite.offsetX >> 1207373612;
						offY = sprite.frame >> -8481748;
						offZ = sprite.depth >> 1232390828;
						width = sprite.width >> -1045409396;
						buffer.writeFloatReversed(0.0F, false);
						buffer.writeFloatReversed(0.0F, false);
						buffer.writeFloatReversed(sumX * -width + offX, false);
						buffer.writeFloatReversed(-width * sumY + offY, false);
						buffer.writeFloatReversed(offZ + -width * sumZ, false);
						buffer.putByte(byte1, 255);
						buffer.putByte(byte2, 255);
						buffer.putByte(byte3, 255);
						buffer.putByte(byte4, 255);
						buffer.writeFloatReversed(1.0F, false);
						buffer.writeFloatReversed(0.0F, false);
						buffer.writeFloatReversed(width * diffX + offX, false);
						buffer.writeFloatReversed(diffY * width + offY, false);
						buffer.writeFloatReversed(width * diffZ + offZ, false);
						buffer.putByte(byte1, 255);
						buffer.putByte(byte2, 255);
						buffer.putByte(byte3, 255);
						buffer.putByte(byte4, 255);
						buffer.writeFloatReversed(1.0F, false);
						buffer.writeFloatReversed(1.0F, false);
						buffer.writeFloatReversed(offX + width * sumX, false);
						buffer.writeFloatReversed(sumY * width + offY, false);
						buffer.writeFloatReversed(offZ + sumZ * width, false);
						buffer.putByte(byte1, 255);
						buffer.putByte(byte2, 255);
						buffer.putByte(byte3, 255);
						buffer.putByte(byte4, 255);
						buffer.writeFloatReversed(0.0F, false);
						buffer.writeFloatReversed(1.0F, false);
						buffer.writeFloatReversed(width * negX + offX, false);
						buffer.writeFloatReversed(negY * width + offY, false);
						buffer.writeFloatReversed(negZ * width + offZ, false);
						buffer.putByte(byte1, 255);
						buffer.putByte(byte2, 255);
						buffer.putByte(byte3, 255);
						buffer.putByte(byte4, 255);
					}
					if (bucketCounts[bucket] > 64) {
						int overflowBucket = -64 + (bucketCounts[bucket] - 1);
						for (int overflowIndex = -1
								+ overflowCounts[overflowBucket];
								overflowIndex >= 0; overflowIndex--) {
							Particle sprite = overflowSprites[overflowBucket][overflowIndex];
							int spriteHeight = sprite.height;
							byte1 = (byte) (spriteHeight >> 667267120);
							byte2 = (byte) (spriteHeight >> 93714664);
							byte3 = (byte) spriteHeight;
							byte4 = (byte) (spriteHeight >>> -661302056);
							offX = sprite.offsetX >> 1638706540;
							offY = sprite.frame >> -1856815060;
							offZ = sprite.depth >> -1906245140;
							width = sprite.width >> 536048492;
							buffer.writeFloatReversed(0.0F, false);
							buffer.writeFloatReversed(0.0F, false);
							buffer.writeFloatReversed(-width * sumX + offX, false);
							buffer.writeFloatReversed(-width * sumY + offY, false);
							buffer.writeFloatReversed(offZ + sumZ * -width, false);
							buffer.putByte(byte1, 255);
							buffer.putByte(byte2, 255);
							buffer.putByte(byte3, 255);
							buffer.putByte(byte4, 255);
							buffer.writeFloatReversed(1.0F, false);
							buffer.writeFloatReversed(0.0F, false);
							buffer.writeFloatReversed(offX + width * diffX, false);
							buffer.writeFloatReversed(diffY * width + offY, false);
							buffer.writeFloatReversed(diffZ * width + offZ, false);
							buffer.putByte(byte1, 255);
							buffer.putByte(byte2, 255);
							buffer.putByte(byte3, 255);
							buffer.putByte(byte4, 255);
							buffer.writeFloatReversed(1.0F, false);
							buffer.writeFloatReversed(1.0F, false);
							buffer.writeFloatReversed(width * sumX + offX, false);
							buffer.writeFloatReversed(width * sumY + offY, false);
							buffer.writeFloatReversed(offZ + sumZ * width, false);
							buffer.putByte(byte1, 255);
							buffer.putByte(byte2, 255);
							buffer.putByte(byte3, 255);
							buffer.putByte(byte4, 255);
							buffer.writeFloatReversed(0.0F, false);
							buffer.writeFloatReversed(1.0F, false);
							buffer.writeFloatReversed(offX + width * negX, false);
							buffer.writeFloatReversed(negY * width + offY, false);
							buffer.writeFloatReversed(width * negZ + offZ, false);
							buffer.putByte(byte1, 255);
							buffer.putByte(byte2, 255);
							buffer.putByte(byte3, 255);
							buffer.putByte(byte4, 255);
						}
					}
				}
			}
		}
		// The condition means position != 0, so an empty run uploads and draws nothing. The vertex
		// count is position / 24; for example, 10 quads give 960 bytes and 40 vertices.
		if (~buffer.position != -1) {
			geometryBuffer.upload(buffer.data, (byte) -75,
					buffer.position, 24);
			context.setVertexAttributes(null, positionDescriptor, colorDescriptor, uvDescriptor, 15063);
			context.drawArrays((byte) 35, 7, buffer.position / 24, 0);
		}
	}

	/**
	 * Re-enables lights 16384 and 16385 (GL_LIGHT0 and GL_LIGHT1), turned off by both setup
	 * methods, and restores OverlayType.savedLightLevel if the context has moved away from it.
	 */
	private final void restoreState(byte code, HardwareToolkit context) {
		context.setDepthState(code ^ 0x5a, true);
		if (code != 90)
			overflowCounts = null;
		restoreCount++;
		OpenGL.glEnable(16384);
		OpenGL.glEnable(16385);
		if (OverlayType.savedLightLevel != context.lightLevel)
			context.xa(OverlayType.savedLightLevel);
	}

	/**
	 * Saves the current light level, sets blend mode 1, and turns off both lights and the depth
	 * state. A flag other than 64 also calls restoreState with a null context.
	 */
	private final void prepareState(HardwareToolkit context, int flag) {
		prepareCount++;
		OverlayType.savedLightLevel = context.lightLevel;
		context.setBlendMode(1);
		OpenGL.glDisable(16384);
		if (flag != 64)
			restoreState((byte) -100, null);
		OpenGL.glDisable(16385);
		context.setDepthState(0, false);
		OpenGL.glNormal3f(0.0F, -1.0F, 0.0F);
	}

	/**
	 * Saves the light level and enables the given layer before turning off lights and the depth
	 * state; any flag other than -757082420 clears uvDescriptor.
	 */
	private final void setupState(HardwareToolkit context, int flag, int layer) {
		OverlayType.savedLightLevel = context.lightLevel;
		if (flag != -757082420)
			uvDescriptor = null;
		setupCount++;
		context.setLayer((byte) 112, layer);
		context.setLayerEnabled(true);
		OpenGL.glDisable(16384);
		OpenGL.glDisable(16385);
		context.setDepthState(0, false);
		OpenGL.glNormal3f(0.0F, -1.0F, 0.0F);
	}

	/**
	 * Must run before drawing, because emitBillboards uploads to geometryBuffer and binds these
	 * descriptors. The buffer has a 24-byte stride, and 196584 equals 8191 × 24.
	 */
	final void initBuffers(HardwareToolkit context, int i) {
		geometryBuffer = context.createVertexBuffer(24, 196584, null, true, true);
		initCount++;
		uvDescriptor = new TextureDescriptor(geometryBuffer, 5126, 2, 0);
		positionDescriptor = new TextureDescriptor(geometryBuffer, 5126, 3, 8);
		int check = 82 % ((i - -57) / 35);
		colorDescriptor = new TextureDescriptor(geometryBuffer, 5121, 4, 20);
	}
}
