/** Write position in the update queue ring. */
final class QueuePosition {
    static int zeroValue;
}
