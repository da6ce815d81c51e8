/** Split of a config id into archive group and file: group = id >>> 7. */
final class GroupIds {
    static final int groupOf(boolean check, int id) {
        return id >>> 7;
    }
}
