/** Time limits. */
final class Timeouts {
    static int limit = 10000;
}
