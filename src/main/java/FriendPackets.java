/** Packet types of the friend list. */
final class FriendPackets {
    static BoundedValue removeFriend = new BoundedValue(18, -1);
}
