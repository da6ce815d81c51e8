/**
 * Writes position data into an outgoing entry's buffer and keeps scene-relative offsets and a
 * value lookup.
 */
final class ViewportHelper {
    static int lastLayer = 0;
    static int positionCount;
    static int valueQueryCount;
    static int offsetCount;
    static int configureCount;

    static final void configurePosition(int mini, int xPos, OutgoingEntry handler, int handlerFactor, int yPos) {
        if (mini != 0) {
            setOffsets(105, (byte) -114, -14);
        }
        // Writes handlerFactor as an int, then yPos as a short, then xPos as a byte, in that
        // order.
        handler.buffer.putIntSimple(handlerFactor, -119);
        configureCount++;
        handler.buffer.putShortSimple((byte) 106, yPos);
        handler.buffer.putByteOffset(xPos, mini ^ 9571);
    }

    static final void setOffsets(int longitude, byte flag, int latitude) {
        // Both offsets are relative to the scene base: longitude minus SceneOrigin.baseY, latitude
        // minus TileEntry.baseX.
        LongitudeOffset.offset = -SceneOrigin.baseY + longitude;
        LatitudeOffset.offset = latitude - TileEntry.baseX;
        offsetCount++;
        if (flag > -96) {
            setOffsets(-68, (byte) -58, 19);
        }
    }

    static final int getValue(int flag) {
        valueQueryCount++;
        if (flag != 0) {
            lastLayer = 46;
        }
        return ResourceLoader.modelType.getCurrentValue(-5925);
    }
}
