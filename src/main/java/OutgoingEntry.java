/** An outgoing packet being built: its type, the buffer with the (ciphered) opcode and payload, and its size rule (BoundedValue.limit: -1 a size byte, -2 a size short). */
final class OutgoingEntry extends LinkedNode {
    BoundedValue type;
    CipheredBuffer buffer;
    int size;
    int position;
    int length;

    OutgoingEntry() {
    }

    /** Forgets the sent packet so the entry can be used again. */
    final void reset(int check) {
        type = null;
        buffer = null;
        size = 0;
        position = 0;
        length = 0;
    }
}
