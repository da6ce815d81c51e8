/** The plane shown. */
final class LevelState {
    static int level;
    static int levelFlag;

    /**
     * Stores level as the shown plane as given; check is ignored.
     */
    static final void setLevel(byte check, int level) {
        LevelState.level = level;
    }
}
