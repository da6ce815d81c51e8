/*
 * Abstract base for handlers bound to one OggStreamState: processPacket counts each packet and
 * hands it to the subclass's decodePacket, and subclasses also supply setPaused. The static
 * routines alongside share only static counters with the handler. restoreState releases and
 * rebuilds display, texture and toolkit resources on DisplayList.renderContext, then picks a
 * follow-up from ClientState.pendingCount. configure copies its arguments into static fields of
 * other classes, and addQuad appends a QuadFace to ResourceCache.quadFaces. configure and addQuad
 * can call each other, but the values each passes stop the chain after one more step.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

abstract class OggStreamHandler extends LinkedNode {
	static int packetCount;
	static int addCount;
	static int spareValueB;
	static int loadCount;
	static BitBuffer bitBuffer = new BitBuffer(113, 7);
	static ConfigTable configTable = new ConfigTable(10, 2, 2, 0);
	static int spareValueA;
	static int setCount;
	
	static final void restoreState(final int spriteCapacity, final boolean flag, final String message, final int unusedCount) {
		ShadowTextureOp.shutdown(12288);
		OggStreamHandler.loadCount++;
		GlVertexBuffer.releaseAllResources((byte)122);
		DisplayManager.reinitDisplay(spriteCapacity - 17736);
		StatusReporter.report(unusedCount, message, flag, 18097);
		ResourceCache3.clearTextures(16);
		ToolkitBinder.bind(DisplayList.renderContext, (byte)47);
		ConditionalValueState.initTables((byte)(-97), DisplayList.renderContext);
		ToolkitResources.load(DisplayList.renderContext, spriteCapacity + 11, ResourceIndex.defaultIndex);
		TerrainTileRenderer.clearCachedFields(spriteCapacity - 112);
		ArrayFiller.fillArrays(spriteCapacity ^ 0xFFFFFFF9, PacketType.entries);
		// configure is skipped only when spriteCapacity is -11; its check byte 41 is not below 6,
		// so that call adds no quad.
		if (spriteCapacity != -11) {
			configure(28, -46, -20, 38, 3, 10, -74, -127, (byte)41, 44, null, null);
		}
		ByteNoiseRenderer.enableAllFlags(spriteCapacity - 92);
		PostLoadTasks.run((byte)64);
		// The ~ tests compare against bitwise complements: pendingCount 3 switches to 4, 7 to 8,
		// 10 to 11, 2 or 1 notifies listeners, and any other value does nothing.
		if (ClientState.pendingCount != 3) {
			if (ClientState.pendingCount != 7) {
                if(~ClientState.pendingCount != -11) {
					if (~ClientState.pendingCount == -3 || ClientState.pendingCount == 1) {
						RangeOperation.notifyListeners(79);
					}
				}
				else StateSwitcher.switchTo(11, (byte)(-78));
			}
			else StateSwitcher.switchTo(8, (byte)(-88));
		}
		else StateSwitcher.switchTo(4, (byte)(-125));
	}
	
	static final void configure(
			final int unitAmount,
			final int settingValue,
			final int spriteCapacity,
			final int byteLimit,
			final int reservedValue,
			final int unusedCount,
			final int counter,
			final int fieldMode,
			final byte check,
			final int stateValue,
			final AlignMode alignMode,
			final Alignment alignment) {
		try {
			ViewCache.cachedView = null;
			SpriteLookup.spriteCapacity = spriteCapacity;
			AmountUnits.unitAmount = unitAmount;
			GraphicsState.counter = counter;
			// addQuad gets enabled true here, so it does not call back into configure; a configure
			// started from addQuad passes check -53 and ends after this one quad.
			if (check < 6) {
				addQuad(99, 1, 59, true, 60, -15, -84, -18, 2);
			}
			DisplaySettings.settingValue = settingValue;
			OggStreamHandler.setCount++;
			ModelData.alignment = alignment;
			ByteProvider.byteLimit = byteLimit;
			RenderStateExt.stateValue = stateValue;
			GlBufferObject.reservedValue = reservedValue;
			TerrainLightMesh.alignMode = alignMode;
			FrameCache.cachedFrame = null;
			RenderParams.unusedCount = unusedCount;
			TerrainTileModel.fieldMode = fieldMode;
			OverlayCache.cachedOverlay = null;
            ResourceHandleLoader.loadResourceHandles(86);
            ClientUtil.dirty = true;
		}
		catch (RuntimeException ex) {
			// Rewraps any runtime failure with the argument values, printing object arguments only
			// as {...} or null.
			throw ErrorReporter.wrap(ex, "oga.O(" + unitAmount + ',' + settingValue + ',' + spriteCapacity + ',' + byteLimit + ',' + reservedValue + ',' + unusedCount + ',' + counter + ',' + fieldMode + ',' + check + ',' + stateValue + ',' + ((alignMode != null) ? "{...}" : "null") + ',' + ((alignment != null) ? "{...}" : "null") + ')');
		}
	}

	static final void addQuad(final int x0, final int y0, final int z0, final boolean enabled, final int x1, final int y1, final int z1, final int x2, final int y2) {
		// Passes check -53, below 6, so that configure adds one quad of its own with enabled true
		// and the recursion stops there.
		if(!enabled)
			configure(112, 67, -38, 60, 22, -58, 95, 111, (byte)(-53), -94, null, null);
		OggStreamHandler.addCount++;
		// Stores at ModelCache.spareCounter and then advances it; once the counter reaches the
		// array length the store throws ArrayIndexOutOfBoundsException.
		ResourceCache.quadFaces[ModelCache.spareCounter++] = new QuadFace(x0, x2, y0, y2, y2, y0, y1, z1, z1, y1, x1, x1, z0, z0);
	}

	int extraCount;
	OggStreamState streamState;

	public static void clearDefaults(int code) {
		OggStreamHandler.bitBuffer = null;
		if(code == 9316) OggStreamHandler.configTable = null;
	}

	OggStreamHandler(final OggStreamState streamState) {
		this.streamState = streamState;
	}

	final void processPacket(final int tag, final OggPacket packet) {
		OggStreamHandler.packetCount++;
		// The subclass always receives tag -96 whatever tag was passed in; only tag 31067 also
		// bumps extraCount.
		decodePacket(-96, packet);
		if(tag == 31067) extraCount++;
	}

	abstract void decodePacket(int tag, final OggPacket packet);

	abstract void setPaused(final boolean paused);
}
