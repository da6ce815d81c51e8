/** Slots released at shutdown. */
final class LinkedNodeSub36 {
    static Object slots;
}
