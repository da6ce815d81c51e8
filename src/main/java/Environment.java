/** A server environment: its name and id. */
final class Environment {
    /**
     * Ids run 0 to 3 in declaration order, matching each constant's index in
     * EnvironmentIndex.list; toString returns the name.
     */
    static Environment LIVE = new Environment("LIVE", 0);
    static Environment RC = new Environment("RC", 1);
    static Environment WIP = new Environment("WIP", 2);
    static Environment LOCAL = new Environment("LOCAL", 3);
    final String name;
    final int id;

    Environment(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }
}
