/** The name config table. */
final class NameTables {
    static ConfigTable nameTable = new ConfigTable(17, 4, 0, 1);
}
