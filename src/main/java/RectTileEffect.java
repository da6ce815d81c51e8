/**
 * Tile effect that scales four stored extents by fixed-point factors and draws them as a sprite or
 * a collision block. It also holds static client routines that build and send the session packet,
 * count a group's visible slots and run one frame of draw passes.
 */
final class RectTileEffect extends TileEffect {
	static boolean spareFlag = false;
	static boolean isOffline = false;
	static GroupCache groupCache;
	static SceneUtil2 sceneUtil;
	static int countVisibleCalls;
	static int countScaleCalls;
	static int countDrawCalls;
	static int countSessionSends;
	static int countFrameCalls;
	static int countClipCalls;
	private int scaleY;
	private int scaleHeight;
	private int scaleX;
	private int scaleWidth;

	static final void sendSessionPacket(int loginMode, boolean usePrivacy, String displayName, String clientId, byte pad1) {
		try {
			countSessionSends++;
			OutgoingEntry sub = SessionFactory.createSession(-126);
			sub.buffer.putByte(ClientState.revision, 26);
			// Placeholder for the payload length, filled in once the block is written.
			sub.buffer.putShort(0, (byte) 116);
			// payloadStart marks where the counted payload begins; putShortBackward later gets the
			// position minus payloadStart, which is the byte count written after the placeholder.
			int payloadStart = sub.buffer.position;
			sub.buffer.putShort(636, (byte) 123);
			int[] dat = ArgChecks.readIntArray((byte) -112, sub);
			// Only bytes from dataOffset on are enciphered with the ints in dat; everything
			// written before this point stays plain.
			int dataOffset = sub.buffer.position;
			sub.buffer.putString(clientId, -30452);
			sub.buffer.putShort(ActionNode.sessionValue, (byte) 118);
			sub.buffer.putString(displayName, -30452);
			sub.buffer.putLong(57, FontCacheBank.sessionKey);
			sub.buffer.putByte(ClientConfig2.clientVersion, 57);
			sub.buffer.putByte(ValueStateSub18.serverInfo.portOffset, -123);
			TheoraStreamDecoder.writeStreamHeader(24880, sub.buffer);
			String authToken = LoginSettings.authToken;
			sub.buffer.putByte(authToken != null ? 1 : 0, -95);
			if (authToken != null) {
				sub.buffer.putString(authToken, -30452);
			}
			sub.buffer.putByte(loginMode, 108);
			sub.buffer.putByte(usePrivacy ? 1 : 0, 88);
			// These seven bytes are skipped without writing, yet they still fall inside both the
			// enciphered span and the length.
			sub.buffer.position += 7;
			// Enciphering has to follow the last field and come before the length write, because
			// the length counts the enciphered bytes.
			sub.buffer.encipherInts(dataOffset, dat, (byte) 94, sub.buffer.position);
			sub.buffer.putShortBackward(-payloadStart + sub.buffer.position, 122);
			RenderState2.finishPendingTask(sub, -102);
			RegionLoader.stateFlag = 0;
			RegionState.cachedMode = -3;
			LoginState.pendingFlag = 0;
			// levelFlag is set only when pad1 is at least 2, and in that case the refresh and
			// usage cookie follow only for login modes below 13.
			if (pad1 >= 2) {
				LevelState.levelFlag = 1;
				if (loginMode < 13) {
					RefreshState.needsRefresh = true;
					ComponentCanvas.writeUsageCookie(-102);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "pi.D(" + loginMode + ',' + usePrivacy + ',' + (displayName != null ? "{...}" : "null") + ',' + (clientId != null ? "{...}" : "null") + ',' + pad1 + ')');
		}
	}

	/**
	 * Clears the cached scene reference, and the group cache when {@code b} is at least 45.
	 *
	 * @param b guard value
	 */
	public static void resetCaches(byte b) {
		sceneUtil = null;
		if (b >= 45) {
			groupCache = null;
		}
	}

	static final int countVisibleSlots(int i, int groupId, boolean flag) {
		countVisibleCalls++;
		if (flag) {
			return 0;
		}
		SlotEntry entry = StreamAccessor.getCachedEntry(flag, groupId, (byte) 20);
		if (entry == null) {
			return GraphicsFactory.indexTable.getEntry(5, groupId).count;
		}
		int visible = i;
		for (int idx = 0; entry.slotIds.length > idx; idx++) {
			// ~id == 0 means an id of -1, which counts as visible; for example, a group count of
			// 10 with four slot ids, one of them -1, and i = 0 gives 1 + (10 - 4) = 7.
			if (~entry.slotIds[idx] == 0) {
				visible++;
			}
		}
		return visible + (GraphicsFactory.indexTable.getEntry(5, groupId).count - entry.slotIds.length);
	}

	static final void drawFrame(int i) {
		// Every queued effect node is moved into SceneGeometryEffect before any slot is drawn.
		for (EffectNode sub = (EffectNode) EffectQueues.effectQueue.removeFirst(0); sub != null; sub = (EffectNode) EffectQueues.effectQueue.removeFirst(0)) {
			SceneGeometryEffect.enqueueEffectNode(sub, (byte) 77);
		}
		countFrameCalls++;
		int startSlot;
		int endSlot;
		// A slot1Setting level of 1 draws slots 0 through 3; any other level draws only slot
		// RegionDrawer.offsetCounter.
		if (~SettingsHolder.settings.slot1Setting.getLevelValue((byte) -124) != -2) {
			startSlot = endSlot = RegionDrawer.offsetCounter;
		} else {
			startSlot = 0;
			endSlot = 3;
		}
		client.beginPass();
		for (int slot = startSlot; endSlot >= slot; slot++) {
			client.prepareSlot();
			client.drawSlot(slot);
			client.finishSlot(slot);
		}
		if (i > -122) {
			RectTileEffect.sceneUtil = null;
		}
		client.endPass();
		client.flush();
	}

	RectTileEffect(int scaleX, int scaleHeight, int scaleY, int scaleWidth, int baseX, int baseY, int baseZ) {
		super(baseX, baseY, baseZ);
		this.scaleWidth = scaleWidth;
		this.scaleY = scaleY;
		this.scaleHeight = scaleHeight;
		this.scaleX = scaleX;
	}

	@Override
	final void drawScaled(int dx, int dy, byte b) {
		countDrawCalls++;
		// The shifts are by 12, so dy and dx act as multipliers where 4096 means 1; the sprite is
		// drawn only when b is below -74.
		int x0 = this.scaleX * dy >> 1596510092;
		int y0 = dy * this.scaleY >> -62577204;
		if (b < -74) {
			int h0 = dx * this.scaleHeight >> 1949627116;
			int w0 = this.scaleWidth * dx >> -227698900;
			SpriteCacheBank.drawSprite(122, h0, x0, this.regionX, w0, this.regionY, y0, this.regionZ);
		}
	}

	@Override
	final void drawTransformed(int z, int dx, int pad) {
		int guard = 58 % ((pad - 68) / 33);
		countScaleCalls++;
		int x0 = this.scaleX * z >> -672266292;
		int y0 = this.scaleY * z >> -1930727380;
		int h0 = this.scaleHeight * dx >> -2086723668;
		int w0 = this.scaleWidth * dx >> 193510828;
		CollisionMap.drawBlock(h0, (byte) -46, x0, this.regionY, y0, w0);
	}

	@Override
	final void drawRotated(byte b, int factor, int scale) {
		int guard = 18 % ((b - 82) / 40);
		countClipCalls++;
	}
}
