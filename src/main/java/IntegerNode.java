/** Tables released at shutdown. */
final class IntegerNode {
    static Object table;
    static Object slots;
}
