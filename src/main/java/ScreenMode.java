/** Screen mode state. */
final class ScreenMode {
    static BitBuffer bitBuffer = new BitBuffer(7, -2);
    static int unusedCounter;
}
