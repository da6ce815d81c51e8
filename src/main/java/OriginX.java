/** X of the camera tile. */
final class OriginX {
    static int originOffset;
}
