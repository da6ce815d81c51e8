/** Scene position on x. */
final class SceneRefB {
    static int positionX;
}
