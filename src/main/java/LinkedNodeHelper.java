/** Scene position on y. */
final class LinkedNodeHelper {
    static int unusedStamp;
}
