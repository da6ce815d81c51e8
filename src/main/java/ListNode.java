/** A cache cleared when memory runs low. */
final class ListNode {
    static LinkedCache list = new LinkedCache(64);
}
