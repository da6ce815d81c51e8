final class GameCaches {
	/** Handle of archive 7 (its revision goes into ClientUtil.writeSettings). */
	static GroupCache archive7;



	/**
	 * streamAccessor is always dropped. The other caches are dropped only when the interval is
	 * above 110.
	 */
	public static void clearCaches(int timeInterval) {
		streamAccessor = null;

		if (timeInterval > 110) {
			bitBuffer = null;
			cachedTask = null;
			groupCache = null;
		}
	}

	static GroupCache groupCache;
	/** The connection to the game server (opened by LoginTextureSource.runLoginStep), or null. */
	static FontCacheBank activeConnection;
	static BitBuffer bitBuffer = new BitBuffer(83, 6);

	static OutgoingEntry cachedTask = null;
	static StreamAccessor streamAccessor;
	/** Connection of the current connection attempt (ConnectionManager.pollConnection). */
	static FontCacheBank connectionStream;

	static int pendingCount = 0;

	static int parseCount = 0;
	static int drawCount = 0;

	/**
	 * Draws the outline of a rectangle with the given border thickness into the pixel rows,
	 * clamping every edge to the clip bounds.
	 */
	static final void fillRectangle(int bottom, int color, int right, int left,
			int check, int thickness, int top) {
		drawCount++;
		int y0 = ClampUtil.clampValue(top, -109, BoundedValue.threshold, ClipBounds.clipTop);
		int y1 = ClampUtil.clampValue(bottom, -121, BoundedValue.threshold, ClipBounds.clipTop);
		int x0 = ClampUtil.clampValue(left, -125, CacheStore.clipRight, RenderState2.zeroValue);
		int x1 = ClampUtil.clampValue(right, -121, CacheStore.clipRight, RenderState2.zeroValue);
		int innerTop = ClampUtil.clampValue(thickness + top, -126, BoundedValue.threshold, ClipBounds.clipTop);
		int innerBottom = ClampUtil.clampValue(-thickness + bottom, -114, BoundedValue.threshold, ClipBounds.clipTop);
		// With top 10, bottom 20 and thickness 2, the top band fills rows 10 and 11, the bottom
		// band fills rows 20 and 19, and the side strips cover rows 12 through 18.
		for (int row = y0; ~innerTop < ~row; row++)
			RenderFrameState.fillIntArray(ColorPalette.rowBuffers[row], x1, -8251, x0, color);
		for (int row = y1; row > innerBottom; row--)
			RenderFrameState.fillIntArray(ColorPalette.rowBuffers[row], x1, -8251, x0, color);
		int innerLeft = ClampUtil.clampValue(thickness + left, -118, CacheStore.clipRight, RenderState2.zeroValue);
		int innerRight = ClampUtil.clampValue(right - thickness, -120, CacheStore.clipRight, RenderState2.zeroValue);
		for (int row = innerTop; ~row >= ~innerBottom; row++) {
			int[] pixelRow = ColorPalette.rowBuffers[row];
			// The left strip spans x0 up to innerLeft, and the right strip spans innerRight up to
			// x1.
			RenderFrameState.fillIntArray(pixelRow, innerLeft, -8251, x0, color);
			RenderFrameState.fillIntArray(pixelRow, x1, -8251, innerRight, color);
		}
		if (check != 0) {
			fillRectangle(-89, 70, 36, 111, 47, 72, -95);
		}
	}

	static final void removeName(int check, String name) {
		parseCount++;
		if (name != null) {
			if(check != 17073) {
				bitBuffer = null;
			}
			// A leading '*' is stripped from both the target and each stored name before
			// normalizing, so marked and unmarked forms match.
			if (name.startsWith("*"))
				name = name.substring(1);
			String stripName = NameFormatter.normalize((byte) 107, name);
			// A name that fails to normalize matches nothing, and nothing is sent.
			if (stripName != null) {
				for (int index = 0; ~index > ~ResourceCache5.resetMarker; index++) {
					String potFriend = LocRenderer.friendNames[index];
					if (potFriend.startsWith("*"))
						potFriend = potFriend.substring(1);
					potFriend = NameFormatter.normalize((byte) 122, potFriend);
					if (potFriend != null && potFriend.equals(stripName)) {
						// The count drops first so the shift loop stops one short and copies
						// index+1 into index. The five arrays must stay index-aligned, so all of
						// them move together.
						ResourceCache5.resetMarker--;
						for (int index2 = index; ResourceCache5.resetMarker > index2; index2++) {
							LocRenderer.friendNames[index2] = LocRenderer.friendNames[index2 - -1];
							FriendList.displayNames[index2] = FriendList.displayNames[index2
									+ 1];
							ModelData.friendWorlds[index2] = ModelData.friendWorlds[1 + index2];
							PoolState.friendNotes[index2] = PoolState.friendNotes[index2 - -1];
							TaskDispatcher.friendFlags[index2] = TaskDispatcher.friendFlags[1 + index2];
						}
						FriendListState.changeCount++;
						ClipBounds.friendListCycle = CollisionMap.cycle;
						// Only the first match is removed. The packet carries a length byte
						// followed by the stripped name.
						OutgoingEntry task = NodeQueue.createSoundEntry(FriendPackets.removeFriend, true,
								SessionState.current);
						task.buffer.putByte(StringCodec.encodedLength(0, name), -70);
						task.buffer.putString(name, -30452);
						RenderState2.finishPendingTask(task, check - 17192);
						break;
					}
				}
			}
		}
	}
}
