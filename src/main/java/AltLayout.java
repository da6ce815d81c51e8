/** Height of the open submenu. */
final class AltLayout {
    static int altWidth;
}
