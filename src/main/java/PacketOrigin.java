/** Base coordinate of the packet being read (scene tiles). */
final class PacketOrigin {
    static int spareCountA;
}
