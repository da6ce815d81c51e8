/** A table released at shutdown. */
final class RenderTables {
    static Object table;
}
