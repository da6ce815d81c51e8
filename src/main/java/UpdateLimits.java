/** Colour of the menu texts. */
final class UpdateLimits {
    static int updateLimit = 0xffffff;
}
