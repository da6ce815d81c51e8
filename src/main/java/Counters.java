/** Frame counters of the menu drawing. */
final class Counters {
    static int counter;
    static int sentCount;
}
