/** The game session: its packet cipher and id; the hovered target. */
final class SessionState {
    /** The cipher that masks the opcodes of outgoing packets. */
    static StreamCipher current;
    static int sessionId = -1;
    static Object target;
    static int targetIndex;
    static int targetX = -1;
    static int targetY = -1;

    /** Records the hovered target (null, 0, -1, -1 clears it). */
    static final void setSessionState(Object target, int index, int x, int y) {
        SessionState.target = target;
        targetIndex = index;
        targetX = x;
        targetY = y;
    }
}
