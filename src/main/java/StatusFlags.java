/** Top edge of the visible tile area. */
final class StatusFlags {
    static int readStatus;
}
