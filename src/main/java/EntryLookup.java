/**
 * Finds an Environment by id with a linear scan of the environment index, and holds static cache
 * slots that reset clears.
 */
final class EntryLookup {
    static BoundedValue boundedValue = new BoundedValue(83, -1);
    static DataProvider dataCache;
    static int generation;
    static int lookupCount;

    static final Environment getEntryById(int i, byte b) {
        lookupCount++;
        // Integer division by zero throws ArithmeticException when b is between -94 and -28,
        // because (b + 61) / 34 is then 0.
        int guard = -92 % ((b - -61) / 34);
        Environment[] envs = EnvironmentIndex.list(19337);
        for (int idx = 0; ~idx > ~envs.length; idx++) {
            Environment env = envs[idx];
            if (~env.id == ~i)
                return env;
        }
        return null;
    }

    public static void reset(byte b) {
        int i = -64 % ((62 - b) / 45);
        boundedValue = null;
        dataCache = null;
    }
}
