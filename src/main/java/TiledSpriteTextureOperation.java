/**
 * Tiles a sprite texture across the grid and hosts static scene helpers. getPixels reuses the
 * parent's sprite loading but wraps rows and columns with modulo instead of rescaling.
 * addVisibleObject filters a QuadFace through exclusion areas, a tile-visibility grid, a distance
 * check and four corner occlusion tests, and appends a face that passes to
 * RenderStateBase.quadFaces at PendingQueue.pending. The remaining helpers store an index table,
 * test a value against two range checks and build a request node.
 */
final class TiledSpriteTextureOperation extends SpriteTextureOperation {

	@Override
	final int[][] getPixels(int x, int dummy) {
		if (dummy != 2)
			createSprite(126, -63, 21, 67, 6);
		getPixelsTileCalls++;
		int[][] is = colourRows.row(x);
		// ensureLoaded comes from the parent and fills pixelData, textureSize and textureHeight;
		// when it fails the rows are returned unchanged.
		if (colourRows.dirty && ensureLoaded(-112)) {
			int[] red = is[0];
			int[] green = is[1];
			int[] blue = is[2];
			// Row x wraps modulo textureSize (the sprite height), and the row start is that index
			// times the row stride textureHeight (the width). For example, x 70 with textureSize 64
			// reads sprite row 6.
			int i = x % textureSize * textureHeight;
			// the texture repeats across the row
			for (int c = 0; c < TextureGrid.width; c++) {
				// The column wraps too: grid 128, sprite 64 wide, column 70 reads sprite column 6.
				int pixel = pixelData[i + c % textureHeight];
				// Same 8-to-12-bit widening as the parent, masked before shifting: 0x123456 gives
				// blue 0x560, green 0x340, red 0x120.
				blue[c] = BitUtils2.and(pixel, 255) << 4;
				green[c] = BitUtils2.and(4080, pixel >> 4);
				red[c] = BitUtils2.and(pixel >> 12, 4080);
			}
		}
		return is;
	}

	public TiledSpriteTextureOperation() {
	}
	
	static int setIndexTableCalls = 0;
	
	/**
	 * Publishes the table as TextureSettings.indexTable, a shared static; the array reference is
	 * stored, not copied.
	 */
	static final void setIndexTable(int dummy, int[][] indexTable) {
		setIndexTableCalls++;
		TextureSettings.indexTable = indexTable;
		if (dummy != 9709)
			isInRange((byte) 85, 120, -45);
	}
	
	static int isInRangeCalls = 0;
	
	/**
	 * A guard above -82 returns true without testing. Otherwise value passes if either check
	 * contains it; the two checks take value and mask in different argument positions.
	 */
	static final boolean isInRange(byte guard, int value, int mask) {
    	isInRangeCalls++;
        if (guard > -82)
            return true;
        if (!PrimaryRangeCheck.contains(value, false, mask) && !SecondaryRangeCheck.contains(mask, value, 0))
            return false;
        return true;
    }
	
	static int getPixelsTileCalls = 0;
	static int createSpriteCalls = 0;
	static int addVisibleCalls = 0;
	

    /**
     * Creates a request through Effect.createRequest, submits it, then writes a, b and width into
     * the node. (height + 52) / 63 must be non-zero, so height >= 11 or <= -115, or the division
     * throws ArithmeticException; height 126 gives quotient 2.
     */
    static final void createSprite(int height, int a, int b, int idx, int width) {
    	createSpriteCalls++;
        RequestNode update = Effect.createRequest(idx, 8, -1633381944);
        height = 35 / ((height + 52) / 63);
        update.submit(80);
        update.secondValue = b;
        update.width = width;
        update.firstValue = a;
    }
    
    /**
     * Nothing happens unless dummy > 86. The do-while(false) lets a branch break to the end
     * without queueing, while return leaves at once. Only priorities 1, 2, 4, 8 and 16 can queue a
     * face; any other priority falls through and queues nothing.
     */
    static final void addVisibleObject(byte dummy, QuadFace face, int index, RenderContext graphics) {
        try {
        	addVisibleCalls++;
            if (dummy > 86) {
                do {
                    // Exclusion areas apply only when index is at most face.faceType, since ~a >= ~b
                    // means a <= b.
                    if (ExcludedAreaY.heights != null && ~index >= ~face.faceType) {
                        // ~area > ~length means area < length, so every area is checked; areas
                        // whose height is -1000000 are skipped.
                        for (int area = 0; ~area > ~ExcludedAreaY.heights.length; area++) {
                            // The face is dropped when, for one area, all five hold together: some
                            // corner has y <= the area height, some x <= startX, some x >= endX,
                            // some z <= startZ and some z >= endZ. A single matching area
                            // suffices.
                            if (ExcludedAreaY.heights[area] != -1000000
                                    && ((~face.yVertices[0] >= ~ExcludedAreaY.heights[area]
                                            || (ExcludedAreaY.heights[area] >= face.yVertices[1])
                                            || (face.yVertices[2] <= ExcludedAreaY.heights[area])
                                            || (ExcludedAreaY.heights[area] >= face.yVertices[3]))
                                            && (~face.xVertices[0] >= ~ExcludedAreaStartX.startX[area]
                                                    || (~ExcludedAreaStartX.startX[area] <= ~face.xVertices[1])
                                                    || (~face.xVertices[2] >= ~ExcludedAreaStartX.startX[area])
                                                    || (ExcludedAreaStartX.startX[area] >= face.xVertices[3]))
                                            && ((~ExcludedAreaEndX.endX[area] >= ~face.xVertices[0])
                                                    || (face.xVertices[1] >= ExcludedAreaEndX.endX[area])
                                                    || (~ExcludedAreaEndX.endX[area] >= ~face.xVertices[2])
                                                    || face.xVertices[3] >= ExcludedAreaEndX.endX[area])
                                            && (((ExcludedAreaStartZ.startZ[area]) >= (face.zVertices[0]))
                                                    || (~face.zVertices[1] >= ~ExcludedAreaStartZ.startZ[area])
                                                    || (face.zVertices[2] <= ExcludedAreaStartZ.startZ[area])
                                                    || ((~face.zVertices[3]) >= (~ExcludedAreaStartZ.startZ[area])))
                                            && (~ExcludedAreaEndZ.endZ[area] >= ~face.zVertices[0]
                                                    || (ExcludedAreaEndZ.endZ[area] <= face.zVertices[1])
                                                    || (~face.zVertices[2] <= ~ExcludedAreaEndZ.endZ[area])
                                                    || (~face.zVertices[3] <= ~ExcludedAreaEndZ.endZ[area]))))
                                return;
                        }
                    }
                    // a face is queued only if one of its tiles is visible and all four corner tests pass
                    if (~face.priority == -2) {
                        // Priority 1 (~p == -2 means p == 1). The start tile is shifted into grid
                        // coordinates 0..2 * viewRadius; e.g. viewRadius 25, origin 100, tileX0
                        // 110 gives column 35. A column outside that range breaks out.
                        int tileX = ((face.tileX0) - OriginEffect.originOffset) + EntityDefSub1.viewRadius;
                        if (tileX < 0 || tileX > (EntityDefSub1.viewRadius - (-EntityDefSub1.viewRadius)))
                            break;
                        // The z span tileZ0..tileZ2 is clipped: a negative start becomes 0, a
                        // start past 2 * viewRadius or a negative end returns, an end past the
                        // grid is cut to 2 * viewRadius.
                        int startZ = ((face.tileZ0) - ViewOrigin.originOffsetY) + EntityDefSub1.viewRadius;
                        if (~startZ > -1)
                            startZ = 0;
                        else if (((EntityDefSub1.viewRadius) + (EntityDefSub1.viewRadius)) < startZ)
                            return;
                        int endZ = ((EntityDefSub1.viewRadius)
                                + ((face.tileZ2) - ViewOrigin.originOffsetY));
                        if (endZ <= ((EntityDefSub1.viewRadius) + (EntityDefSub1.viewRadius))) {
                            if (endZ < 0)
                                return;
                        } else
                            endZ = ((EntityDefSub1.viewRadius) + (EntityDefSub1.viewRadius));
                        boolean visible = false;
                        // Scans column tileX across the clipped span and stops at the first
                        // visible tile.
                        for (; (~startZ >= ~endZ); startZ++) {
                            if (ModelTransform.visibleGrid[tileX][startZ]) {
                                visible = true;
                                break;
                            }
                        }
                        if (visible) {
                            // The absolute x distance from TextureDescriptor.uploadCount must
                            // reach OcclusionSettings.minimumDistance and all four corner tests
                            // must pass; pending is post-incremented, so the face takes the next
                            // free slot and quadFaces must have room.
                            float f = -face.xVertices[0] + TextureDescriptor.uploadCount;
                            if (f < 0.0F)
                                f *= -1.0F;
                            do {
                                if (!(f < OcclusionSettings.minimumDistance) && OcclusionTester.testCorner(0, face, -25367)
                                        && OcclusionTester.testCorner(1, face, -25367) && OcclusionTester.testCorner(2, face, -25367)
                                        && OcclusionTester.testCorner(3, face, -25367)) {
                                    RenderStateBase.quadFaces[PendingQueue.pending++] = face;
                                    return;
                                } 
                                break;
                            } while (false);
                        }
                        break;
                    }
                    if (face.priority == 2) {
                        // Priority 2 mirrors priority 1 with axes swapped: a fixed row tileZ, a
                        // clipped x span tileX0..tileX2, and distance measured along z from
                        // LabelOverlayRenderer.unusedMode.
                        int tileZ = ((face.tileZ0) - ViewOrigin.originOffsetY) + EntityDefSub1.viewRadius;
                        if (~tileZ <= -1
                                && tileZ <= (EntityDefSub1.viewRadius - (-EntityDefSub1.viewRadius))) {
                            int startX = ((face.tileX0) - OriginEffect.originOffset) + EntityDefSub1.viewRadius;
                            if (startX < 0)
                                startX = 0;
                            else if (startX > (EntityDefSub1.viewRadius - (-EntityDefSub1.viewRadius)))
                                return;
                            int endX = ((face.tileX2) - OriginEffect.originOffset)
                                    + EntityDefSub1.viewRadius;
                            if (((EntityDefSub1.viewRadius) + (EntityDefSub1.viewRadius)) >= endX) {
                                if (endX < 0)
                                    return;
                            } else
                                endX = (EntityDefSub1.viewRadius) - (-EntityDefSub1.viewRadius);
                            boolean visible = false;
                            for (; startX <= endX; startX++) {
                                if (ModelTransform.visibleGrid[startX][tileZ]) {
                                    visible = true;
                                    break;
                                }
                            }
                            if (visible) {
                                float f = -face.zVertices[0] + LabelOverlayRenderer.unusedMode;
                                if (f < 0.0F)
                                    f *= -1.0F;
                                if (!(f < OcclusionSettings.minimumDistance) && OcclusionTester.testCorner(0, face, -25367)
                                        && OcclusionTester.testCorner(1, face, -25367) && OcclusionTester.testCorner(2, face, -25367)
                                        && OcclusionTester.testCorner(3, face, -25367))
                                    RenderStateBase.quadFaces[PendingQueue.pending++] = face;
                            }
                            break;
                        }
                        break;
                    }
                    if (face.priority == 16 || ~face.priority == -9) {
                        // Priorities 8 and 16 (~p == -9 means p == 8) test one tile, which must
                        // lie inside the grid on both axes and be visible.
                        int tileX = ((face.tileX0) - OriginEffect.originOffset) + EntityDefSub1.viewRadius;
                        if (tileX >= 0 && ~(EntityDefSub1.viewRadius + EntityDefSub1.viewRadius) <= ~tileX) {
                            int tileZ = ((face.tileZ0) - ViewOrigin.originOffsetY) + EntityDefSub1.viewRadius;
                            if (~tileZ <= -1 && ~((EntityDefSub1.viewRadius) + (EntityDefSub1.viewRadius)) <= ~tileZ
                                    && ModelTransform.visibleGrid[tileX][tileZ]) {
                                float f = -face.xVertices[0] + TextureDescriptor.uploadCount;
                                if (f < 0.0F)
                                    f *= -1.0F;
                                float fz = -face.zVertices[0] + LabelOverlayRenderer.unusedMode;
                                if (fz < 0.0F)
                                    fz *= -1.0F;
                                // This rejects only when both the x and z distances are below
                                // minimumDistance, so one axis far enough suffices.
                                if (!(OcclusionSettings.minimumDistance > (f) && (OcclusionSettings.minimumDistance > (fz)))
                                        && (OcclusionTester.testCorner(0, face, -25367)) && (OcclusionTester.testCorner(1, face, -25367))
                                        && (OcclusionTester.testCorner(2, face, -25367)) && (OcclusionTester.testCorner(3, face, -25367)))
                                    RenderStateBase.quadFaces[PendingQueue.pending++] = face;
                            }
                            break;
                        }
                        break;
                    }
                    if (face.priority == 4) {
                        // Priority 4 needs the first y vertex minus CameraOffsetY.position to
                        // exceed HeightThreshold.spareValue, otherwise nothing is queued.
                        float f = (-CameraOffsetY.position + face.yVertices[0]);
                        if (!(f <= HeightThreshold.spareValue)) {
                            int startZ = ((face.tileZ0) - ViewOrigin.originOffsetY) + EntityDefSub1.viewRadius;
                            if (startZ >= 0) {
                                if ((EntityDefSub1.viewRadius + EntityDefSub1.viewRadius) < startZ)
                                    return;
                            } else
                                startZ = 0;
                            int endZ = ((-ViewOrigin.originOffsetY) + (EntityDefSub1.viewRadius)
                                    + (face.tileZ2));
                            if (~endZ < ~((EntityDefSub1.viewRadius) - (-EntityDefSub1.viewRadius)))
                                endZ = ((EntityDefSub1.viewRadius) + (EntityDefSub1.viewRadius));
                            else if (~endZ > -1)
                                return;
                            // Same clipping as the z span; tileX0 - (originOffset - viewRadius)
                            // equals the tileX0 - originOffset + viewRadius used elsewhere.
                            int startX = ((face.tileX0) - ((-EntityDefSub1.viewRadius) + (OriginEffect.originOffset)));
                            if (~startX > -1)
                                startX = 0;
                            else if (startX > ((EntityDefSub1.viewRadius) - (-EntityDefSub1.viewRadius)))
                                return;
                            int endX = (-(OriginEffect.originOffset) + (EntityDefSub1.viewRadius)
                                    + (face.tileX2));
                            if (~endX < ~((EntityDefSub1.viewRadius) + (EntityDefSub1.viewRadius)))
                                endX = ((EntityDefSub1.viewRadius) - (-EntityDefSub1.viewRadius));
                            else if (endX < 0)
                                return;
                            boolean visible = false;
                            // The labelled break leaves both loops at the first visible tile in
                            // the clipped rectangle.
                            search: for (int tileX = startX; tileX <= endX; tileX++) {
                                for (int tileZ = startZ; tileZ <= endZ; tileZ++) {
                                    if (ModelTransform.visibleGrid[tileX][tileZ]) {
                                        visible = true;
                                        break search;
                                    }
                                }
                            }
                            // This branch has no distance check: visibility and the four corner
                            // tests decide.
                            if (visible && OcclusionTester.testCorner(0, face, -25367)
                                    && OcclusionTester.testCorner(1, face, -25367) && OcclusionTester.testCorner(2, face, -25367)
                                    && OcclusionTester.testCorner(3, face, -25367))
                                RenderStateBase.quadFaces[PendingQueue.pending++] = face;
                            break;
                        }
                        break;
                    }
                } while (false);
            }
        } catch (RuntimeException e) {
            // Runtime failures, including a pending index beyond quadFaces' length, are rethrown
            // through ErrorReporter with the arguments.
            throw ErrorReporter.wrap(e, ("gh.N(" + dummy + ',' + (face != null ? "{...}" : "null") + ','
                    + index + ',' + (graphics != null ? "{...}" : "null") + ')'));
        }
    }
}
