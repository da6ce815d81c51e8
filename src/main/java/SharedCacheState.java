/** Group cache shared by the texture code. */
final class SharedCacheState {
    static GroupCache secondaryGroups;
}
