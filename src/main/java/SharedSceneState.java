/** Ids shared by the scene code. */
final class SharedSceneState {
    static int[] sharedIds;
}
