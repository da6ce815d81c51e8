/**
 * Paints a cube map made from six texture ids given to the constructor. createPainter builds the
 * CubeMapTexture through the toolkit's data provider once all six face regions are available, then
 * returns the same texture on later calls. Static helpers redraw location labels from a queue and
 * write an update packet built from two LocTypes.
 */
final class TexturePainter extends CubeMapPainter {
	
	private GlToolkit context;
	private CubeMapTexture texture;
	private int faceA;
	private int faceB;
	private int faceC;
	private int faceD;
	private int faceE;
	private int faceF;
	static int[] scratchIndices = new int[14];
	static int refreshCount = 0;
	static int updateCount2 = 0;
	static boolean pendingFlag = false;
	static int getCount = 0;

	/**
	 * Any mode leaves the scratch indices null.
	 */
	public static void clearCache(int mode) {
		scratchIndices = null;
		if (mode != 0)
			scratchIndices = null;

	}

	static final void refreshSprites(int mode, byte flag, int index, RenderContext ctx, ActionQueue queue) {
		try {
			refreshCount++;
			// (flag + 49) / 51 must be non-zero, otherwise ArithmeticException is thrown before
			// the label queue is touched.
			int unusedValue = 35 % ((flag - -49) / 51);
			// Old labels are cleared first, so hidden labels leave the queue empty.
			OverlayQueues.labelQueue.clear(true);
			if (!LabelSettings.hidden) {
				for (LocationEntry entry = (LocationEntry) queue.first(
						60); entry != null; entry = (LocationEntry) queue
						.next(-53)) {
					ObjectDefinition def = MinimapRenderer.resourceCache
							.getObject(36, entry.definitionId);
					// A label is drawn only for a visible definition whose overlay draw returns
					// true.
					if (DefinitionFilter.isVisible(16777215, def)
							&& LocationOverlay.drawLocationOverlay(index,
									entry, mode, true, def, ctx))
						LabelRenderer.drawLabel(entry, def, ctx, (byte) 49);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"aba.C(" + mode + ',' + flag + ',' + index + ','
							+ (ctx != null ? "{...}" : "null") + ','
							+ (queue != null ? "{...}" : "null") + ')');
		}
	}

	static final void queueUpdate(int mode, LocType before, LocType after) {
		try {
			updateCount2++;
			PacketCounter.sentCount++;
			OutgoingEntry entry = NodeQueue
					.createSoundEntry(PacketTypes.updatePacket, true,
							SessionState.current);
			// The write order sets the packet layout: before's key and slot, then after's slot.
			entry.buffer.putIntBE(before.cacheKey,
					-126);
			entry.buffer.putShort(before.slot,
					(byte) 118);
			entry.buffer
					.putByteOffset(after.slot, 9571);
			// Only mode 27533 writes the remaining fields and finishes the entry, passing 27533 -
			// 27577 = -44.
			if (mode == 27533) {
				entry.buffer.putShortAdd128(
						after.subId, 255);
				entry.buffer.putIntPair(1905513336,
						after.cacheKey);
				entry.buffer.putShort(before.subId,
						(byte) 115);
				RenderState2.finishPendingTask(entry, mode - 27577);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"aba.A(" + mode + ','
							+ (before != null ? "{...}" : "null") + ','
							+ (after != null ? "{...}" : "null") + ')');
		}
	}

	// Builds the cube map from the six face textures on first use.
	@Override
	final CubeMapTexture createPainter(int i) {
		getCount++;
		if (i > -79)
			createPainter(64);
		if (texture == null) {
			// The shared textureIds array holds faces A–F in slots 0–5, in the order the loops
			// below read them.
			ClientException.textureIds[4] = faceE;
			ClientException.textureIds[2] = faceC;
			ClientException.textureIds[5] = faceF;
			ClientException.textureIds[0] = faceA;
			DataProvider dataProvider = context.dataProvider;
			ClientException.textureIds[3] = faceD;
			ClientException.textureIds[1] = faceB;
			boolean translucent = false;
			int maxSize = 0;
			// ~face > -7 holds while face < 6.
			for (int face = 0; ~face > -7; face++) {
				// A missing region returns null and leaves texture unset, so a later call tries
				// again.
				if (!dataProvider.hasRegion(ClientException.textureIds[face],
						-9396))
					return null;
				EntityLabelRenderer label = dataProvider.getRegion(9559,
						ClientException.textureIds[face]);
				// High-detail faces count as 64 and others as 128.
				int tileSize = !label.highDetail ? 128 : 64;
				// ~maxSize > ~tileSize means maxSize < tileSize, so the largest size wins; faces
				// of 64 and 128 give 128.
				if (~maxSize > ~tileSize)
					maxSize = tileSize;
				// One face with a format above 0 marks the whole cube map as translucent.
				if (label.format > 0)
					translucent = true;
			}
			// Every face is read at maxSize × maxSize so all six share one size.
			for (int face = 0; face < 6; face++)
				CubeFaces.pixels[face] = dataProvider
						.readRegionIds(false, 1.0F, maxSize,
								ClientException.textureIds[face],
								-11288, maxSize);
			texture = new CubeMapTexture(context, 6407, maxSize, translucent,
					CubeFaces.pixels);
		}
		return texture;
	}

	TexturePainter(GlToolkit context, int faceA, int faceB,
				   int faceC, int faceD, int faceE, int faceF) {
		this.context = context;
		this.faceC = faceC;
		this.faceB = faceB;
		this.faceA = faceA;
		this.faceF = faceF;
		this.faceD = faceD;
		this.faceE = faceE;
	}
}
