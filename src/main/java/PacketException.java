/** Scene-update packet type: a ground item removed (3 bytes). */
final class PacketException {
    static ClientConfig removeGroundItem = new ClientConfig(11, 3);
}
