/** Base colour of the menu highlight. */
final class Colors {
    static int colorBase = 0xffffff;
}
