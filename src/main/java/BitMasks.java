/** Bit masks (masks[n] has the low n bits set) and the sizes and map files of the packet being read. */
final class BitMasks {
    static int[] masks = new int[33];
    /** Size of the incoming packet being read. */
    static int packetSize;
    /** Length of the login reply still to read (-2 while the length itself is unknown). */
    static int pendingSize;
    static int counter;
    static byte[][] landscapeData;

    static {
        for (int n = 0; n < 32; n++)
            masks[n] = (1 << n) - 1;
        masks[32] = -1;
    }

    /**
     * Runs the opcode's component actions (see ResourceCache2.queueComponentActions) for the
     * components of interface id, when they are loaded.
     */
    static final void markCached(int opcode, int id, int check) {
        if (id < 0 || LocTables.locTypes == null || id >= LocTables.locTypes.length || LocTables.locTypes[id] == null)
            return;
        ResourceCache2.queueComponentActions(opcode, LocTables.locTypes[id], (byte) 87);
    }
}
