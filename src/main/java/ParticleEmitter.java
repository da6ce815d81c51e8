/*
 * Spawns particles from a moving triangle whose corner coordinates come from a CornerSet, with
 * spawn rate, speed, size, lifetime, colour and angle spread taken from an EmitterDefinition. Two
 * ShadowCacheState snapshots hold the triangle's current and previous corners. process decides
 * whether to emit, recomputes the surface normal when the triangle centre moves, places each new
 * particle at a random point between the two snapshots, then swaps the snapshots and updates the
 * live particles. updateParticles draws them. The static helpers convert objects to byte arrays,
 * test mode codes, and draw a clipped line; each method bumps its own static counter.
 */
import java.math.BigInteger;

final class ParticleEmitter extends Effect {
	static BigInteger modulus;

	ParticleEmitter(RenderContext context, CornerSet corners,
			ParticleSystem owner, long l) {
		paused = false;
		spawnAccumulator = 0;
		shadowCurrent = new ShadowCacheState();
		shadowPrevious = new ShadowCacheState();
		finished = false;
		try {
			this.owner = owner;
			startTime = l;
			this.corners = corners;
			// If texturing is unavailable and the definition names a fallback, the fallback
			// definition is used instead.
			archive = this.corners.getSlot((byte) 88);
			if (!context.supportsTextures() && archive.fallbackId != -1)
				archive = EmitterDefinition.lookup(0, archive.fallbackId);
			particles = new NodeQueue();
			// Starts the accumulator at a random fraction of one spawn (0 to 63 sixty-fourths), so
			// emitters created together do not spawn in the same frame.
			spawnAccumulator += Math.random() * 64.0D;
			copySourceState(-4860);
			// Copying the freshly loaded corners into the previous snapshot gives the first spawns
			// zero motion between snapshots.
			shadowPrevious.entryFlagB = shadowCurrent.entryFlagB;
			shadowPrevious.entryExtraA = shadowCurrent.entryExtraA;
			shadowPrevious.entryHash = shadowCurrent.entryHash;
			shadowPrevious.entryFlagA = shadowCurrent.entryFlagA;
			shadowPrevious.compareState = shadowCurrent.compareState;
			shadowPrevious.entryExtraC = shadowCurrent.entryExtraC;
			shadowPrevious.entryExtraD = shadowCurrent.entryExtraD;
			shadowPrevious.entryExtraB = shadowCurrent.entryExtraB;
			shadowPrevious.entryLevel = shadowCurrent.entryLevel;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("ta.<init>("
					+ (context != null ? "{...}" : "null") + ','
					+ (corners != null ? "{...}" : "null") + ','
					+ (owner != null ? "{...}" : "null") + ',' + l
					+ ')'));
		}
	}

	final void updateParticles(RenderContext context, int i, long l) {
		try {
			updateParticlesCount++;
			// Particles are drawn only when i is above 69.
			if (i > 69) {
				for (Particle particle = ((Particle) particles
						.firstCursor(83)); particle != null; particle = ((Particle) particles
						.nextCursor((byte) -26)))
					particle.draw(context, l);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("ta.C("
					+ (context != null ? "{...}" : "null") + ',' + i + ',' + l
					+ ')'));
		}
	}

	final void process(int i, boolean emit, long l, RenderContext context,
			int guard) {
		try {
			processCount++;
			// Each branch can only turn emission off. The third branch is true when
			// ParticleCounters.baseIndex exceeds the active-particle limit for the current refresh
			// mode.
			if (paused)
				emit = false;
			else if (archive.minimumLevel > ClientRefImpl.refreshMode)
				emit = false;
			else if (~ParticleCounters.baseIndex < ~(ParticleLimits.maxActive[ClientRefImpl.refreshMode]))
				emit = false;
			else if (finished)
				emit = false;
			else if (archive.cycleLength != -1) {
				// elapsed is measured from startTime. Worked example: cycleLength 1000, looping,
				// elapsed 2500 gives 500. A non-looping emitter past its cycle stops emitting.
				int elapsed = (int) (l + -startTime);
				if (archive.loops || elapsed <= archive.cycleLength)
					elapsed %= archive.cycleLength;
				else
					emit = false;
				// With activeBeforeThreshold set, emission happens only while elapsed is below
				// activeThreshold; without it, only from activeThreshold on.
				if (!archive.activeBeforeThreshold && archive.activeThreshold > elapsed)
					emit = false;
				if (archive.activeBeforeThreshold && archive.activeThreshold <= elapsed)
					emit = false;
			}
			if (emit) {
				EmitterStats.unusedTotal++;
				// Each centre coordinate is the mean of that axis over the three corners. The `-
				// -` is addition.
				int centreX = ((shadowCurrent.entryFlagB
						+ shadowCurrent.entryExtraC - -shadowCurrent.entryHash) / 3);
				int centreY = ((shadowCurrent.entryExtraD + (shadowCurrent.compareState + shadowCurrent.entryExtraA)) / 3);
				int centreZ = ((shadowCurrent.entryLevel
						+ shadowCurrent.entryExtraB - -shadowCurrent.entryFlagA) / 3);
				// Recompute the surface normal only when the triangle centre has moved
				if (~shadowCurrent.keyX != ~centreX || centreY != shadowCurrent.keyY
						|| ~centreZ != ~shadowCurrent.keyZ) {
					shadowCurrent.keyY = centreY;
					shadowCurrent.keyZ = centreZ;
					shadowCurrent.keyX = centreX;
					int firstEdgeX = -shadowCurrent.entryExtraC + shadowCurrent.entryFlagB;
					int firstEdgeY = shadowCurrent.compareState - shadowCurrent.entryExtraA;
					int firstEdgeZ = -shadowCurrent.entryLevel + shadowCurrent.entryExtraB;
					int secondEdgeX = shadowCurrent.entryHash - shadowCurrent.entryExtraC;
					int secondEdgeY = (-shadowCurrent.entryExtraA + shadowCurrent.entryExtraD);
					int secondEdgeZ = (-shadowCurrent.entryLevel + shadowCurrent.entryFlagA);
					// Cross product of the edges: normalY takes its x part and normalX its y part
					// (so do dirY and dirX below), and Particle takes them in that order: x, y, z.
					normalX = -(secondEdgeZ * firstEdgeX) + firstEdgeZ * secondEdgeX;
					normalY = secondEdgeZ * firstEdgeY - secondEdgeY * firstEdgeZ;
					normalZ = firstEdgeX * secondEdgeY + -(secondEdgeX * firstEdgeY);
					// Halve the components until each fits in a signed 16-bit range
					while (~normalY < -32768 || ~normalX < -32768
							|| ~normalZ < -32768 || ~normalY > 32766
							|| ~normalX > 32766 || ~normalZ > 32766) {
						normalZ >>= 1;
						normalX >>= 1;
						normalY >>= 1;
					}
					// Scales the normal to length 32767. Worked example: (0, 3, 4) has length 5
					// and becomes (0, 19660, 26213). A zero length is replaced by 1 to avoid
					// dividing by zero.
					int length = ((int) Math.sqrt(normalZ * normalZ + normalX
							* normalX + normalY * normalY));
					if (~length >= -1)
						length = 1;
					normalZ = 32767 * normalZ / length;
					normalY = 32767 * normalY / length;
					normalX = 32767 * normalX / length;
					if (archive.maxPhi > 0 || archive.maxTheta > 0) {
						// The factor converts radians into units where a full turn is 16384,
						// matching the 16383 mask used when spawning.
						int phi = ((int) ((Math.atan2(normalZ, normalY))
								* 2607.5945876176133D));
						int theta = ((int) (2607.5945876176133D * ((Math
								.atan2(normalX,
										Math.sqrt(normalZ * normalZ + normalY
												* normalY))))));
						phiRange = archive.maxPhi - archive.minPhi;
						// Centres the random window on the normal's angle, offset by the minimum.
						// Worked example: phi 1000, minPhi 0, maxPhi 400 gives phiBase 800, so
						// spawn angles fall in 800..1199.
						phiBase = (phi - (phiRange >> 1)
								+ archive.minPhi);
						thetaRange = archive.maxTheta - archive.minTheta;
						thetaBase = (theta - (thetaRange >> 1) + archive.minTheta);
					}
				}
				// The accumulator counts sixty-fourths of a particle and scales by the elapsed
				// step i.
				spawnAccumulator += ((int) ((Math.random() * ((archive.maxSpawnRate)
						- (archive.minSpawnRate)) + ((archive.minSpawnRate))) * i));
				if (spawnAccumulator > 63) {
					// Java uses only the low five bits of an int shift count, so this shifts by 6.
					// Worked example: 150 gives 2 spawns and leaves 22 in the accumulator.
					int spawnCount = spawnAccumulator >> 543535014;
					spawnAccumulator &= 63;
					for (int n = 0; ~n > ~spawnCount; n++) {
						int dirY;
						int dirZ;
						int dirX;
						// When neither angle range is configured, every particle leaves along the
						// surface normal.
						if (~archive.maxPhi >= -1
								&& ~archive.maxTheta >= -1) {
							dirY = normalY;
							dirZ = normalZ;
							dirX = normalX;
						} else {
							// Pick a random direction inside the configured angle ranges
							int phiIndex = (((int) ((phiRange) * Math.random())
									+ phiBase) & 16383);
							int phiSin = TrigTables.sine[phiIndex];
							int phiCos = TrigTables.cosine[phiIndex];
							int thetaIndex = (((int) ((thetaRange) * Math.random())
									+ thetaBase) & 8191);
							int thetaSin = TrigTables.sine[thetaIndex];
							int thetaCos = TrigTables.cosine[thetaIndex];
							int shift = 13;
							// The shift count reduces to 1, so dirX is minus twice thetaCos.
							dirX = (thetaCos << 1667691297) * -1;
							dirY = (thetaSin * phiCos >> shift);
							dirZ = (phiSin * thetaSin >> shift);
						}
						// Random barycentric point on the triangle
						float f = (float) Math.random();
						float f1 = (float) Math.random();
						// Reflecting pairs whose sum exceeds 1 keeps the barycentric weights
						// inside the triangle while keeping the point uniformly spread.
						if (f + f1 > 1.0F) {
							f = -f + 1.0F;
							f1 = -f1 + 1.0F;
						}
						float f2 = 1.0F - (f + f1);
						int currentX = ((int) ((shadowCurrent.entryFlagB * f1)
								+ (shadowCurrent.entryExtraC * f)
								+ (shadowCurrent.entryHash * f2)));
						int currentY = ((int) ((shadowCurrent.entryExtraA * f)
								+ (shadowCurrent.compareState * f1) + (shadowCurrent.entryExtraD * f2)));
						int currentZ = ((int) ((shadowCurrent.entryExtraB * f1)
								+ (shadowCurrent.entryLevel * f) + (shadowCurrent.entryFlagA * f2)));
						int previousX = ((int) ((shadowPrevious.entryExtraC * f)
								+ (shadowPrevious.entryFlagB * f1) + (shadowPrevious.entryHash * f2)));
						int previousY = ((int) ((shadowPrevious.entryExtraA * f)
								+ (shadowPrevious.compareState * f1) + f2 * (shadowPrevious.entryExtraD)));
						int previousZ = ((int) ((shadowPrevious.entryExtraB * f1)
								+ f * (shadowPrevious.entryLevel) + (shadowPrevious.entryFlagA * f2)));
						int deltaX = -previousX + currentX;
						int deltaY = currentY + -previousY;
						int deltaZ = currentZ + -previousZ;
						// Picking a random point between the previous and current positions
						// spreads spawns along the triangle's path since the last snapshot swap.
						int spawnX = ((int) (previousX + deltaX
								* Math.random()));
						int spawnY = ((int) (previousY + deltaY
								* Math.random()));
						int spawnZ = ((int) (previousZ + (Math.random() * deltaZ)));
						// Speed, size and lifetime are each drawn uniformly from min up to, but
						// not including, max.
						int speed = ((archive.minSpeed)
								- -((int) ((((archive.maxSpeed)
										- (archive.minSpeed)) * Math
										.random()))));
						int size = (((int) (((archive.maxSize)
								- (archive.minSize)) * Math.random()))
								+ (archive.minSize));
						int lifetime = (((int) (Math.random() * ((archive.maxLifetime)
								- (archive.minLifetime))))
								+ (archive.minLifetime));
						int colour;
						// Sharing one random d across red, green and blue keeps the colour on the
						// line between the minimum and maximum colours; alpha is drawn separately.
						if (archive.uniformColour) {
							double d = Math.random();
							int alpha = ((int) ((archive.alphaRange) * Math
									.random() + (archive.minAlpha)));
							int red = ((int) ((archive.redRange) * d + (archive.minRed)));
							int green = ((int) ((archive.greenRange) * d + (archive.minGreen)));
							int blue = ((int) (d * (archive.blueRange) + (archive.minBlue)));
							// The shift counts reduce to 24, 16 and 8, so the colour is packed as
							// alpha, red, green, blue from the top byte down.
							colour = (alpha << 499360632 | (red << 1827658288 | (green << 739793544 | blue)));
						} else {
							int alpha = (((int) (Math.random()
									* (archive.alphaRange) + (archive.minAlpha))) << -1375551784);
							int red = ((int) ((archive.minRed) + (archive.redRange) * Math
									.random()));
							int green = ((int) ((archive.minGreen) + (archive.greenRange) * Math
									.random()));
							int blue = ((int) ((archive.minBlue) + (archive.blueRange) * Math
									.random()));
							colour = (alpha | (red << 1827658288 | (green << 1138526280 | blue)));
						}
						int textureId = archive.textureId;
						if (!context.supportsTextures() && !archive.forceTexture)
							textureId = -1;
						// When the pool index equals PoolState.stateValue a new Particle is built.
						// Otherwise the pooled particle at that index is reused, and the index
						// advances and wraps at 1024.
						if (PoolIndex.lastMode == PoolState.stateValue)
							new Particle(this, spawnX, spawnY,
									spawnZ, dirY, dirX, dirZ, speed, size,
									colour, lifetime, textureId, (archive.localSpace),
									(archive.additiveBlend));
						else {
							Particle particle = (NodeCursor.particlePool[PoolIndex.lastMode]);
							PoolIndex.lastMode = (0x3ff & PoolIndex.lastMode - -1);
							particle.reset(this, spawnX, spawnY,
									spawnZ, dirY, dirX, dirZ, speed, size,
									colour, lifetime, textureId, archive.localSpace,
									archive.additiveBlend);
						}
					}
				}
			}
			// The snapshots are swapped only after spawning, so the spawns above use the corners
			// from before this call. The keys are carried over so the centre test compares against
			// the last computed centre.
			if (!shadowCurrent.sameKey(shadowPrevious, 8221)) {
				ShadowCacheState swap = shadowPrevious;
				shadowPrevious = shadowCurrent;
				shadowCurrent = swap;
				shadowCurrent.entryFlagB = corners.sizeA;
				shadowCurrent.entryLevel = corners.extraA;
				shadowCurrent.compareState = corners.stepZ;
				shadowCurrent.entryExtraC = corners.spanX;
				shadowCurrent.entryFlagA = corners.extraB;
				shadowCurrent.entryExtraA = corners.stepX;
				shadowCurrent.keyY = shadowPrevious.keyY;
				shadowCurrent.entryHash = corners.extraD;
				shadowCurrent.keyX = shadowPrevious.keyX;
				shadowCurrent.keyZ = shadowPrevious.keyZ;
				shadowCurrent.entryExtraB = corners.stepY;
				shadowCurrent.entryExtraD = corners.extraC;
			}
			// activeCount counts the live particles, and updates run only when guard is -31691.
			activeCount = 0;
			if (guard == -31691) {
				for (Particle particle = ((Particle) particles
						.firstCursor(-120)); (particle != null); particle = ((Particle) particles
						.nextCursor((byte) -26))) {
					particle.update(l, i);
					activeCount++;
				}
				FrameState.resetCount += activeCount;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("ta.G(" + i + ','
					+ emit + ',' + l + ','
					+ (context != null ? "{...}" : "null") + ',' + guard + ')'));
		}
	}

	/**
	 * Reloads the current snapshot from the corners; the constructor passes -4860, which leaves
	 * particles untouched.
	 */
	final void copySourceState(int i) {
		shadowCurrent.entryExtraD = corners.extraC;
		shadowCurrent.entryFlagA = corners.extraB;
		shadowCurrent.compareState = corners.stepZ;
		shadowCurrent.entryFlagB = corners.sizeA;
		shadowCurrent.entryExtraB = corners.stepY;
		shadowCurrent.entryLevel = corners.extraA;
		if (i != -4860)
			particles = null;
		copySourceStateCount++;
		shadowCurrent.entryExtraC = corners.spanX;
		shadowCurrent.entryExtraA = corners.stepX;
		shadowCurrent.entryHash = corners.extraD;
		// A degenerate triangle (all corners equal) stops emission
		if ((shadowCurrent.entryExtraC == shadowCurrent.entryFlagB)
				&& ~shadowCurrent.entryFlagB == ~shadowCurrent.entryHash
				&& shadowCurrent.compareState == shadowCurrent.entryExtraA
				&& (~shadowCurrent.entryExtraD == ~shadowCurrent.compareState)
				&& ~shadowCurrent.entryExtraB == ~shadowCurrent.entryLevel
				&& ~shadowCurrent.entryFlagA == ~shadowCurrent.entryExtraB)
			finished = true;
		else if (finished) {
			shadowPrevious.entryFlagA = shadowCurrent.entryFlagA;
			shadowPrevious.entryExtraB = shadowCurrent.entryExtraB;
			shadowPrevious.entryHash = shadowCurrent.entryHash;
			shadowPrevious.entryFlagB = shadowCurrent.entryFlagB;
			shadowPrevious.entryExtraD = shadowCurrent.entryExtraD;
			shadowPrevious.entryLevel = shadowCurrent.entryLevel;
			shadowPrevious.compareState = shadowCurrent.compareState;
			finished = false;
			shadowPrevious.entryExtraA = shadowCurrent.entryExtraA;
			shadowPrevious.entryExtraC = shadowCurrent.entryExtraC;
		}
	}

	/**
	 * Returns null unless i is -32767 or o is null. A byte[] is returned as is, or copied when
	 * copy is set; a ByteSource supplies its own bytes; any other type throws
	 * IllegalArgumentException.
	 */
	static final byte[] toByteArray(int i, Object o, boolean copy) {
		if (i != -32767)
			return null;
		toByteArrayCount++;
		if (o == null)
			return null;
		if (o instanceof byte[]) {
			byte[] bytes = (byte[]) o;
			if (!copy)
				return bytes;
			return ByteArrayUtil.copy(105, bytes);
		}
		if (o instanceof ByteSource)
			return ((ByteSource) o).getBytes(true);
		throw new IllegalArgumentException();
	}

	/**
	 * Drops the modulus when i is below -13.
	 */
	public static void releaseKey(int i) {
		if (i < -13)
			modulus = null;
	}

	static final int resolveSlot(byte i, int value) {
		resolveSlotCount++;
		// Returns -1 for the single value 16711935.
		if (~value == -16711936)
			return -1;
		// Throws ArithmeticException when i is between -8 and 82, because the divisor then rounds
		// to zero.
		int ignored = 95 % ((i - 37) / 46);
		return ColorUtils.packHsl(-1597404048, value);
	}

	static final boolean isValidMode(int i, int guard) {
		if (guard <= 80)
			toByteArray(-61, null, true);
		isValidModeCount++;
		// Accepts exactly 3, 5, 44, 50, 51, 1002 and 1003.
		if (~i != -52 && ~i != -45 && i != 3 && ~i != -51 && i != 1003) {
			if (~i != -6 && i != 1002)
				return false;
			return true;
		}
		return true;
	}

	/**
	 * Draws the segment from (startX, startY) to (endX, endY). A zero dx draws a vertical span
	 * unless dy is also zero, in which case nothing is drawn. A zero dy draws a horizontal span.
	 */
	static final void fillTriangleSpans(int startX, byte guard, int startY,
			int colour, int endY, int endX) {
		fillTriangleSpansCount++;
		int dx = -startX + endX;
		if (guard != 20)
			toByteArray(84, null, false);
		int dy = endY - startY;
		if (~dx == -1) {
			if (dy != 0)
				GlBufferObject.drawRegion(colour, startY, startX, endY, 0);
		} else if (~dy == -1)
			SpanRenderer.drawHorizontal(colour, startY, -42, startX, endX);
		else {
			// Clip the segment against the raster bounds using a 12-bit fixed-point slope
			int slope = (dy << 1681706092) / dx;
			int intercept = -((slope * startX) >> 300718028) + startY;
			int clippedEndY;
			int clippedEndX;
			if (RenderState2.zeroValue > endX) {
				clippedEndY = ((slope * RenderState2.zeroValue) >> 2058390732) + intercept;
				clippedEndX = RenderState2.zeroValue;
			} else if (endX <= CacheStore.clipRight) {
				clippedEndX = endX;
				clippedEndY = endY;
			} else {
				clippedEndY = ((slope * CacheStore.clipRight) >> -1515808916) + intercept;
				clippedEndX = CacheStore.clipRight;
			}
			int clippedStartY;
			int clippedStartX;
			if (RenderState2.zeroValue <= startX) {
				if (~CacheStore.clipRight <= ~startX) {
					clippedStartY = startY;
					clippedStartX = startX;
				} else {
					clippedStartX = CacheStore.clipRight;
					clippedStartY = (intercept + ((slope * CacheStore.clipRight) >> -915335252));
				}
			} else {
				clippedStartX = RenderState2.zeroValue;
				clippedStartY = ((slope * RenderState2.zeroValue) >> 1139899660) + intercept;
			}
			// After the horizontal clamp, each end is clamped between ClipBounds.clipTop and
			// BoundedValue.threshold, solving for x as ((y - intercept) << 12) / slope.
			if (~ClipBounds.clipTop < ~clippedStartY) {
				clippedStartX = ((ClipBounds.clipTop + -intercept << -845729972) / slope);
				clippedStartY = ClipBounds.clipTop;
			} else if (clippedStartY > BoundedValue.threshold) {
				clippedStartX = ((BoundedValue.threshold + -intercept << 1591202636) / slope);
				clippedStartY = BoundedValue.threshold;
			}
			if (ClipBounds.clipTop <= clippedEndY) {
				if (~clippedEndY < ~BoundedValue.threshold) {
					clippedEndX = ((BoundedValue.threshold + -intercept << 730834348) / slope);
					clippedEndY = BoundedValue.threshold;
				}
			} else {
				clippedEndY = ClipBounds.clipTop;
				clippedEndX = ((ClipBounds.clipTop - intercept << 758906284) / slope);
			}
			CubeMapTexture.drawLine(clippedStartY, clippedEndX, clippedEndY, clippedStartX, (byte) 44,
					colour);
		}
	}

	/**
	 * Per-method call counters, incremented on each call.
	 */
	static int toByteArrayCount;
	static int processCount;
	static int fillTriangleSpansCount;
	static int resolveSlotCount;
	static int unusedCount;
	static int updateParticlesCount;
	static int copySourceStateCount;
	static int isValidModeCount;
	static volatile int pendingIndex = -1;

	/**
	 * Corner coordinates from the latest load, plus the cached centre key used to decide when to
	 * recompute the normal.
	 */
	private ShadowCacheState shadowCurrent;
	private long startTime;
	/**
	 * Corner coordinates from before the last swap; spawn positions interpolate from these toward
	 * shadowCurrent.
	 */
	private ShadowCacheState shadowPrevious;
	ParticleSystem owner;
	boolean paused;
	/**
	 * Set by copySourceState when the triangle has collapsed to a point; blocks emission.
	 */
	private boolean finished;
	/**
	 * Angle window for spawn directions, valid only after the normal has been computed with a
	 * nonzero max angle.
	 */
	private int thetaBase;
	private int phiBase;
	private int thetaRange;
	private int phiRange;
	/**
	 * Carries fractional spawns between calls in sixty-fourths; only the low 6 bits survive each
	 * spawn batch.
	 */
	private int spawnAccumulator;
	/**
	 * Unit surface normal scaled to 32767, refreshed only when the triangle centre changes.
	 */
	private int normalZ;
	private int normalX;
	private int normalY;
	CornerSet corners;
	EmitterDefinition archive;
	NodeQueue particles;
	/**
	 * Number of particles updated on the last process call that had the matching guard.
	 */
	int activeCount;

	static {
		// Parsed as a base-16 integer.
		modulus = new BigInteger(
				"be111a6fa62598c3dc22c509dadcd1fe3c5e5eefae189d8b08658c1fb3613c38546b73ab9ad654bf5544bfa913c326831c3d3c60def99d78aa26d5a2f7aa8263",
				16);
	}
}
