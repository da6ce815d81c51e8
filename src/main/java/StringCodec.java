/** Windows-1252 string sizes. */
final class StringCodec {
    /** Bytes name takes in a packet: one per character plus the 0 terminator. */
    static final int encodedLength(int check, String name) {
        return name.length() + 1;
    }
}
