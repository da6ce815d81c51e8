/*
 * A texture operation that can turn a pixel row into a grey average of its colour channels, plus
 * static client helpers that share state. encodeWindows1252 maps a string to one byte per
 * character. findRoute (fixed 2x2 mover) and the twelve-argument findPath (size given) are
 * breadth-first searches over a 128x128 window; they share the PathGrid.directions and
 * PathCosts.distances grids and the CacheEntry.queueX/RenderState.queueY ring, and write their end
 * tile to PathTarget. walkToPress picks the ground tile under a pending press and hands it to the
 * nine-argument findPath, which routes through ArchiveIndex.findPath and sends the walk packet.
 * readSyncBlocks decodes NPC update blocks from Actor.inBuffer, and updateCamera eases camera
 * values toward their targets.
 */
import java.math.BigInteger;

final class PathFinder extends TextureOperation {

	static boolean	enabled			= false;
	/**
	 * Call counters, each raised on entry by one method: updateCamera, findRoute, isFlagSet,
	 * isValidType, readSyncBlocks, encodeWindows1252 and getAveragedPixels, in that order.
	 */
	static int		cameraUpdateCount,
			pathFindCount,
			flagCheckCount,
			opcodeCheckCount,
			syncCount,
			encodeCount,
			pixelCount;

	/**
	 * Parsed as base 16; resetStatics sets it to null.
	 */
	static BigInteger		modulus				= new BigInteger("a04de4d8fd16b66290a5590a331e4189285bf63947ce81b587782fb92de6f68d278ec6f46c8416d9151ac3f021686c72d1436e169b3b73c07f62b9eca687f2a34d178e05dd1ed799c03d3953b9b59af99c297db275697afa7d56b49a222e0d59373345e06cd3887a2b3b093564d7f6eeafd38e37e3ea5c62f5985fb3cb490d2b29d503ba315ac9a47d26434cf44dd00971fd68b2531c6402a9731fe4bafeb70140db127b1551b962bfb6fce46c11dbba5f9f49c151594d9e53dfc8a9cc963a72f436611b2f5d0d2a815e9ab907bdb519f682253cc152b633cc3c5dd0955d4443da638d9955b77774541fb6c7d00454980d0b673d60e2983a0c075a11fe6a50e196e3b828cf2ad1816d3d3c70914673158678cb29d6a64b7d15714c1426f527601c25e6276de257c3c5cd389f3b1dbef4901722e178ee05a7782fae1fe591b1f01addee2123c424aa4daa23e0c428e234c6cee33b67ec0c8a49a636c63a0cca859dc77012b9c94901e446b1a4a50aef9c2b54f5ad2b034a0c46d04bee3b03570edca3d75173b1774e6e8b02e03d9962079ad28dbf78079afec120da50b62004bc4f0b0861f27b82586fce91841ec0d6420cd34469d5b1e6e2f830da234fb92473eb49f1b3dc14d427155b5744455293a3cba347ae394aec6d7f49df2ab8fe1def6445cf40f08370498cfd4624be352edbf2af1f197367beda3301e939fe9ca6d9", 16);
	static GroupCache	groupCache;

	static RenderState	tileRenderState		= new RenderState(0);

	/**
	 * Encodes the provided string into the Windows 1252 encoding standard.
	 *
	 * @param str
	 *            a string to encode.
	 */

	static final byte[] encodeWindows1252(String str, boolean notUsed) {
		encodeCount++;

		int len = str.length();
		// The output always has exactly as many bytes as the input has chars, because every char
		// writes one byte and falls through to 63 if nothing else matches.
		byte[] dest = new byte[len];
		if (!notUsed)
			findRoute(62, -55, 48, -124, 57, -17, true, -83, -13, null, 56);

		for (int idx = 0; len > idx; idx++) {
			char ch = str.charAt(idx);

			// Passes chars 1..127 and 160..255 through unchanged: ~ch > -129 means ch < 128, and
			// ~ch <= -161 with ~ch >= -256 means 160 <= ch <= 255. Char 0 fails this test and ends
			// as 63.
			if ((ch > '\0' && ~ch > -129) || (~ch <= -161 && ~ch >= -256)) {
				dest[idx] = (byte) ch;
				continue;
			}

			// Each remaining test maps one code point to one negative byte; the form ~ch == -N
			// tests ch == N - 1, so the test ~ch == -8219 below matches ch 8218.
			if (ch == '\u20ac') {
				dest[idx] = -128;
				continue;
			}

			if (~ch == -8219) {
				dest[idx] = -126;
				continue;
			}

			if (ch == '\u0192') {
				dest[idx] = -125;
				continue;
			}

			if (ch == '\u201e') {
				dest[idx] = -124;
				continue;
			}

			if (~ch == -8231) {
				dest[idx] = -123;
				continue;
			}

			if (~ch == -8225) {
				dest[idx] = -122;
				continue;
			}

			if (~ch == -8226) {
				dest[idx] = -121;
				continue;
			}

			if (~ch == -711) {
				dest[idx] = -120;
				continue;
			}

			if (~ch == -8241) {
				dest[idx] = -119;
				continue;
			}

			if (~ch == -353) {
				dest[idx] = -118;
				continue;
			}

			if (~ch == -8250) {
				dest[idx] = -117;
				continue;
			}

			if (ch == '\u0152') {
				dest[idx] = -116;
				continue;
			}

			if (~ch == -382) {
				dest[idx] = -114;
				continue;
			}

			if (~ch == -8217) {
				dest[idx] = -111;
				continue;
			}

			if (ch == '\u2019') {
				dest[idx] = -110;
				continue;
			}

			if (~ch == -8221) {
				dest[idx] = -109;
				continue;
			}

			if (ch == '\u201d') {
				dest[idx] = -108;
				continue;
			}

			if (ch == '\u2022') {
				dest[idx] = -107;
				continue;
			}

			if (~ch == -8212) {
				dest[idx] = -106;
				continue;
			}

			if (ch == '\u2014') {
				dest[idx] = -105;
				continue;
			}

			if (ch == '\u02dc') {
				dest[idx] = -104;
				continue;
			}

			if (ch == '\u2122') {
				dest[idx] = -103;
				continue;
			}

			if (ch == '\u0161') {
				dest[idx] = -102;
				continue;
			}

			if (ch == '\u203a') {
				dest[idx] = -101;
				continue;
			}

			if (ch == '\u0153') {
				dest[idx] = -100;
				continue;
			}

			if (~ch == -383) {
				dest[idx] = -98;
				continue;
			}

			if (~ch == -377) {
				dest[idx] = -97;
				continue;
			}

			// Fallback for every char no test matched, including '\0' and anything above 255
			// without its own entry.
			dest[idx] = 63;
		}

		return dest;
	}

	/**
	 * Searches the loaded region breadth-first from the start tile until a
	 * tile satisfying the destination check is reached. The reached tile, or
	 * the last visited tile if none is found, is stored as the route target.
	 *
	 * @param rotation
	 *            the destination rotation.
	 * @param srcY
	 *            the start y-location.
	 * @param destY
	 *            the destination y-location.
	 * @param srcX
	 *            the start x-location.
	 * @param type
	 *            the destination check type.
	 * @param destWidth
	 *            the destination width.
	 * @param addToCustom
	 *            passed to the rectangle check; when false, the sync blocks
	 *            are read after the search.
	 * @param destX
	 *            the destination x-location.
	 * @param destHeight
	 *            the destination height.
	 * @param collisionMap
	 *            the collision flags of the region.
	 * @param accessMask
	 *            passed to the rectangle and wall checks.
	 */

	static final boolean findRoute(int rotation, int srcY, int destY, int srcX, int type, int destWidth, boolean addToCustom,
			int destX, int destHeight, SceneTileBuffer collisionMap, int accessMask) {
		pathFindCount++;

		int foundCounter = 0;
		int x = srcX;
		int y = srcY;

		// The start tile sits at grid cell (64, 64), so the window covers start - 64 to start + 63
		// on each axis and dist2/dist1 below are grid indices in 0..127.
		int rxDistance = 64;
		int ryDistance = 64;

		int rx = srcX - rxDistance;
		int ry = srcY - ryDistance;

		// 99 marks the start cell as visited without being one of the direction codes; a cell is
		// enqueued only while its direction entry is 0, and neither search here clears the grid.
		PathGrid.directions[rxDistance][ryDistance] = 99;
		PathCosts.distances[rxDistance][ryDistance] = 0;

		// Seeds the ring with the start tile; foundCounter is the write index and readIndex the
		// read index, and the loop runs until they meet.
		CacheEntry.queueX[foundCounter] = x;
		int readIndex = 0;
		RenderState.queueY[foundCounter++] = y;

		int[][] tileFlags = collisionMap.flags;

		while (readIndex != foundCounter) {

			x = CacheEntry.queueX[readIndex];
			y = RenderState.queueY[readIndex];

			int dist1 = y - ry;
			int dist2 = x - rx;
			// Addition binds tighter than &, so this is (readIndex + 1) & 0xfff: the ring index
			// wraps from 4095 back to 0.
			readIndex = 0xfff & readIndex + 1;
			// Collision flags are indexed relative to the map, so baseX and offsetX are subtracted
			// from the absolute tile.
			int trueX = x - collisionMap.baseX;
			int trueY = y - collisionMap.offsetX;

			// Picks the arrival test: -4 exact tile, -3 rectangle overlap, -2 isWallBlocked, -1
			// isBlockedRect, 0, 1, 2, 3 and 9 canReachRect, any other value canMoveOnEdge. The
			// tilde tests decode as ~mode != 3 meaning mode != -4, ~mode == -10 meaning mode == 9.
			int mode = type;
			if (~mode != 3) {
				if (mode == -3) {
					if (RectOverlap.intersects((byte) -116, destWidth, x, destHeight, 2, destX, destY, 2, y)) {
						PathTarget.targetY = y;
						PathTarget.targetX = x;
						return true;
					}
				} else if (mode != -2) {
					if (~mode != 0) {
						if (~mode == -1 || ~mode == -2 || ~mode == -3 || ~mode == -4 || ~mode == -10) {
							if (collisionMap.canReachRect(y, 2, -126, destX, type, rotation, x, destY)) {
								PathTarget.targetY = y;
								PathTarget.targetX = x;
								return true;
							}
						} else if (collisionMap.canMoveOnEdge(y, destX, type, 2, rotation, destY, x, (byte) 124)) {
							PathTarget.targetX = x;
							PathTarget.targetY = y;
							return true;
						}
					} else if (collisionMap.isBlockedRect(destX, x, addToCustom, destWidth, accessMask, destY, 2, destHeight, y)) {
						PathTarget.targetY = y;
						PathTarget.targetX = x;
						return true;
					}
				} else if (collisionMap.isWallBlocked(2, destHeight, destY, y, destWidth, 2, accessMask, destX, (byte) 121, x)) {
					PathTarget.targetX = x;
					PathTarget.targetY = y;
					return true;
				}
			} else if (~x == ~destX && ~destY == ~y) {
				PathTarget.targetX = x;
				PathTarget.targetY = y;
				return true;
			}

			// Each neighbour enqueued from this tile gets one more step than this tile; BFS order
			// means the first visit already has the smallest count.
			int cost = PathCosts.distances[dist2][dist1] + 1;

			// West
			if (dist2 > 0 && PathGrid.directions[dist2 - 1][dist1] == 0 && ~(0x43a40000 & tileFlags[trueX - 1][trueY]) == -1
					&& ~(0x4e240000 & tileFlags[trueX - 1][-~trueY]) == -1) {
				// West step for the 2x2 mover: both cells of column trueX - 1 (rows trueY and
				// -~trueY, which is trueY + 1) must be clear under their masks.
				CacheEntry.queueX[foundCounter] = x - 1;
				RenderState.queueY[foundCounter] = y;
				foundCounter = 1 + foundCounter & 0xfff;
				// Direction codes are south 1, west 2, north 4, east 8; each diagonal below stores
				// the sum of its two straight codes (south-west 3, south-east 9, north-west 6,
				// north-east 12).
				PathGrid.directions[dist2 - 1][dist1] = 2;
				PathCosts.distances[dist2 - 1][dist1] = cost;
			}

			// East
			if (~dist2 > -127 && PathGrid.directions[1 + dist2][dist1] == 0 && (0x60e40000 & tileFlags[trueX + 2][trueY]) == 0
					&& ~(0x78240000 & tileFlags[2 + trueX][trueY + 1]) == -1) {
				// East step: the mover's right edge is trueX + 1, so the column entered is trueX +
				// 2; ~dist2 > -127 keeps dist2 below 126.
				CacheEntry.queueX[foundCounter] = 1 + x;
				RenderState.queueY[foundCounter] = y;
				foundCounter = 1 + foundCounter & 0xfff;
				PathGrid.directions[dist2 + 1][dist1] = 8;
				PathCosts.distances[dist2 + 1][dist1] = cost;

			}

			// South
			if (dist1 > 0 && PathGrid.directions[dist2][dist1 - 1] == 0 && ~(0x43a40000 & tileFlags[trueX][trueY - 1]) == -1
					&& ~(0x60e40000 & tileFlags[1 + trueX][trueY - 1]) == -1) {
				// South step: row trueY - 1 under both columns trueX and trueX + 1 must be clear.
				CacheEntry.queueX[foundCounter] = x;
				RenderState.queueY[foundCounter] = -1 + y;

				foundCounter = 0xfff & foundCounter + 1;

				PathGrid.directions[dist2][dist1 - 1] = 1;
				PathCosts.distances[dist2][dist1 - 1] = cost;
			}

			// North
			if (dist1 < 126 && ~PathGrid.directions[dist2][dist1 + 1] == -1 && (tileFlags[trueX][2 + trueY] & 0x4e240000) == 0
					&& ~(0x78240000 & tileFlags[1 + trueX][2 + trueY]) == -1) {
				// North step: the row entered is trueY + 2 because the mover covers rows trueY and
				// trueY + 1.
				CacheEntry.queueX[foundCounter] = x;
				RenderState.queueY[foundCounter] = 1 + y;
				foundCounter = 0xfff & foundCounter + 1;
				PathGrid.directions[dist2][dist1 + 1] = 4;
				PathCosts.distances[dist2][dist1 + 1] = cost;

			}

			// South West
			if (dist2 > 0 && dist1 > 0 && ~PathGrid.directions[dist2 - 1][dist1 - 1] == -1 && (0x4fa40000 & tileFlags[trueX - 1][trueY]) == 0
					&& (0x43a40000 & tileFlags[trueX - 1][trueY - 1]) == 0 && (0x63e40000 & tileFlags[trueX][trueY - 1]) == 0) {
				// A diagonal is taken only when its corner cell and both cells it sweeps past are
				// clear, so the mover cannot cut a blocked corner.
				CacheEntry.queueX[foundCounter] = x - 1;
				RenderState.queueY[foundCounter] = y - 1;
				foundCounter = 1 + foundCounter & 0xfff;
				PathGrid.directions[dist2 - 1][dist1 - 1] = 3;
				PathCosts.distances[dist2 - 1][dist1 - 1] = cost;
			}

			// South East
			if (~dist2 > -127 && ~dist1 < -1 && ~PathGrid.directions[dist2 + 1][dist1 - 1] == -1
					&& (tileFlags[trueX + 1][trueY - 1] & 0x63e40000) == 0 && (0x60e40000 & tileFlags[2 + trueX][trueY - 1]) == 0
					&& ~(0x78e40000 & tileFlags[2 + trueX][trueY]) == -1) {
				// ~dist1 < -1 means dist1 > 0; note the direction is written before the write
				// index advances, which is harmless because the index is not used in between.
				CacheEntry.queueX[foundCounter] = x + 1;
				RenderState.queueY[foundCounter] = y - 1;
				PathGrid.directions[dist2 + 1][dist1 - 1] = 9;
				foundCounter = 1 + foundCounter & 0xfff;
				PathCosts.distances[dist2 + 1][dist1 - 1] = cost;
			}

			// North West
			if (~dist2 < -1 && dist1 < 126 && ~PathGrid.directions[dist2 - 1][dist1 + 1] == -1 && ~(0x4fa40000 & tileFlags[trueX - 1][1 + trueY]) == -1
					&& ~(0x4e240000 & tileFlags[trueX - 1][2 + trueY]) == -1 && ~(tileFlags[trueX][2 + trueY] & 0x7e240000) == -1) {
				// y - -1 is y + 1.
				CacheEntry.queueX[foundCounter] = x - 1;
				RenderState.queueY[foundCounter] = y - -1;
				foundCounter = 1 + foundCounter & 0xfff;
				PathGrid.directions[dist2 - 1][dist1 + 1] = 6;
				PathCosts.distances[dist2 - 1][1 + dist1] = cost;
			}

			// North East

			if (dist2 < 126 && dist1 < 126 && ~PathGrid.directions[1 + dist2][1 + dist1] == -1 && ~(0x7e240000 & tileFlags[1 + trueX][2 + trueY]) == -1
					&& ~(0x78240000 & tileFlags[2 + trueX][trueY + 2]) == -1 && ~(tileFlags[2 + trueX][1 + trueY] & 0x78e40000) == -1) {
				// North-east checks the corner cell (trueX + 2, trueY + 2) plus the top row and
				// right column it crosses.
				CacheEntry.queueX[foundCounter] = x + 1;
				RenderState.queueY[foundCounter] = 1 + y;
				foundCounter = foundCounter + 1 & 0xfff;
				PathGrid.directions[dist2 + 1][1 + dist1] = 12;
				PathCosts.distances[1 + dist2][dist1 + 1] = cost;
			}
		}

		// No destination reached: the last visited tile becomes the target.
		PathTarget.targetY = y;

		// x and y still hold the last tile taken from the queue, so that tile becomes the target
		// when nothing matched.
		if (!addToCustom)
			readSyncBlocks(true);

		PathTarget.targetX = x;

		// False tells the caller that PathTarget holds a fallback, not a tile that passed the
		// arrival test.
		return false;
	}

	/**
	 * Used to release the related java-resources.
	 */

	public static void resetStatics(int arg) {
		// The argument makes no difference to the result, since tileRenderState is nulled on
		// either branch.
		if (arg != -1)
			tileRenderState = null;
		groupCache = null;
		tileRenderState = null;
		modulus = null;
	}

	/**
	 * Updates the camera to the last specified location.
	 */

	static final void updateCamera(int mouseDeltaX, int runSpeed) {
		cameraUpdateCount++;

		// Cycles elapsed since CameraState.offsetY; ~diff <= -101 decodes to diff >= 100.
		int diff = -CameraState.offsetY + ClientRefImpl.baseOffset;

		if (~diff <= -101) { // the transition has run for at least 100 cycles.
			CameraSettings.spareCount = 1;
			CameraTarget.lastCameraIndex = -1;
			CameraCounter.counter = -1;
		} else {

			// Camera Height centering
			int lockedPitch = (int) CameraHeight.targetHeight;
			// Shift distances use only their low five bits, so both shifts here are >> 8: the
			// pitch is raised to cameraZoom / 256 when that is larger.
			if (Registry.cameraZoom >> 485645736 > lockedPitch)
				lockedPitch = Registry.cameraZoom >> -511124216;
			// ~a < ~b means a > b, so when flag 4 is set this raises the pitch to at least
			// limits[4] + 128; it is a floor, not a cap.
			if (CameraFlags.enabledFlags[4] && ~(128 + CameraLimits.limits[4]) < ~lockedPitch)
				lockedPitch = CameraLimits.limits[4] + 128;

			// Camera Yaw centering
			int lockedYaw = (int) CameraYaw.yawFloat + NativeLibraries.yawOffset & 0x3fff;

			// The yaw above wraps into 0..16383 via & 0x3fff (the add happens before the mask);
			// the ground height under the local player, lifted by 200, is the base height given to
			// MenuLayout.
			int height = TerrainHeights.heightAt(false, LocalPlayerHolder.localPlayer.worldY, PlaneState.baseZOffset, LocalPlayerHolder.localPlayer.worldX) - 200;

			// The distance argument is ((lockedPitch >> 3) * 3 + 600) << 2, the shifts masking to
			// 3 and 2; a pitch of 256 gives (32 * 3 + 600) * 4 = 2784.
			MenuLayout.updateCamera(false, height, (lockedPitch >> 698496835) * 3 + 600 << -1664828766, SettingState.lastSetting, mouseDeltaX,
					CameraReset.resetCount, lockedPitch, lockedYaw);

			// Calculating turn speed
			float speed = 1.0F - (runSpeed + -diff) * ((-diff + 100) * (-diff + 100)) / 1E06F;

			// Each value moves to target + (value - target) * speed, where speed = 1 - (runSpeed -
			// diff) * (100 - diff)^2 / 1e6. With runSpeed 100 and diff 50, speed = 1 - 50 * 2500 /
			// 1e6 = 0.875; at diff 0 speed is 0 and the value lands on its target.
			CameraPosition.unusedStamp = (int) ((CameraPosition.unusedStamp - CameraDestination.spareValueB) * speed + CameraDestination.spareValueB);
			CameraElevation.elevation = (int) ((-ElevationTarget.flushCount + CameraElevation.elevation) * speed + ElevationTarget.flushCount);
			CameraOrbit.spareB = (int) (speed * (CameraOrbit.spareB + -OrbitTarget.spareA) + OrbitTarget.spareA);
			CameraZoom.spareC = (int) ((CameraZoom.spareC + -ZoomTarget.idleCounter) * speed + ZoomTarget.idleCounter);
			int difference = CameraAngle.updateCount - AngleTarget.baseAngle;

			// Brings the angle gap into -8192..8192 so the turn takes the short way round: current
			// 100, target 16300 gives -16200, plus 16384 is 184.
			if (difference <= 8192) {
				if (~difference > 8191)
					difference += 16384;
			} else
				difference -= 16384;

			CameraAngle.updateCount = (int) (speed * difference + AngleTarget.baseAngle);
			// Keeps the eased angle in 0..16383 after interpolating across the wrap.
			CameraAngle.updateCount &= 0x3fff;
		}
	}

	static final boolean isValidType(int param, byte TYPE) {
		if (TYPE != -88)
			tileRenderState = null;
		opcodeCheckCount++;
		// Decoded, true for 15, 60, 17, 22 and 8 here, and 58 and 1012 on the next test; every
		// other value gives false.
		if (~param == -16 || ~param == -61 || param == 17 || param == 22 || ~param == -9)
			return true;
		if (~param == -59 || ~param == -1013)
			return true;
		return false;
	}

	/**
	 * Reads the update blocks of every entity in the update list.
	 */

	static final void readSyncBlocks(boolean clearCache) {
		syncCount++;

		int idx = 0;
		// Dropping groupCache happens once, before any block is read.
		if (clearCache)
			groupCache = null;

		// Reads one block set for each of the first unusedIndex entries of maskIndices, in list
		// order.
		while (BumpMapManager.unusedIndex > idx) {

			int index = MaskUpdateState.maskIndices[idx];
			// The cast assumes every listed index is present in NpcRegistry.npcs as an NpcNode.
			Npc entity = ((NpcNode) NpcRegistry.npcs.get(index, 0)).npc;

			// The blocks below are read from the shared buffer in one fixed order, which must
			// match the writer's order, since every read advances the buffer.
			int flags = Actor.inBuffer.getUnsignedByte(255);

			if ((flags & 0x20) != 0)
				flags += Actor.inBuffer.getUnsignedByte(255) << 1271803240;

			if (((flags & 0x40) != 0)) {
				int primarySpriteId = Actor.inBuffer.getUnsignedShort(false);
				int graphicsDelay = Actor.inBuffer.getIntMixed(-3);

				// 65535 is the "none" value and becomes -1; the same rule is used for every sprite
				// id and facing value below.
				if (primarySpriteId == 65535)
					primarySpriteId = -1;

				int combined = Actor.inBuffer.getUnsignedByteNegated((byte) -73);
				int secundarySpriteId = combined & 7;
				// The shift masks to 3; 125 >> 3 is 15, so priority lands in 0..15 and 15 means
				// none (-1).
				int priority = (combined & 125) >> -1016806461;

				if (~priority == -16)
					priority = -1;

				entity.addSpotAnim(graphicsDelay, priority, false, (byte) 36, primarySpriteId, secundarySpriteId);
			}

			if ((flags & 0x80) != 0) {

				// A multi-loc definition is detached before the new definition is set and spawned
				// again after, so the old and new shapes are handled separately.
				if (entity.definition.isMultiLoc(-1))
					TextureRegion.detachSprite(entity, 31);

				entity.setDefinition(-104, DefinitionStore.npcDefinitions.loadDefinition(Actor.inBuffer.getShortLE128(18726), 64));
				entity.setSize(entity.definition.size, (byte) -19);
				// The shift distance masks to 3, so turnSpeed is the turn rate * 8.
				entity.turnSpeed = entity.definition.turnRate << -617987805;

				if (entity.definition.isMultiLoc(-1))
					NoiseOperation.spawnSprite(entity.pathX[0], null, entity.pathY[0], entity.plane, (byte) -112, null, 0, entity);

			}

			if ((flags & 0x1000) != 0) {
				int primarySpriteId = Actor.inBuffer.getShortA(!clearCache);
				int graphicsDelay = Actor.inBuffer.getInt((byte) 114);

				if (primarySpriteId == 65535)
					primarySpriteId = -1;

				int combined = Actor.inBuffer.getUnsignedByte(255);
				int secundarySpriteId = combined & 7;
				// Same packing as the 0x40 block: low 3 bits secondary id, next 4 bits priority,
				// 15 for none.
				int priority = combined >> -2062706397 & 15;

				if (priority == 15)
					priority = -1;

				entity.addSpotAnim(graphicsDelay, priority, true, (byte) 36, primarySpriteId, secundarySpriteId);

			}

			if ((flags & 0x200) != 0) {
				entity.tintHue = Actor.inBuffer.getByteAdd128(-128);
				entity.tintSaturation = Actor.inBuffer.getByteNegate((byte) -102);
				entity.tintLightness = Actor.inBuffer.getByte(8);
				entity.tintAlpha = (byte) Actor.inBuffer.getUnsignedByteAdd128((byte) 124);
				// Subtracting a negated value adds it, so start and end are absolute cycles:
				// baseOffset + the values read.
				entity.tintStart = ClientRefImpl.baseOffset - -Actor.inBuffer.getShortLE128(18726);
				entity.tintEnd = ClientRefImpl.baseOffset - -Actor.inBuffer.getUnsignedShort(false);
			}

			if ((flags & 0x8) != 0) {
				entity.faceX = Actor.inBuffer.getShortA(!clearCache);
				entity.faceY = Actor.inBuffer.getUnsignedShort(clearCache);

			}

			if ((flags & 0x800) != 0) {
				// A count byte, then per entry an id (65535 to -1), a type byte and a delay short;
				// a count of 0 passes three empty arrays on.
				int graphicsCount = Actor.inBuffer.getUnsignedByteNegated((byte) -73);
				int[] spriteIds = new int[graphicsCount];
				int[] graphicsType = new int[graphicsCount];
				int[] spriteDelay = new int[graphicsCount];

				for (int i = 0; ~graphicsCount < ~i; i++) {
					int spriteId = Actor.inBuffer.getUnsignedShort(false);

					if (spriteId == 65535)
						spriteId = -1;

					spriteIds[i] = spriteId;
					graphicsType[i] = Actor.inBuffer.getUnsignedByteAdd128((byte) 121);
					spriteDelay[i] = Actor.inBuffer.getShortLE128(18726);
				}
				FloatModelTransform.updateAnimFrames(spriteDelay, 0, graphicsType, entity, spriteIds);
			}

			if ((flags & 0x10) != 0) {
				entity.overheadText = Actor.inBuffer.getJString(-1);
				// The text stays for 100 cycles.
				entity.textCycles = 100;
			}

			if ((flags & 0x1) != 0) {

				int falseChange = Actor.inBuffer.getUnsignedByteNegated((byte) -73);
				// ~falseChange < -1 means a count above 0.
				if (~falseChange < -1) {

					for (int i = 0; ~falseChange < ~i; i++) {
						int topTileY = -1;
						int hitSplatMask = -1;
						int x = -1;

						// 32767 selects the long form with four more smarts; 32766 sets state to
						// -1 and skips topTileY; any other value is the state itself, followed by
						// topTileY.
						int state = Actor.inBuffer.getUnsignedSmart(-32768);
						if (state == 32767) {
							state = Actor.inBuffer.getUnsignedSmart(-32768);
							topTileY = Actor.inBuffer.getUnsignedSmart(-32768);
							hitSplatMask = Actor.inBuffer.getUnsignedSmart(-32768);
							x = Actor.inBuffer.getUnsignedSmart(-32768);
						} else if (state != 32766)
							topTileY = Actor.inBuffer.getUnsignedSmart(-32768);
						else
							state = -1;

						int y = Actor.inBuffer.getUnsignedSmart(-32768);
						int damage = Actor.inBuffer.getUnsignedByteAdd128((byte) 121);
						// Hits are stamped with the current cycle ClientRefImpl.baseOffset.
						entity.addHit(topTileY, ClientRefImpl.baseOffset, y, state, x, damage, hitSplatMask, (byte) -103);
					}
				}
			}

			if ((flags & 0x2000) != 0) {

				entity.moveStartX = Actor.inBuffer.getByteNegate((byte) -102);
				entity.moveStartY = Actor.inBuffer.getByteNegate((byte) -102);
				entity.moveEndX = Actor.inBuffer.getByte(8);
				entity.moveEndY = Actor.inBuffer.getByteNegate((byte) -102);
				// Both cycles become absolute by adding baseOffset (subtracting a negation).
				entity.moveStartCycle = Actor.inBuffer.getUnsignedShortLE(false) - -ClientRefImpl.baseOffset;
				entity.moveEndCycle = Actor.inBuffer.getShortA(true) - -ClientRefImpl.baseOffset;
				entity.moveDirection = Actor.inBuffer.getUnsignedByte(255);
				// Force movement coordinates arrive relative to the first anchor and are made
				// absolute here. Both cycles are offsets from ClientRefImpl.baseOffset.
				entity.moveEndX += entity.pathX[0];
				// Resetting the path to the first anchor means pathX[0]/pathY[0], read just below,
				// are where the forced move starts from.
				entity.pathLength = 1;
				entity.moveStep = 0;
				entity.moveEndY += entity.pathY[0];
				entity.moveStartX += entity.pathX[0];
				entity.moveStartY += entity.pathY[0];
			}

			if (~(flags & 0x4000) != -1) {

				int amt = Actor.inBuffer.getUnsignedByte(255);
				int[] duration = new int[amt];
				int[] type = new int[amt];

				for (int i = 0; amt > i; i++) {
					int packed = Actor.inBuffer.getShortLE128(18726);
					// 49152 is 0xc000: when both top bits are set, a second short is read and
					// combined by BitUtil.or with the first shifted up 16 (the shift masks to 16).
					if ((packed & 0xc000) != 49152) {
						duration[i] = packed;
					} else
						duration[i] = BitUtil.or(Actor.inBuffer.getShortLE128(18726), packed << 1290651920);

					type[i] = Actor.inBuffer.getUnsignedShort(false);
				}

				entity.setOverrides(type, duration, -83);
			}

			if (~(flags & 2) != -1) {

				entity.facingEntity = Actor.inBuffer.getShortA(!clearCache);
				// ~v == -65536 means v == 65535.
				if (~entity.facingEntity == -65536)
					entity.facingEntity = -1;
			}

			if (~(flags & 4) != -1) {
				int[] colourData = new int[4];

				// ~i > -5 runs i from 0 to 3, so exactly four shorts are read before the trailing
				// byte.
				for (int i = 0; ~i > -5; i++) {
					colourData[i] = Actor.inBuffer.getUnsignedShortLE(clearCache);
					if (~colourData[i] == -65536)
						colourData[i] = -1;
				}

				Animations.play(2, colourData, entity, Actor.inBuffer.getUnsignedByteAdd128((byte) 121));
			}

			if ((flags & 0x100) != 0) {
				int numeric = Actor.inBuffer.getUnsignedShortLE(clearCache);
				entity.barDelay = Actor.inBuffer.getUnsignedByte(255);
				entity.barStyle = Actor.inBuffer.getUnsignedByteAdd128((byte) 121);
				// Bit 15 of the short is a direction flag and bits 0..14 the length: 0x8032 gives
				// reversed with duration 50.
				entity.barReversed = (numeric & 32768) != 0;
				entity.barDuration = numeric & 32767;
				// The bar ends delay + duration cycles after now: baseOffset 1000, delay 10,
				// duration 50 gives 1060.
				entity.barEndCycle = ClientRefImpl.baseOffset + entity.barDuration - -entity.barDelay;

			}
			idx++;
		}
	}

	/**
	 * True only when flag is set and bit 0x800 of arg is set; finished plays no part.
	 */
	static final boolean isFlagSet(boolean flag, int arg, int finished) {
		flagCheckCount++;

		if (!flag)
			return false;

		if ((arg & 0x800) != 0)
			return true;

		return false;
	}

	public PathFinder() {
		super(1, true);
	}

	@Override
	final int[] getAveragedPixels(int arg0, byte arg1) {
		pixelCount++;

		// The row is overwritten in place when the source has alpha, so the array returned is the
		// source's row itself.
		int[] is = pixelSource.row(arg0);
		if (pixelSource.hasAlpha) {

			int[][] channels = getColourInput(0, arg0, 18464);
			int[] r = channels[0];
			int[] g = channels[1];
			int[] b = channels[2];

			// r + g - -b is r + g + b, an integer average: channels 30, 60, 90 give 60.
			for (int i = 0; Display.displayPixels > i; i++)
				is[i] = (r[i] + g[i] - -b[i]) / 3;
		}

		int finished = -20 % ((arg1 - 27) / 49);

		return is;
	}

	private boolean walkable;
	private boolean solid;
	private int sizeX;
	private int sizeY;
	/**
	 * More call counters, raised by findPath, getSizeY, isWalkable and isSolid.
	 */
	static int findPathCalls;
	/** How many name removals ByteRenderState2 has sent. */
	static int unusedCount;
	static int getSizeYCalls;
	static int isWalkableCalls;
	static int isSolidCalls;
	static int unusedCounter;
	public static void clearPendingResult(int mode) {
		// environment ends as null whatever mode is.
		if(mode != 1) environment = null;
		environment = null;
	}

	static final void resetState(boolean checkState) {
		if (checkState)
			findPath(85, 9, 61, -39, -56, 13, 115, null, -126, 107, 8, -35);
		resetStateCalls++;
		// Only index 5 is changed; every other value is left as it is.
		if (DefinitionCache2.defaultIndex == 5)
			DefinitionCache2.defaultIndex = 6;
	}
	static Environment environment;
	static int unusedIndex = -1;
	static int lastFlag;
	static int getOptionNameCalls;
	static int resetStateCalls;
	static final String getOptionName(int optionIndex, int d, LocType locType) {
		getOptionNameCalls++;
		if (d != -1)
			resetState(false);
		// With the option disabled and no param table there is no name.
		if (!client.getLocSettings(locType).isOptionEnabled(optionIndex, -73) && locType.paramTable == null)
			return null;
		// ~len != -1 means len != 0: a non-blank string option is returned as stored, untrimmed.
		if (locType.stringOptions != null && locType.stringOptions.length > optionIndex && locType.stringOptions[optionIndex] != null && ~locType.stringOptions[optionIndex].trim().length() != -1)
			return locType.stringOptions[optionIndex];
		// Otherwise a placeholder is made only while hidden options are shown, for example
		// "Hidden-3".
		if (RegionTable.showHiddenOptions)
			return "Hidden-" + optionIndex;
		return null;
	}
	/** Waypoints of the last walk-to route (nearest the start first) and their count (-1: none found). */
	static int[] routeX = new int[25];
	static int[] routeY = new int[25];
	static int routeLength = -1;

	/**
	 * Finds the local player's route to the destSizeX x destSizeY area at (destX, destY) on its
	 * plane's collision map (ArchiveIndex.findPath: moveType -2 reaches an entity's area, -4 the
	 * tile, shape and flags as that takes them, the nearest reachable tile when allowNearest is
	 * set). The waypoints go to routeX/routeY and the end to PathTarget, and the route is sent as
	 * the walk packet (RenderHelperEnvMap.createCursor: its end, then a byte for the count of the
	 * waypoints before the end and each as region x, y shorts); false when there is no route (or
	 * no local player or map). check is ignored.
	 */
	static final boolean findPath(int shape, int flags, boolean allowNearest, byte check, int destSizeX, int moveType, int destX,
			int destSizeY, int destY) {
		Player self = LocalPlayerHolder.localPlayer;
		// Guards every array access below: no player, or a plane outside the loaded collision
		// maps, means no route.
		if (self == null || self.plane < 0 || self.plane >= SceneEntity.collisionMaps.length)
			return false;
		SceneTileBuffer map = SceneEntity.collisionMaps[self.plane];
		if (map == null)
			return false;
		// 2 is passed as the first argument; the start is the player's first path anchor.
		routeLength = ArchiveIndex.findPath(2, map, destSizeX, self.pathX[0], destSizeY, self.getBaseHeight((byte) -27), routeY,
				self.pathY[0], destY, moveType, destX, shape, allowNearest, routeX, flags);
		if (routeLength < 0)
			return false;
		// A route of n waypoints is sent as its last point via createCursor, then the byte n - 1,
		// then the first n - 1 points offset by TileEntry.baseX and SceneOrigin.baseY. For n = 3
		// the byte is 2, followed by two x, y pairs.
		if (routeLength > 0) {
			PathTarget.targetX = routeX[routeLength - 1];
			PathTarget.targetY = routeY[routeLength - 1];
			OutgoingEntry walk = RenderHelperEnvMap.createCursor(PathTarget.targetX, 100, 0, PathTarget.targetY);
			walk.buffer.putByte(routeLength - 1, 100);
			for (int i = 0; i < routeLength - 1; i++) {
				walk.buffer.putShort(routeX[i] + TileEntry.baseX, (byte) 120);
				walk.buffer.putShort(routeY[i] + SceneOrigin.baseY, (byte) 120);
			}
			RenderState2.finishPendingTask(walk, -98);
		} else {
			// Zero waypoints means the player already stands at the goal: no packet is sent, yet
			// the call still returns true.
			PathTarget.targetX = self.pathX[0];
			PathTarget.targetY = self.pathY[0];
		}
		return true;
	}

	/** Set by the tick for a press of the left button, until the next frame of the game view looks at it. */
	static boolean pressPending;

	/**
	 * Walks to the ground tile under a pending press (ClientRefImpl.clickX, clickY) when it lies
	 * in the game view just drawn at (viewX, viewY), width by height: the tile, within the view
	 * radius of the local player, whose ground the renderer projects under the press (the nearest
	 * such), as findPath's destination tile.
	 */
	static final void walkToPress(int viewX, int viewY, int width, int height) {
		int pressX = ClientRefImpl.clickX - viewX;
		int pressY = ClientRefImpl.clickY - viewY;
		Player self = LocalPlayerHolder.localPlayer;
		RenderContext context = DisplayList.renderContext;
		// The press is consumed here, before the bounds check, so a press outside the view is
		// dropped rather than kept for the next frame.
		if (!pressPending) {
			return;
		}
		pressPending = false;
		if (self == null || context == null || pressX < 0 || pressY < 0 || pressX >= width || pressY >= height) {
			return;
		}
		int[][] corners = new int[4][3];
		int pickedX = -1;
		int pickedY = -1;
		int nearest = Integer.MAX_VALUE;
		int radius = EntityDefSub1.viewRadius;
		// Scans only tiles within viewRadius of the player, clamped to 0..SceneBounds.width - 1
		// and 0..PlaneLimits.length - 1.
		for (int x = Math.max(0, self.pathX[0] - radius); x <= Math.min(SceneBounds.width - 1, self.pathX[0] + radius); x++) {
			for (int y = Math.max(0, self.pathY[0] - radius); y <= Math.min(PlaneLimits.length - 1, self.pathY[0] + radius); y++) {
				int depth = 0;
				for (int corner = 0; corner < 4; corner++) {
					// Corners run (x, y), (x + 1, y), (x + 1, y + 1), (x, y + 1) around the
					// square; << 9 scales a tile to 512 world units.
					int worldX = (x + (corner == 1 || corner == 2 ? 1 : 0)) << 9;
					int worldY = (y + (corner >= 2 ? 1 : 0)) << 9;
					context.H(worldX, TerrainHeights.heightAt(false, worldY, self.plane, worldX), worldY, corners[corner]);
					// Depth is the largest third value filled in for the four corners; one corner
					// at or below 0 makes it MAX_VALUE, which can never pass the strict < nearest
					// test.
					depth = corners[corner][2] <= 0 ? Integer.MAX_VALUE : Math.max(depth, corners[corner][2]);
				}
				// The square is split along the 0-2 diagonal into two triangles, and the tile with
				// the smallest depth under the press wins.
				if (depth < nearest && (inTriangle(pressX, pressY, corners[0], corners[1], corners[2])
						|| inTriangle(pressX, pressY, corners[0], corners[2], corners[3]))) {
					nearest = depth;
					pickedX = x;
					pickedY = y;
				}
			}
		}
		if (pickedX >= 0) {
			// Walks to the single tile (size 1x1, move type -4 for an exact tile) with
			// allowNearest set, so an unreachable tile still yields a route to the closest one.
			findPath(0, 0, true, (byte) 50, 1, -4, pickedX, 1, pickedY);
		}
	}

	/** Whether (x, y) lies in the screen triangle a, b, c (either winding). */
	private static boolean inTriangle(int x, int y, int[] a, int[] b, int[] c) {
		// Each value is a cross product giving the side of one edge the point is on; long keeps
		// the products from overflowing. For a = (0,0), b = (10,0), c = (0,10) and point (2,2)
		// they are 20, 60 and 20, all non-negative, so it is inside; points on an edge count as
		// inside.
		long ab = (long) (b[0] - a[0]) * (y - a[1]) - (long) (b[1] - a[1]) * (x - a[0]);
		long bc = (long) (c[0] - b[0]) * (y - b[1]) - (long) (c[1] - b[1]) * (x - b[0]);
		long ca = (long) (a[0] - c[0]) * (y - c[1]) - (long) (a[1] - c[1]) * (x - c[0]);
		return ab >= 0 && bc >= 0 && ca >= 0 || ab <= 0 && bc <= 0 && ca <= 0;
	}

	// Breadth-first search over a 128x128 window centred on the start tile; the queue wraps at 4096 entries.
	static final boolean findPath(int walkFlags, int startY, int moveType, int size, int offset, int extraFlags, int targetY, SceneTileBuffer sceneTileBuffer, int targetX, int startX, int flagMask, int blockMask) {
		if (offset != -1)
			findPath(-64, 32, -122, 14, 32, 101, 21, null, 76, 7, 95, 53);
		findPathCalls++;
		int x = startX;
		int y = startY;
		// As in findRoute, the start maps to cell (64, 64); the bounds below use 128 - size so the
		// whole mover stays inside the 128-cell window.
		int centre = 64;
		int centre2 = 64;
		int originX = startX - centre;
		int originY = startY + -centre2;
		PathGrid.directions[centre][centre2] = 99;
		PathCosts.distances[centre][centre2] = 0;
		int queueTail = 0;
		int queueHead = 0;
		CacheEntry.queueX[queueTail] = x;
		RenderState.queueY[queueTail++] = y;
		int[][] cover = sceneTileBuffer.flags;
		search: while (~queueHead != ~queueTail) {
			x = CacheEntry.queueX[queueHead];
			y = RenderState.queueY[queueHead];
			int localY = -originY + y;
			int localX = -originX + x;
			// Wraps at 4096 the same way as findRoute.
			queueHead = 0xfff & 1 + queueHead;
			int tileX = -sceneTileBuffer.baseX + x;
			int tileY = -sceneTileBuffer.offsetX + y;
			{
				// Same arrival dispatch as findRoute, with size and the mask arguments taken as
				// parameters rather than fixed at 2.
				int type = moveType;
				if (type != -4) {
					if (~type != 2) {
						if (type != -2) {
							if (~type == 0) {
								if (sceneTileBuffer.isBlockedRect(targetX, x, true, walkFlags, flagMask, targetY, size, blockMask, y)) {
									PathTarget.targetX = x;
									PathTarget.targetY = y;
									return true;
								}
							} else if (type == 0 || type == 1 || ~type == -3 || type == 3 || type == 9) {
								if (sceneTileBuffer.canReachRect(y, size, 34 + offset - 68, targetX, moveType, extraFlags, x, targetY)) {
									PathTarget.targetX = x;
									PathTarget.targetY = y;
									return true;
								}
							} else if (sceneTileBuffer.canMoveOnEdge(y, targetX, moveType, size, extraFlags, targetY, x, (byte) 122)) {
								PathTarget.targetX = x;
								PathTarget.targetY = y;
								return true;
							}
						} else if (sceneTileBuffer.isWallBlocked(size, blockMask, targetY, y, walkFlags, size, flagMask, targetX, (byte) 121, x)) {
							PathTarget.targetX = x;
							PathTarget.targetY = y;
							return true;
						}
					} else if (RectOverlap.intersects((byte) -116, walkFlags, x, blockMask, size, targetX, targetY, size, y)) {
						PathTarget.targetX = x;
						PathTarget.targetY = y;
						return true;
					}
				} else if (~x == ~targetX && ~y == ~targetY) {
					PathTarget.targetX = x;
					PathTarget.targetY = y;
					return true;
				}
			}
			int nextCost = PathCosts.distances[localX][localY] + 1;
			// West needs the two end cells of column tileX - 1 clear, then the loop checks the
			// middle cells. For size 1 or 2 the step is queued at once; for size 3 it first checks
			// cover[tileX - 1][tileY + 1], then queues at step 2.
			if (~localX < -1 && ~PathGrid.directions[-1 + localX][localY] == -1 && (0x43a40000 & cover[-1 + tileX][tileY]) == 0 && (0x4e240000 & cover[-1 + tileX][-1 + (size + tileY)]) == 0) {
				for (int step = 1; ; step++) {
					if (~step <= ~(size - 1)) {
						CacheEntry.queueX[queueTail] = x - 1;
						RenderState.queueY[queueTail] = y;
						PathGrid.directions[localX - 1][localY] = 2;
						queueTail = 1 + queueTail & 0xfff;
						PathCosts.distances[-1 + localX][localY] = nextCost;
						break;
					}
					if ((cover[tileX - 1][tileY - -step] & 0x4fa40000) != 0)
						break;
				}
			}
			// ~(128 - size) < ~localX means localX < 128 - size; the column entered is tileX +
			// size.
			if (~(128 + -size) < ~localX && ~PathGrid.directions[1 + localX][localY] == -1 && ~(0x60e40000 & cover[tileX - -size][tileY]) == -1 && (cover[tileX - -size][size + (tileY - 1)] & 0x78240000) == 0) {
				for (int step = 1; ; step++) {
					if (~step <= ~(-1 + size)) {
						CacheEntry.queueX[queueTail] = 1 + x;
						RenderState.queueY[queueTail] = y;
						queueTail = 1 + queueTail & 0xfff;
						PathGrid.directions[1 + localX][localY] = 8;
						PathCosts.distances[1 + localX][localY] = nextCost;
						break;
					}
					if ((cover[tileX - -size][tileY - -step] & 0x78e40000) != 0)
						break;
				}
			}
			// South checks the row below, tileY - 1, at both end columns, then the middle columns
			// in the loop.
			if (~localY < -1 && PathGrid.directions[localX][-1 + localY] == 0 && ~(0x43a40000 & cover[tileX][-1 + tileY]) == -1 && ~(0x60e40000 & cover[tileX - -size - 1][tileY - 1]) == -1) {
				for (int step = 1; ; step++) {
					if (-1 + size <= step) {
						CacheEntry.queueX[queueTail] = x;
						RenderState.queueY[queueTail] = y - 1;
						PathGrid.directions[localX][localY - 1] = 1;
						queueTail = queueTail - -1 & 0xfff;
						PathCosts.distances[localX][-1 + localY] = nextCost;
						break;
					}
					if ((0x63e40000 & cover[tileX - -step][-1 + tileY]) != 0)
						break;
				}
			}
			// North enters row tileY + size; the loop checks its middle cells.
			if (~(-size + 128) < ~localY && PathGrid.directions[localX][localY + 1] == 0 && (cover[tileX][size + tileY] & 0x4e240000) == 0 && (cover[-1 + tileX + size][size + tileY] & 0x78240000) == 0) {
				for (int step = 1; ; step++) {
					if (size - 1 <= step) {
						CacheEntry.queueX[queueTail] = x;
						RenderState.queueY[queueTail] = 1 + y;
						queueTail = 0xfff & queueTail - -1;
						PathGrid.directions[localX][1 + localY] = 4;
						PathCosts.distances[localX][1 + localY] = nextCost;
						break;
					}
					if (~(0x7e240000 & cover[tileX + step][tileY + size]) != -1)
						break;
				}
			}
			southWest: {
				if (~localX < -1 && localY > 0 && PathGrid.directions[localX - 1][localY - 1] == 0 && ~(0x43a40000 & cover[tileX - 1][tileY - 1]) == -1) {
					// Every step from 1 to size - 1 checks one cell of the west column and one of
					// the south row; any hit leaves the labelled block without queueing.
					for (int step = 1; step < size; step++) {
						if ((0x4fa40000 & cover[tileX - 1][-1 + (tileY - -step)]) != 0)
							break southWest;
						if (~(0x63e40000 & cover[-1 + (tileX - -step)][tileY - 1]) != -1)
							break southWest;
					}
					CacheEntry.queueX[queueTail] = x - 1;
					RenderState.queueY[queueTail] = -1 + y;
					queueTail = 0xfff & queueTail + 1;
					PathGrid.directions[localX - 1][-1 + localY] = 3;
					PathCosts.distances[localX - 1][localY - 1] = nextCost;
				}
			}
			southEast: {
				if (localX < 128 - size && localY > 0 && ~PathGrid.directions[1 + localX][localY - 1] == -1 && (cover[size + tileX][-1 + tileY] & 0x60e40000) == 0) {
					// ~step > ~size means step < size.
					for (int step = 1; ~step > ~size; step++) {
						if ((0x78e40000 & cover[size + tileX][step + tileY - 1]) != 0)
							break southEast;
						if ((cover[step + tileX][tileY - 1] & 0x63e40000) != 0)
							break southEast;
					}
					CacheEntry.queueX[queueTail] = 1 + x;
					RenderState.queueY[queueTail] = y - 1;
					PathGrid.directions[localX - -1][localY - 1] = 9;
					queueTail = 1 + queueTail & 0xfff;
					PathCosts.distances[localX - -1][-1 + localY] = nextCost;
				}
			}
			northWest: {
				if (localX > 0 && ~(-size + 128) < ~localY && ~PathGrid.directions[localX - 1][1 + localY] == -1 && ~(0x4e240000 & cover[tileX - 1][tileY - -size]) == -1) {
					for (int step = 1; ~step > ~size; step++) {
						if ((cover[-1 + tileX][tileY + step] & 0x4fa40000) != 0)
							break northWest;
						if (~(0x7e240000 & cover[-1 + (tileX - -step)][tileY - -size]) != -1)
							break northWest;
					}
					CacheEntry.queueX[queueTail] = x - 1;
					RenderState.queueY[queueTail] = y + 1;
					queueTail = 0xfff & queueTail + 1;
					PathGrid.directions[-1 + localX][1 + localY] = 6;
					PathCosts.distances[-1 + localX][1 + localY] = nextCost;
				}
			}
			// North-east is the last neighbour, so a blocked cell uses continue search to skip
			// straight to the next queued tile.
			if (128 + -size > localX && localY < -size + 128 && PathGrid.directions[1 + localX][1 + localY] == 0 && ~(cover[size + tileX][tileY + size] & 0x78240000) == -1) {
				for (int step = 1; ~step > ~size; step++) {
					if ((0x7e240000 & cover[tileX - -step][size + tileY]) != 0)
						continue search;
					if ((0x78e40000 & cover[tileX - -size][tileY - -step]) != 0)
						continue search;
				}
				CacheEntry.queueX[queueTail] = 1 + x;
				RenderState.queueY[queueTail] = y - -1;
				queueTail = 1 + queueTail & 0xfff;
				PathGrid.directions[1 + localX][1 + localY] = 12;
				PathCosts.distances[localX - -1][1 + localY] = nextCost;
			}
		}
		// Queue exhausted with no match: the last tile dequeued becomes the target and false is
		// returned.
		PathTarget.targetX = x;
		PathTarget.targetY = y;
		return false;
	}
	/**
	 * These four values are returned unchanged by the accessors below.
	 */
	PathFinder(boolean solid, int sizeY, int sizeX, boolean walkable) {
		// The platform record (SettingsRecord) uses no texture inputs.
		super(0, false);
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.solid = solid;
		this.walkable = walkable;
	}

	final boolean isWalkable(byte b) {
		// Any byte other than -84 also sets lastFlag to 45; the result is the stored flag either
		// way.
		if (b != -84)
			lastFlag = 45;
		isWalkableCalls++;
		return walkable;
	}
	static int getSizeXCalls;
	final int getSizeY(int i) {
		getSizeYCalls++;
		// Any argument other than -1 also sets lastFlag to -91.
		if (i != -1)
			lastFlag = -91;
		return sizeY;
	}

	final int getSizeX(byte b) {
		getSizeXCalls++;
		int check = 125 % ((21 - b) / 49);
		return sizeX;
	}
	final boolean isSolid(int i) {
		// Any argument other than -5531 also nulls environment through clearPendingResult.
		if (i != -5531)
			clearPendingResult(52);
		isSolidCalls++;
		return solid;
	}
}
