/** The shared param config table. */
final class ParamTableSet {
    static ConfigTable sharedParamTable = new ConfigTable(19, 4, 0, 1);
}
