/**
 * Serialises persistent varc values into the settings file and keeps the shared visibleIds array
 * that shiftScene fills with the indices of surviving NPCs. saveSettingsFile writes a version
 * byte, a count and an index/value pair per persistent slot, ignores any I/O failure, and records
 * the save time either way.
 */
final class SettingsWriter {

    public static void releaseScratch(byte b) {
        // Only 35 releases the arrays; after that, shiftScene's culling branch has no visibleIds
        // to write into.
        if (b == 35) {
            scratch = null;
            visibleIds = null;
        }
    }

    static int[] visibleIds;
    static int[] scratch;
    static int updateCount;
    static {
        visibleIds = new int[1024];
        scratch = new int[2];
    }
    static final void saveSettingsFile(boolean flag) {
        updateCount++;
        ClipBounds clipbounds = null;
        try {
            clipbounds = FileOpener.open(0, "2");
            Buffer buffer
                    = new Buffer(StoredSettings.pendingCount * 6 + 3);
            buffer.putByte(1, -79);
            // The header count is taken from pendingCount, not from the number of persistent slots
            // written by the loop.
            buffer.putShort(StoredSettings.pendingCount, (byte) 126);
            // The XOR comparison reduces to index < values.length.
            for (int index = 0; ((VarcState.values.length ^ 0xffffffff)
                    < (index ^ 0xffffffff));
                    index++) {
                if (VarcFlags.persistent[index]) {
                    buffer.putShort(index, (byte) 122);
                    buffer.putIntBE(VarcState.values[index],
                            -118);
                }
            }
            clipbounds.write(-1, buffer.data, 0,
                    buffer.position);
        } catch (Exception exception) {
        }
        // Close is attempted even when the write failed, and its own failure is also ignored.
        try {
            if (clipbounds != null)
                clipbounds.close(-1);
        } catch (Exception exception) {
        }
        // The time and flag are recorded even when nothing reached the file.
        SaveState.lastSaveTime = SystemUtils.currentTime((byte) 83);
        SaveState.lastFlag = flag;
    }
}
