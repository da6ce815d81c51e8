/** The map archive the region loader looks groups up in. */
final class RegionLoader {
    static GroupCache cache;
    static int stateFlag;
}
