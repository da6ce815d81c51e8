/** Display names of the friends. */
final class FriendList {
    static String[] displayNames = new String[200];
}
