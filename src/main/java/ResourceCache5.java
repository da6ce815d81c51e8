/** Ground item piles of the scene, by (plane << 28 | x << 14 | y). */
final class ResourceCache5 {
    static LinkedNodeTable groundItems = new LinkedNodeTable(512);
    static LinkedNodeTable spawnTable = new LinkedNodeTable(64);
    static int resetMarker;
    static Object painter;
}
