/** Y of the camera tile. */
final class OriginY {
    static int originOffsetY;
}
