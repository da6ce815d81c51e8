/** Scene base offset on x. */
final class SceneRefA {
    static int baseXOffset;
}
