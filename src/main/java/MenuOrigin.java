/** X of the open menu. */
final class MenuOrigin {
    static int offsetX;
}
