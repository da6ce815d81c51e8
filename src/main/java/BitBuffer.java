/**
 * Type of an incoming server packet: its opcode and its size (a byte count, or -1 for a size
 * byte, -2 for a size short in front of the payload), the counterpart of BoundedValue for
 * outgoing packets.
 */
final class BitBuffer {
    static int unusedCounter;
    static boolean pendingFlag;
    private final int opcode;
    final int size;

    BitBuffer(int opcode, int size) {
        this.opcode = opcode;
        this.size = size;
    }

    final int getOpcode(byte check) {
        return opcode;
    }
}
