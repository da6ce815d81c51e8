/** Font tables. */
final class Tables {
    static Table tableA = new Table();

    /** A range of a table: offset and count. */
    static final class Table {
        int offset;
        int count;
    }
}
