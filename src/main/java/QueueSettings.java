/** Size of the update queue ring. */
final class QueueSettings {
    static int defaultWeight = 500;
}
