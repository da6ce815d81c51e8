/** Retries of the current connection attempt. */
final class RetryState {
    static int stateFlag;
    static int unusedCounter;
}
