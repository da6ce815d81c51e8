/** The param config table. */
final class ParamTables {
    static ConfigTable paramTable = new ConfigTable(16, 4, 0, 1);
}
