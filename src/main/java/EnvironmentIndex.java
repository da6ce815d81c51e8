/** Every server environment. */
final class EnvironmentIndex {
    /**
     * Builds a new array on each call; check is ignored.
     */
    static final Environment[] list(int check) {
        return new Environment[] { Environment.LIVE, Environment.RC, Environment.WIP, Environment.LOCAL };
    }
}
