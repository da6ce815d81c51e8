/** Scene-update packet type: a config value changed (2-byte id, 1-byte value). */
final class ConfigPacket {
    static ClientConfig configUpdate = new ClientConfig(1, 3);
}
