/** A display state flag. */
final class LinkedNodeSub49Sub36 {
    static int stateFlag;
}
