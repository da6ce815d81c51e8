/**
 * Holds alignment modes as instances that are compared by identity with three static references
 * held elsewhere. It also has static helpers that test flag combinations, instantiate a class by
 * reflection and queue text requests. computeOffset turns a size and a limit into an offset that
 * depends on which mode this instance is, and reset clears the shared default instance.
 */
final class AlignMode {
    static SynthEnvelope defaultInstance = EnvelopeFactory.createInstance((byte) -44);
    static int toStringCalls;
    static int createCalls;
    static int checkCalls;
    static int sendCalls;
    static int computeCalls;
    static int unusedStamp;

    /**
     * Returns false as soon as the first bit test fails. Otherwise the single | operators evaluate
     * all three checks before deciding. The final fallback also needs value & 55 to be zero, since
     * ~x == -1 holds only for x == 0.
     */
    static final boolean checkFlags(int value, int flags, int expected) {
        checkCalls++;
        if (!QuadTileEffect.hasBitFlag(flags, (byte) -128, value))
            return false;
        else if (ViewportManager.hasFlag(flags, false, value) | (flags & 45_056) != expected | RenderToolkit
                .hasFlags(flags, value, -106))
            return true;
        else
            return (QuadTileEffect.isFlagSet(value, flags, -1) | Texture1D.isFlagSet(flags, value, expected ^ 29_946))
                    & ~(value & 55) == -1;
    }

    static final OptionalComponent createDefaultInstance(byte b) {
        createCalls++;
        if(b >= -21) unusedStamp = -112;
        try {
            // Class.newInstance runs the no-argument constructor, and any Throwable from lookup,
            // access or construction gives null instead.
            return (OptionalComponent) Class.forName("Class238_Sub1").newInstance();
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static void reset(byte b) {
        if (b <= 39)
            queueTextUpdate(126, null, 112);
        defaultInstance = null;
    }

    static final void queueTextUpdate(int slot, String text, int id) {
        sendCalls++;
        RequestNode sub = Effect.createRequest(id, 2, -1_633_381_944);
        sub.submit(68);
        // The text is set on the request only after submit and only for slots 103 and up, so the
        // call from reset with slot 126 stores null.
        if (slot >= 103)
            sub.text = text;
    }

    public AlignMode() {
        /* empty */
    }

    final int computeOffset(int value, int maximum, byte b) {
        if (b != -8)
            queueTextUpdate(-125, null, 27);
        computeCalls++;
        // ~a >= ~b is the same as a <= b, so capped is the larger of the canvas height and
        // maximum. With height 500, maximum 300 and value 100, the end mode gives 400 and the
        // centre mode gives 200.
        int capped = ~CanvasExtent.height >= ~maximum ? maximum : CanvasExtent.height;
        if (this == GraphicsState.alignMode)
            return 0;
        if (ServerEntry.alignMode == this)
            return (-value + capped);
        if (this == EventTypeEight.centreMode)
            return (-value + capped) / 2;
        return 0;
    }

    @Override
    public final String toString() {
        toStringCalls++;
        throw new IllegalStateException();
    }
}
