/**
 * Turns a height input into a steepness texture. computeRow takes wrapped central differences of
 * the previous, current and next rows and builds the 12-bit length of (gx, gy, 1). It outputs 4096
 * minus the normal's vertical part, so flat areas give 0 and steep ones approach 4096.
 * readParameter sets the gradient scale. The static helpers store a requested value and reset a
 * monitor under its lock, or point the camera at a tile centre.
 */
final class SlopeOperation extends TextureOperation {

    private int scale = 4096;

    @Override
    final void readParameter(int index, byte check, Buffer packet) {
        if (check < 45)
            limit = (short) 106;
        if (~index == -1)
            this.scale = packet.getUnsignedShort(false);
        readParameterCalls++;
    }

    @Override
    final int[] computeRow(int row, byte check) {
        computeRowCalls++;
        int[] output = this.buffer.row(row);
        // The modulo by zero throws ArithmeticException unless check is at most -22 or at least
        // 76.
        int guard = -26 % ((27 - check) / 49);
        if (this.buffer.ready) {
            int[] previous = this.fetchRow((byte) 112, RowInfo.count & -1 + row, 0);
            int[] current = this.fetchRow((byte) 105, row, 0);
            int[] next = this.fetchRow((byte) 105, RowInfo.count & 1 + row, 0);
            for (int x = 0; ~SampleInfo.sampleCount < ~x; x++) {
                int gradientY = this.scale * -previous[x] + (this.scale * next[x]);
                int scaledX = (this.scale * (current[x - -1 & ColumnInfo.wrapMask]
                        - current[ColumnInfo.wrapMask & -1 + x]) >> 1374787244);
                // Shift counts keep only their low five bits, so every shift here is by 12.
                int scaledY = gradientY >> -35900692;
                int lengthSquared = (4096 + (scaledX * scaledX >> 83646508) + (scaledY * scaledY >> -792841748));
                float f = (float) lengthSquared;
                int length = (int) (4096.0 * Math.sqrt((double) (f / 4096.0F)));
                // Flat input gives length 4096 and output 4096 - 4096 = 0; a slope that makes
                // length 8192 gives 4096 - 2048 = 2048.
                output[x] = 4096 - (length != 0 ? 16777216 / length : 0);
            }
        }
        return output;
    }

    public static void clearCache(int check) {
        config = null;
        // Throws ArithmeticException for check from -111 to -39, after config has already been
        // cleared.
        int guard = 26 / ((-75 - check) / 37);
    }

    static final void setRequestedValue(int value, byte check) {
        FlagRules.requestedValue = value;
        if (check > -74)
            config = null;
        setRequestedValueCalls++;
        // reset runs while holding SignalNode.monitor's lock, so it cannot interleave with other
        // blocks synchronized on that object.
        synchronized (SignalNode.monitor) {
            SignalNode.monitor.reset((byte) -102);
        }
    }

    /**
     * Stores the mode, the height values and the target tile in shared fields. For mode 100 or
     * more it also aims the camera at the target tile's centre. The follow and target indices are
     * reset for every mode.
     */
    static final void updateCamera(int targetY, int mode, int targetX, int check, int heightOffset, int cameraHeight) {
        if (check >= -52)
            limit = (short) 126;
        CameraModeHolder.mode = mode;
        CameraHeightHolder.cameraHeight = cameraHeight;
        HeightOffsets.pendingCount = heightOffset;
        updateCameraCalls++;
        TargetTileY.createdCount = targetY;
        TargetTileX.lastCode = targetX;
        if (~CameraModeHolder.mode <= -101) {
            // aim at the centre of the target tile
            int worldX = TargetTileX.lastCode * 512 + 256;
            int worldY = TargetTileY.createdCount * 512 + 256;
            int worldHeight = (TerrainHeights.heightAt(false, worldY, PlaneState.baseZOffset, worldX)
                    - HeightOffsets.pendingCount);
            int deltaX = worldX - CameraOrbit.spareB;
            int deltaHeight = worldHeight - CameraElevation.elevation;
            int deltaY = worldY - CameraPosition.unusedStamp;
            // 2607.59... equals 16384 / (2 pi) and converts radians to 16384-per-turn angle units,
            // masked to 0..16383; yaw uses the negated factor.
            CameraPitch.cameraPitch = (0x3fff & ((int) (2607.5945876176133
                    * Math
                    .atan2((double) deltaHeight, (double) ((int) Math.sqrt((double) (deltaY * deltaY + deltaX * deltaX)))))));
            CameraYaw.updateCount = (((int) (Math.atan2((double) deltaX, (double) deltaY) * -2607.5945876176133))
                    & 0x3fff);
            // Pitch is clamped to 1024..3072, so a raw 500 becomes 1024.
            if (~CameraPitch.cameraPitch > -1025)
                CameraPitch.cameraPitch = 1024;
            CameraRoll.sharedCounterA = 0;
            if (CameraPitch.cameraPitch > 3072)
                CameraPitch.cameraPitch = 3072;
        }
        TargetOperation.lastSeen = -1;
        FollowState.pendingIndex = -1;
        CameraModeState.spareCount = 2;
    }

    public SlopeOperation() {
        super(1, true);
    }

    static int readParameterCalls = 0;
    static int updateCameraCalls = 0;
    static short limit = (short) 32767;
    static int setRequestedValueCalls = 0;
    static ClientConfig config = new ClientConfig(7, 5);
    static int computeRowCalls = 0;
}
