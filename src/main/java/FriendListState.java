/** Changes of the friend list. */
final class FriendListState {
    static int changeCount;
}
