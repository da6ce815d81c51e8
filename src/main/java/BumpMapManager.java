/*
 * Creates bump-mapping textures on a hardware toolkit when it accepts luminance-alpha data: a
 * combined texture if bump mapping is supported, otherwise 16 slices for each of two archives. It
 * also lazily builds an RGBA normal map from generated noise, and isReady reports whether the
 * chosen mode's textures exist. Static helpers route a render object into a bucket or a sorted
 * list, send and flush an outgoing entry every 50th qualifying tick, and trim a cache.
 */
import java.io.IOException;

final class BumpMapManager {
	TextureHandle fallbackTexture;
	private HardwareToolkit renderDevice;
	static boolean unusedFlag = false;
	Texture2D[] textureSlicesA;
	private Texture2D[] textureSlicesB;
	static int readyCheckCount;
	static int normalMapCount;
	boolean supported;
	TextureHandle normalMap;
	static int unusedIndex = 0;
	static int worldCheckCount;
	static int setIndexCount;

	BumpMapManager(HardwareToolkit renderDevice) {
		normalMap = null;
		fallbackTexture = null;
		textureSlicesB = null;
		textureSlicesA = null;
		this.renderDevice = renderDevice;
		supported = this.renderDevice.bumpSupported;
		// supported needs both the device's bump flag and LUMINANCE_ALPHA support. Since supported
		// implies that support, the next test reduces to whether the format is usable; without it
		// every texture stays null and isReady returns false.
		if (supported && !this.renderDevice.checkFormatSupport((byte) -69, PixelFormats.LUMINANCE_ALPHA,
				BufferUsage.defaultUsage))
			supported = false;
		if (supported || this.renderDevice.checkFormatSupport((byte) -69, PixelFormats.LUMINANCE_ALPHA, BufferUsage.defaultUsage)) {
			ResetCounterB.resetCounters((byte) 40);
			if (!supported) {
				textureSlicesA = new Texture2D[16];
				for (int slice = 0; slice < 16; slice++) {
					// Each slice is 128x128 texels of two bytes, 32768 bytes, read at offset 32768
					// * slice. Both loops compute the same offsets for their two archives.
					byte[] bytes = SceneGeometryEffect.resolveBytes(false, 128 * slice * 256, 32768, ArchiveIndex.archiveObject);
					textureSlicesA[slice] = this.renderDevice.createByteTexture(128, 0, 128, bytes, true,
							PixelFormats.LUMINANCE_ALPHA);
				}
				textureSlicesB = new Texture2D[16];
				for (int slice = 0; slice < 16; slice++) {
					byte[] bytes = SceneGeometryEffect.resolveBytes(false, 2 * (128 * slice) * 128, 32768,
							ArchiveHolder.archiveObject);
					textureSlicesB[slice] = this.renderDevice.createByteTexture(128, 0, 128, bytes, true,
							PixelFormats.LUMINANCE_ALPHA);
				}
			} else {
				byte[] bytes = EffectResolver.resolveBytes(-32767, ArchiveIndex.archiveObject, false);
				fallbackTexture = this.renderDevice.createTexture(16, 128, (byte) -47, PixelFormats.LUMINANCE_ALPHA, bytes,
						128);
				byte[] bytes1 = EffectResolver.resolveBytes(-32767, ArchiveHolder.archiveObject, false);
				this.renderDevice.createTexture(16, 128, (byte) -47, PixelFormats.LUMINANCE_ALPHA, bytes1, 128);
			}
		}
	}

	final boolean ensureNormalMap(int flags) {
		// Any flags value other than 3997 drops textureSlicesA first, which isReady in unsupported
		// mode then reports as not ready.
		if (flags != 3997)
			textureSlicesA = null;
		normalMapCount++;
		if (normalMap == null) {
			if (NoiseCache.noiseArchive == null)
				NoiseCache.noiseArchive = ComponentCanvas.unpackArchive(CrcKey.generateNoise(0.5F, 128, 128, 16.0F,
						(byte) 17, 0.6F, 16, 4.0F, 8, 4.0F, new NoiseIconSprites(419684)), (byte) -120, false);
			byte[] heightBytes = EffectResolver.resolveBytes(-32767, NoiseCache.noiseArchive, false);
			byte[] normalBytes = new byte[4 * heightBytes.length];
			int index = 0;
			// Builds a normal per texel from wrapped neighbour differences; the height goes into the fourth byte.
			for (int blockY = 0; ~blockY > -17; blockY++) {
				int blockOffset = blockY * 16384;
				int rowOffset = blockOffset;
				for (int y = 0; ~y > -129; y++) {
					int centerIdx = 128 * y + rowOffset;
					// & 0x7f wraps rows and columns inside a layer, so row 0's upper neighbour is
					// row 127.
					int upIdx = rowOffset + 128 * (-1 + y & 0x7f);
					int downIdx = (0x7f & 1 + y) * 128 + rowOffset;
					for (int x = 0; ~x > -129; x++) {
						float dx = -(heightBytes[downIdx + x] & 0xff) + (heightBytes[x + upIdx] & 0xff);
						float dy = (0xff & heightBytes[(0x7f & -1 + x) + centerIdx])
								- (heightBytes[centerIdx - -(0x7f & x - -1)] & 0xff);
						// invLen scales the vector (dy, 128, dx) to length 128 around 127. A flat
						// spot, with dx = dy = 0, gives invLen 1 and bytes 127, 255, 127.
						float invLen = (float) (128.0 / Math.sqrt(dx * dx + (dy * dy + 16384.0F)));
						normalBytes[index++] = (byte) (int) (127.0F + invLen * dy);
						normalBytes[index++] = (byte) (int) (128.0F * invLen + 127.0F);
						normalBytes[index++] = (byte) (int) (127.0F + invLen * dx);
						normalBytes[index++] = heightBytes[blockOffset++];
					}
				}
			}
			normalMap = renderDevice.createTexture(16, 128, (byte) -47, PixelFormats.RGBA, normalBytes,
					128);
		}
		if (normalMap == null)
			return false;
		return true;
	}

	final boolean isReady(byte code) {
		readyCheckCount++;
		if (code != 118)
			ensureNormalMap(-21);
		if (supported) {
			if (fallbackTexture == null)
				return false;
			return true;
		}
		if (textureSlicesA == null)
			return false;
		return true;
	}

	static final void renderObject(RenderObject object, boolean useBuckets, boolean renderFlag) {
		object.renderFlag = renderFlag;
		if (RenderModeHolder.bucketMode) {
			if (useBuckets)
				BucketList.buckets[BucketList.buckets.length - 1].addObject(object, (byte) -108);
			else {
				int startBucket = IntArrayCache.bucketIndex(object.sizeX);
				// Needs a non-zero object.offsetX. If both ends of sizeX ± offset land in one
				// bucket, startBucket is used; adjacent buckets use RenderPartition.defaultWeight
				// + leftBucket; wider spans go to the last bucket, as with useBuckets.
				int offset = ScaleHolder.scaleFactors[2] * object.getSceneHeight((byte) 30) / object.offsetX;
				int leftBucket = IntArrayCache.bucketIndex(object.sizeX - offset);
				int rightBucket = IntArrayCache.bucketIndex(object.sizeX + offset);
				if (leftBucket == rightBucket)
					BucketList.buckets[startBucket].addObject(object, (byte) -127);
				else if (rightBucket - leftBucket == 1)
					BucketList.buckets[RenderPartition.defaultWeight + leftBucket].addObject(object, (byte) -124);
				else
					BucketList.buckets[BucketList.buckets.length - 1].addObject(object, (byte) -117);
			}
		} else
			ObjectSorter.insertObject(object, ClassEntries.entries);
	}

	static final void periodicSave(boolean forceSave, boolean skipSave) {
		worldCheckCount++;
		RenderStateBase.reset(-124);
		if (CodeMatcher.isNewlineCode((byte) 124, ClientState.pendingCount)) {
			TileCounter.baseCount++;
			// The complement test means baseCount >= 50, so without forceSave a send happens on
			// every 50th qualifying tick; skipSave only lets the count grow. A failed flush sets
			// saveFailed, which blocks sends here while it holds.
			if (!skipSave && (~TileCounter.baseCount <= -51 || forceSave)) {
				TileCounter.baseCount = 0;
				if (!SaveState.saveFailed && GameCaches.activeConnection != null) {
					Effect.effectCount++;
					OutgoingEntry entry = NodeQueue.createSoundEntry(ByteTransforms.fadeValue, true, SessionState.current);
					RenderState2.finishPendingTask(entry, -119);
					try {
						MandelbrotOperation.flushOutput((byte) 116);
					} catch (IOException e) {
						SaveState.saveFailed = true;
					}
				}
				RenderStateBase.reset(-122);
			}
		}
	}

	static final void setLastIndex(int marker, int callCount) {
		setIndexCount++;
		RenderObjectSub1Counter.unusedCallCount = callCount;
		ServerEntry.cache.removeSoft((byte) -120);
		if (marker != 26962)
			unusedIndex = 118;
	}
}
