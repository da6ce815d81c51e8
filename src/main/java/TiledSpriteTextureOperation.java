/**
 * Variant that repeats the sprite across the grid instead of scaling it.
 */
final class TiledSpriteTextureOperation extends SpriteTextureOperation {

	@Override
	final int[][] getPixels(int x, int dummy) {
		// Any value but 2 also queues an update through createSprite.
		if (dummy != 2)
			createSprite(126, -63, 21, 67, 6);
		getPixelsTileCalls++;
		int[][] is = colourRows.getRows(-1, x);
		if (colourRows.dirty && ensureLoaded(-112)) {
			int[] red = is[0];
			int[] green = is[1];
			int[] blue = is[2];
			// Row x wraps modulo textureSize, and the row start is that index times textureSize.
			// For example, x 70 with textureSize 64 reads sprite row 6.
			int i = x % textureSize * textureSize;
			// the texture repeats across the row
			for (int c = 0; c < TextureGrid.width; c++) {
				// c % textureHeight wraps the column, so the sprite repeats every textureHeight
				// entries.
				int pixel = pixelData[i + c % textureHeight];
				// Same 8-to-12-bit widening as the scaled version, so 0xFF becomes 4080.
				blue[c] = IntRowCache.bitAnd(pixel, 255) << 4;
				green[c] = IntRowCache.bitAnd(4080, pixel >> 4);
				red[c] = IntRowCache.bitAnd(pixel >> 12, 4080);
			}
		}
		return is;
	}

	public TiledSpriteTextureOperation() {
	}
	
	static int setIndexTableCalls = 0;
	
	static final void setIndexTable(int dummy, int[][] indexTable) {
		setIndexTableCalls++;
		TextureSettings.indexTable = indexTable;
		// Any other value also runs isInRange, and its result is dropped.
		if (dummy != 9709)
			isInRange((byte) 85, 120, -45);
	}
	
	static int isInRangeCalls = 0;
	
	static final boolean isInRange(byte guard, int value, int mask) {
    	isInRangeCalls++;
        // Guards above -82 pass without checking either range.
        if (guard > -82)
            return true;
        // True when either PrimaryRangeCheck or SecondaryRangeCheck contains the value.
        if (!PrimaryRangeCheck.contains(value, false, mask) && !SecondaryRangeCheck.contains(mask, value, 0))
            return false;
        return true;
    }
	
	static int getPixelsTileCalls = 0;
	static int createSpriteCalls = 0;
	static int addVisibleCalls = 0;
	

    static final void createSprite(int height, int a, int b, int idx, int width) {
    	createSpriteCalls++;
        QueuedUpdate update = UpdateFactory.create(idx, 8, -1633381944);
        // Integer division gives a zero divisor, and so an ArithmeticException, for height from
        // -114 to 10. The 126 passed by getPixels gives 17.
        height = 35 / ((height + 52) / 63);
        update.submit(80);
        update.secondValue = b;
        update.width = width;
        update.firstValue = a;
    }
    
    /**
     * Queues face into VisibleFaces.faces when it lies in the view window, covers a visible tile
     * and passes all four corner occlusion tests. Nothing happens unless dummy exceeds 86.
     */
    static final void addVisibleObject(byte dummy, QuadFace face, int index, GraphicsToolkit graphics) {
        try {
        	addVisibleCalls++;
            if (dummy > 86) {
                // The do-while(false) lets break leave the type checks without queuing the face.
                do {
                    // Exclusion areas apply only when index is at most face.level, since ~a >= ~b
                    // means a <= b.
                    if (ExcludedAreaY.heights != null && ~index >= ~face.level) {
                        for (int area = 0; ~area > ~ExcludedAreaY.heights.length; area++) {
                            // Areas whose height is -1000000 are skipped. A face that meets every
                            // coordinate group of an area is dropped.
                            if (ExcludedAreaY.heights[area] != -1000000
                                    && ((~face.yPoints[0] >= ~ExcludedAreaY.heights[area]
                                            || (ExcludedAreaY.heights[area] >= face.yPoints[1])
                                            || (face.yPoints[2] <= ExcludedAreaY.heights[area])
                                            || (ExcludedAreaY.heights[area] >= face.yPoints[3]))
                                            && (~face.xPoints[0] >= ~ExcludedAreaStartX.startX[area]
                                                    || (~ExcludedAreaStartX.startX[area] <= ~face.xPoints[1])
                                                    || (~face.xPoints[2] >= ~ExcludedAreaStartX.startX[area])
                                                    || (ExcludedAreaStartX.startX[area] >= face.xPoints[3]))
                                            && ((~ExcludedAreaEndX.endX[area] >= ~face.xPoints[0])
                                                    || (face.xPoints[1] >= ExcludedAreaEndX.endX[area])
                                                    || (~ExcludedAreaEndX.endX[area] >= ~face.xPoints[2])
                                                    || face.xPoints[3] >= ExcludedAreaEndX.endX[area])
                                            && (((ExcludedAreaStartZ.startZ[area]) >= (face.zPoints[0]))
                                                    || (~face.zPoints[1] >= ~ExcludedAreaStartZ.startZ[area])
                                                    || (face.zPoints[2] <= ExcludedAreaStartZ.startZ[area])
                                                    || ((~face.zPoints[3]) >= (~ExcludedAreaStartZ.startZ[area])))
                                            && (~ExcludedAreaEndZ.endZ[area] >= ~face.zPoints[0]
                                                    || (ExcludedAreaEndZ.endZ[area] <= face.zPoints[1])
                                                    || (~face.zPoints[2] <= ~ExcludedAreaEndZ.endZ[area])
                                                    || (~face.zPoints[3] <= ~ExcludedAreaEndZ.endZ[area]))))
                                return;
                        }
                    }
                    // a face is queued only if one of its tiles is visible and all four corner tests pass
                    if (~face.type == -2) {
                        // Type 1 (~type == -2) has a fixed x column. Tile coordinates are taken
                        // relative to the view origin and shifted by tileRadius, so the window is
                        // 0..2*tileRadius. For example, radius 25, origin 100 and minTileX 90 give
                        // 15.
                        int tileX = ((face.minTileX) - ViewOriginX.originOffset) + ViewDistance.tileRadius;
                        // A column outside the window ends the checks without queuing.
                        if (tileX < 0 || tileX > (ViewDistance.tileRadius - (-ViewDistance.tileRadius)))
                            break;
                        int startZ = ((face.minTileZ) - ViewOriginZ.originOffset) + ViewDistance.tileRadius;
                        // The z span is clamped to the window, and the face is dropped when the
                        // span lies wholly outside it.
                        if (~startZ > -1)
                            startZ = 0;
                        else if (((ViewDistance.tileRadius) + (ViewDistance.tileRadius)) < startZ)
                            return;
                        int endZ = ((ViewDistance.tileRadius)
                                + ((face.maxTileZ) - ViewOriginZ.originOffset));
                        if (endZ <= ((ViewDistance.tileRadius) + (ViewDistance.tileRadius))) {
                            if (endZ < 0)
                                return;
                        } else
                            endZ = ((ViewDistance.tileRadius) + (ViewDistance.tileRadius));
                        boolean visible = false;
                        // One visible tile in the span is enough.
                        for (; (~startZ >= ~endZ); startZ++) {
                            if (VisibilityMap.visibleTiles[tileX][startZ]) {
                                visible = true;
                                break;
                            }
                        }
                        if (visible) {
                            // Absolute x distance from the camera. Faces closer than
                            // minimumDistance are not queued.
                            float f = -face.xPoints[0] + CameraOffsetX.uploadCount;
                            if (f < 0.0F)
                                f *= -1.0F;
                            do {
                                if (!(f < OcclusionSettings.minimumDistance) && OcclusionTester.testCorner(0, face, -25367)
                                        && OcclusionTester.testCorner(1, face, -25367) && OcclusionTester.testCorner(2, face, -25367)
                                        && OcclusionTester.testCorner(3, face, -25367)) {
                                    VisibleFaces.faces[VisibleFaceCount.pending++] = face;
                                    return;
                                } 
                                break;
                            } while (false);
                        }
                        break;
                    }
                    // Type 2 mirrors type 1 with x and z swapped, and tests the z distance
                    // instead.
                    if (face.type == 2) {
                        int tileZ = ((face.minTileZ) - ViewOriginZ.originOffset) + ViewDistance.tileRadius;
                        if (~tileZ <= -1
                                && tileZ <= (ViewDistance.tileRadius - (-ViewDistance.tileRadius))) {
                            int startX = ((face.minTileX) - ViewOriginX.originOffset) + ViewDistance.tileRadius;
                            if (startX < 0)
                                startX = 0;
                            else if (startX > (ViewDistance.tileRadius - (-ViewDistance.tileRadius)))
                                return;
                            int endX = ((face.maxTileX) - ViewOriginX.originOffset)
                                    + ViewDistance.tileRadius;
                            if (((ViewDistance.tileRadius) + (ViewDistance.tileRadius)) >= endX) {
                                if (endX < 0)
                                    return;
                            } else
                                endX = (ViewDistance.tileRadius) - (-ViewDistance.tileRadius);
                            boolean visible = false;
                            for (; startX <= endX; startX++) {
                                if (VisibilityMap.visibleTiles[startX][tileZ]) {
                                    visible = true;
                                    break;
                                }
                            }
                            if (visible) {
                                float f = -face.zPoints[0] + CameraOffsetZ.unusedMode;
                                if (f < 0.0F)
                                    f *= -1.0F;
                                if (!(f < OcclusionSettings.minimumDistance) && OcclusionTester.testCorner(0, face, -25367)
                                        && OcclusionTester.testCorner(1, face, -25367) && OcclusionTester.testCorner(2, face, -25367)
                                        && OcclusionTester.testCorner(3, face, -25367))
                                    VisibleFaces.faces[VisibleFaceCount.pending++] = face;
                            }
                            break;
                        }
                        break;
                    }
                    // Types 16 and 8 (~type == -9) cover a single tile.
                    if (face.type == 16 || ~face.type == -9) {
                        int tileX = ((face.minTileX) - ViewOriginX.originOffset) + ViewDistance.tileRadius;
                        if (tileX >= 0 && ~(ViewDistance.tileRadius + ViewDistance.tileRadius) <= ~tileX) {
                            int tileZ = ((face.minTileZ) - ViewOriginZ.originOffset) + ViewDistance.tileRadius;
                            if (~tileZ <= -1 && ~((ViewDistance.tileRadius) + (ViewDistance.tileRadius)) <= ~tileZ
                                    && VisibilityMap.visibleTiles[tileX][tileZ]) {
                                float f = -face.xPoints[0] + CameraOffsetX.uploadCount;
                                if (f < 0.0F)
                                    f *= -1.0F;
                                float fz = -face.zPoints[0] + CameraOffsetZ.unusedMode;
                                if (fz < 0.0F)
                                    fz *= -1.0F;
                                // Skipped only when both the x and z distances are below
                                // minimumDistance.
                                if (!(OcclusionSettings.minimumDistance > (f) && (OcclusionSettings.minimumDistance > (fz)))
                                        && (OcclusionTester.testCorner(0, face, -25367)) && (OcclusionTester.testCorner(1, face, -25367))
                                        && (OcclusionTester.testCorner(2, face, -25367)) && (OcclusionTester.testCorner(3, face, -25367)))
                                    VisibleFaces.faces[VisibleFaceCount.pending++] = face;
                            }
                            break;
                        }
                        break;
                    }
                    if (face.type == 4) {
                        // Type 4 needs yPoints[0] minus the camera position to exceed spareValue.
                        // It then scans its whole x/z rectangle and has no distance test.
                        float f = (-CameraOffsetY.position + face.yPoints[0]);
                        if (!(f <= HeightThreshold.spareValue)) {
                            int startZ = ((face.minTileZ) - ViewOriginZ.originOffset) + ViewDistance.tileRadius;
                            if (startZ >= 0) {
                                if ((ViewDistance.tileRadius + ViewDistance.tileRadius) < startZ)
                                    return;
                            } else
                                startZ = 0;
                            int endZ = ((-ViewOriginZ.originOffset) + (ViewDistance.tileRadius)
                                    + (face.maxTileZ));
                            // ~a < ~b is the same test as a > b.
                            if (~endZ < ~((ViewDistance.tileRadius) - (-ViewDistance.tileRadius)))
                                endZ = ((ViewDistance.tileRadius) + (ViewDistance.tileRadius));
                            else if (~endZ > -1)
                                return;
                            int startX = ((face.minTileX) - ((-ViewDistance.tileRadius) + (ViewOriginX.originOffset)));
                            if (~startX > -1)
                                startX = 0;
                            else if (startX > ((ViewDistance.tileRadius) - (-ViewDistance.tileRadius)))
                                return;
                            int endX = (-(ViewOriginX.originOffset) + (ViewDistance.tileRadius)
                                    + (face.maxTileX));
                            if (~endX < ~((ViewDistance.tileRadius) + (ViewDistance.tileRadius)))
                                endX = ((ViewDistance.tileRadius) - (-ViewDistance.tileRadius));
                            else if (endX < 0)
                                return;
                            boolean visible = false;
                            // The labelled break stops both loops at the first visible tile.
                            search: for (int tileX = startX; tileX <= endX; tileX++) {
                                for (int tileZ = startZ; tileZ <= endZ; tileZ++) {
                                    if (VisibilityMap.visibleTiles[tileX][tileZ]) {
                                        visible = true;
                                        break search;
                                    }
                                }
                            }
                            if (visible && OcclusionTester.testCorner(0, face, -25367)
                                    && OcclusionTester.testCorner(1, face, -25367) && OcclusionTester.testCorner(2, face, -25367)
                                    && OcclusionTester.testCorner(3, face, -25367))
                                VisibleFaces.faces[VisibleFaceCount.pending++] = face;
                            break;
                        }
                        break;
                    }
                } while (false);
            }
        } catch (RuntimeException e) {
            // Rethrows with the arguments, showing objects only as {...} or null.
            throw ErrorReporter.wrap(e, ("gh.N(" + dummy + ',' + (face != null ? "{...}" : "null") + ','
                    + index + ',' + (graphics != null ? "{...}" : "null") + ')'));
        }
    }
}
