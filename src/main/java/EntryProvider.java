/** Hands out outgoing packet entries. */
final class EntryProvider {
    static final OutgoingEntry provide(byte check) {
        return new OutgoingEntry();
    }
}
