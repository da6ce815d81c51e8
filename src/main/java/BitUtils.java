/**
 * Lookup from name hash to index for the names of an archive index (group names, or the file
 * names of one group): an open-addressing hash table over the hashes given; -1 entries are
 * skipped.
 */
final class BitUtils {

    /**
     * The ambient sound a player makes now: of the four sound ids of its appearance block (read
     * into runAnim, idleAnim, walkAnim, runAnimB, in that order) the one for its movement state
     * (ViewportController.getMovementState), -1 when the block carries no sounds (transformFlag 0);
     * check is ignored.
     */
    static final int getSoundId(Player player, int check) {
        if (player.transformFlag == 0)
            return -1;
        switch (ViewportController.getMovementState(player)) {
        case 0:
            return player.runAnim;
        case 1:
            return player.idleAnim;
        case 2:
            return player.walkAnim;
        default:
            return player.runAnimB;
        }
    }

    /** Pairs of (hash, index); index -1 marks a free slot. */
    private int[] table;

    BitUtils(int[] hashes) {
        int size = 1;
        while (size <= hashes.length + (hashes.length >> 1))
            size <<= 1;
        table = new int[size + size];
        for (int i = 0; i < size + size; i++)
            table[i] = -1;
        for (int index = 0; index < hashes.length; index++) {
            int slot = hashes[index] & size - 1;
            while (table[slot + slot + 1] != -1)
                slot = slot + 1 & size - 1;
            table[slot + slot] = hashes[index];
            table[slot + slot + 1] = index;
        }
    }

    /** The index whose hash is hash, or -1. */
    final int indexOf(int hash, byte check) {
        int mask = (table.length >> 1) - 1;
        int slot = hash & mask;
        while (true) {
            int index = table[slot + slot + 1];
            if (index == -1)
                return -1;
            if (table[slot + slot] == hash)
                return index;
            slot = slot + 1 & mask;
        }
    }
}
