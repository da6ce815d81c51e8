/** Scene-update packet type: an item dropped by a player (7 bytes). */
final class DropPacket {
    static ClientConfig spawnDroppedItem = new ClientConfig(12, 7);
}
