/**
 * Holds shared session statics: parseIntOrDefault counts each call and hands its string to
 * StringParser.parse, setSessionState records the last id and state (and the loc type only when i
 * is 0), and resetState drops the rasterizers and bounded value.
 */
final class SessionEffect extends Effect {
    static AbstractRasterizer[] rasterizers;
    static BoundedValue boundedValue = new BoundedValue(75, 0);
    static int parseCount;
    static int setCount;
    static int tickCount = 0;
    int index;

    static final int parseIntOrDefault(String s, int i, boolean z) {
        if (z) {
            rasterizers = null;
        }
        parseCount++;
        return StringParser.parse((byte) -8, s, i, true);
    }

    static final void setSessionState(LocType locType, int i, int state, int lastId) {
        NoiseRenderer.lastId = lastId;
        setCount++;
        SessionStateHolder.state = state;
        // Any nonzero i leaves the previously stored loc type in place.
        if (i == 0) {
            LocTypeHolder.locType = locType;
        }
    }

    public static void resetState(byte b) {
        rasterizers = null;
        boundedValue = null;
        int quotient = -41 / ((b - -55) / 61);
    }

    SessionEffect(int index) {
        this.index = index;
    }
}
