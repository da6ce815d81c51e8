/** What BlockDigest.findReadyEntry checks pending loads against: the loader, the definitions by id and the archive they load from. */
final class LoadContext {
    /** Looks a loadable definition up by id. */
    interface Table {
        LoadableDefinition get(int check, int id);
    }

    static Object loader;
    static Table definitions;
    static GroupCache provider;
}
