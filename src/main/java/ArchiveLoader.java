/** Base coordinates of the packet being read (scene tiles). */
final class ArchiveLoader {
    static int packetBaseX;

    static final void reset(int check) {
        packetBaseX = 0;
    }
}
