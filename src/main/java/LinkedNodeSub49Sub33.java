/** Slots released at shutdown. */
final class LinkedNodeSub49Sub33 {
    static Object slots;
}
