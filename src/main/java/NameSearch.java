/**
 * Collects the indices of enabled archive entries whose description contains the query, ignoring
 * case. It publishes them through shared static fields and sorts them by name.
 */
final class NameSearch {
    static ClientConfig config = new ClientConfig(9, 19);
    static int searchCount;
    static int unusedCounter;

    static final void searchNames(int i, boolean z, String s) {
        searchCount++;
        String lowerName = s.toLowerCase();
        short[] matches = new short[16];
        int guard = -102 / ((i - 13) / 38);
        int matchCount = 0;
        // When z is true the scan starts at 32768 and covers fallbackSize entries; otherwise it
        // starts at 0 and covers primarySize entries.
        int start = z ? 32768 : 0;
        int end = start + (z ? TerrainBuilder.archiveEntryLoader.fallbackSize : TerrainBuilder.archiveEntryLoader.primarySize);
        for (int index = start; index < end; index++) {
            MessageTemplate entry = TerrainBuilder.archiveEntryLoader.loadEntry(index, 1);
            if (entry.enabled && ~entry.describe((byte) -115).toLowerCase().indexOf(lowerName) != 0) {
                // A match beyond the fiftieth clears the shared results, sets the count to -1 and
                // returns.
                if (matchCount >= 50) {
                    SearchResults.resultCount = -1;
                    LinkedCache.results = null;
                    return;
                }
                // ~a <= ~b means a >= b, so a full array doubles (16 to 32 to 64) and the first
                // matchCount entries are copied across.
                if (~matchCount <= ~matches.length) {
                    short[] grown = new short[2 * matches.length];
                    for (int j = 0; ~matchCount < ~j; j++)
                        grown[j] = matches[j];
                    matches = grown;
                }
                matches[matchCount++] = (short) index;
            }
        }
        ClientState.selectedResult = 0;
        SearchResults.resultCount = matchCount;
        LinkedCache.results = matches;
        String[] names = new String[SearchResults.resultCount];
        for (int index = 0; SearchResults.resultCount > index; index++)
            names[index] = TerrainBuilder.archiveEntryLoader.loadEntry(matches[index] & 0xffff, 1).describe((byte) -115);
        ArrayUtil.sortByName(names, 64, LinkedCache.results);
    }

    static final void setTargetBuffer(BrowserLauncher launcher) {
        RenderDistance.launcher = launcher;
    }

    public static void reset(int i) {
        config = null;
        if (i < 77)
            unusedCounter = -107;
    }
}
