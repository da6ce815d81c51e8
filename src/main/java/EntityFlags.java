/** Entity update flags. */
final class EntityFlags {
    static boolean pending;
}
