/** Settings of the running client. */
final class RuntimeConfig {
    /** Makes lookups of missing archive groups and files throw instead of failing quietly. */
    static boolean debugEnabled = false;

    private RuntimeConfig() {
    }
}
