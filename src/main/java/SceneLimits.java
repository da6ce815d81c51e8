/** Number of planes drawn. */
final class SceneLimits {
    static int visiblePlaneCount = 4;
}
