/**
 * Counts down overhead text on players and visible NPCs once per call to tickEntities, and wraps a
 * toolkit texture built from either a byte or an int array. Both constructors call setWrapping
 * with both flags false after creation and rewrap any RuntimeException through ErrorReporter.
 * clearQueue nulls the shared sequenceCache for any mode.
 */
final class SearchTickState extends SearchUtil {
    static SequenceDefinitionCache sequenceCache;
    Texture2D handle;
    static int tickCount = 0;

    public static void clearQueue(int mode) {
        sequenceCache = null;
        if (mode != 0) {
            sequenceCache = null;
        }
    }

    static final void tickEntities(byte level) {
        tickCount++;
        int playerCount = ClientState.playerCount;
        int[] playerIndices = PlayerList.playerIndices;
        for (int i = 0; playerCount > i; ++i) {
            Actor player = PlayerRegistry.players[playerIndices[i]];
            // A counter at 0 or below is left alone; one that reaches 0 here clears overheadText,
            // so text given n cycles is dropped on the n-th tick.
            if (player != null && player.textCycles > 0) {
                player.textCycles--;
                if (~player.textCycles == -1) {
                    player.overheadText = null;
                }
            }
        }
        for (int i = 0; EntityCounter.count > i; ++i) {
            long key = SettingsWriter.visibleIds[i];
            // Keys with no node in NpcRegistry are skipped.
            NpcNode node = (NpcNode) NpcRegistry.npcs.get(key, 0);
            if (node != null) {
                Actor npc = node.npc;
                if (npc.textCycles > 0) {
                    npc.textCycles--;
                    if (~npc.textCycles == -1) {
                        npc.overheadText = null;
                    }
                }
            }
        }
        // A level of -16 or more also nulls sequenceCache via clearQueue.
        if (level >= -16) {
            clearQueue(29);
        }
    }

    SearchTickState(HardwareToolkit toolkit, int id, int flags, byte[] data) {
    try {
        handle = toolkit.createByteTexture(id, 0, flags, data, false, TextureFormats.defaultFormat);
        handle.setWrapping(false, -13021, false);
    } catch(RuntimeException runtimeexception) {
        throw ErrorReporter.wrap(runtimeexception, "jj.<init>(" + (toolkit != null ? "{...}" : "null") + ',' + id + ',' + flags + ',' + (data != null ? "{...}" : "null") + ')');
    }


    }

    SearchTickState(HardwareToolkit toolkit, int id, int flags, int[] values) {
    try {
        handle = toolkit.createIntTexture(values, false, (byte) 83, id, flags);
        handle.setWrapping(false, -13021, false);
    } catch(RuntimeException runtimeexception) {
        throw ErrorReporter.wrap(runtimeexception, "jj.<init>(" + (toolkit != null ? "{...}" : "null") + ',' + id + ',' + flags + ',' + (values != null ? "{...}" : "null") + ')');
    }


    }
}
