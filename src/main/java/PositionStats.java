/** Y of the open submenu. */
final class PositionStats {
    static int positionCount;
}
