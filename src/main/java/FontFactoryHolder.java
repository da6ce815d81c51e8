/** End of the first font table. */
final class FontFactoryHolder {
    static int tableAEnd;
}
