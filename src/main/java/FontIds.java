/** Font ids. */
final class FontIds {
    static int unusedCount;
    static int fontId;
}
