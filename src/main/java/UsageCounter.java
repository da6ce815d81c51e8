/** A usage counter. */
final class UsageCounter {
    static int unusedCounter;
}
