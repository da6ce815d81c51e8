/** Audio state. */
final class AudioState {
    /**
     * Incoming packet types 8, 10 and 11, each with a size short before its payload (-2).
     */
    static BitBuffer bitBuffer = new BitBuffer(8, -2);
    static BitBuffer altBitBuffer = new BitBuffer(10, -2);
    static BitBuffer extraBitBuffer = new BitBuffer(11, -2);
    static Object pending;
}
