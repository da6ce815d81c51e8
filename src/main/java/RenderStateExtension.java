/** Scene-update packet type: an area effect (8 bytes). */
final class RenderStateExtension {
    static ClientConfig areaEffect = new ClientConfig(5, 8);
}
