/** Scene base offset on y. */
final class SceneSub {
    static int baseYOffset;
}
