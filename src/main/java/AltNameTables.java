/** The alternate name config table. */
final class AltNameTables {
    static ConfigTable altNameTable = new ConfigTable(18, 4, 0, 1);
}
