/** The object definition loader and the config (option) lookup the scene code reads. */
final class AppState {
    /** Looks object (location) definitions up by id. */
    interface DefinitionLookup {
        ObjectDefinition2 getDefinition(int id, boolean check);
    }

    /** Looks config options up by id. */
    interface ConfigLookup {
        ValueState get(int id, boolean check);
    }

    static ConfigLookup configs;
    static DefinitionLookup objectDefinitions;
}
