/**
 * Static search and name helpers with call counters: filterByName scans every cached definition
 * for names containing a filter and publishes the matches to ResultBuffer and SearchResults, with
 * SearchInterface.panel in state 1 while scanning and 2 when done; decodeBase37Name turns a
 * base-37 long back into a capitalised name; clearCaches empties three caches.
 */
abstract class SearchUtil {

    static boolean enabled;
    static float ratio;
    static int pendingIndex = -1;
    static int filterCalls = 0;
    static int decodeCalls = 0;
    static int clearCalls = 0;

    public SearchUtil()
    {
    }

    static final void filterByName(String value, String filter, byte mode, boolean invert, boolean onlyVisible, int expectedValue, int category)
    {
        try {
            filterCalls++;
            SearchInterface.panel.state = 1;
            filter = filter.toLowerCase();
            short[] matches = new short[16];
            int specialIndex = -1;
            String specialName = null;
            // ~category != 0 means category != -1; the definition must exist with isSpecial equal
            // to invert, else the method returns leaving the panel in state 1.
            if(~category != 0) {
                ConfigDefinition def = ConfigLoader.definitions.getDefinition(2529, category);
                if(def == null || invert == !def.isSpecial(16709))
                    return;
                if(!def.isSpecial(16709))
                    specialIndex = def.size;
                else
                    specialName = def.defaultString;
            }
            int count = 0;
            for(int index = 0; ~index > ~ProviderRegistry.definitions.count; index++) {
                ExtraSpriteCount info = ProviderRegistry.definitions.getCachedSequence(256, index);
                // A match needs visibility if onlyVisible, both frame ids -1, groupId 0, a name
                // containing the filter (indexOf not -1), and with a category an equal parameter.
                if((!onlyVisible || info.visible) && info.frameIdA == -1 && info.frameIdC == -1 && ~info.groupId == -1 && ~info.name.toLowerCase().indexOf(filter) != 0 && (category == -1 || (invert ? value.equals(info.getStringParam(false, specialName, category)) : ~expectedValue == ~info.getIntParam(false, category, specialIndex)))) {
                    // ~count <= -251 means count >= 250, so a 251st match cancels the search with
                    // resultCount -1 and no ids.
                    if(~count <= -251) {
                        SearchResults.resultCount = -1;
                        ResultBuffer.resultIds = null;
                        return;
                    }
                    // The array doubles when full, 16 to 32 to 64 and on; 256 slots cover the
                    // 250-match limit.
                    if(~matches.length >= ~count) {
                        short[] grown = new short[2 * matches.length];
                        for(int copyIndex = 0; count > copyIndex; copyIndex++)
                            grown[copyIndex] = matches[copyIndex];
                        matches = grown;
                    }
                    matches[count++] = (short) index;
                }
            }
            if(mode >= -106)
                pendingIndex = -61;
            ClientState.selectedResult = 0;
            ResultBuffer.resultIds = matches;
            SearchResults.resultCount = count;
            String[] names = new String[SearchResults.resultCount];
            for(int index = 0; ~index > ~SearchResults.resultCount; index++)
                names[index] = ProviderRegistry.definitions.getCachedSequence(256, matches[index]).name;
            ArrayUtil.sortByName(names, 64, ResultBuffer.resultIds);
            SearchInterface.panel.refresh((byte) -106);
            SearchInterface.panel.state = 2;
            return;
        } catch(RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, "aa.E(" + (value != null ? "{...}" : "null") + ',' + (filter != null ? "{...}" : "null") + ',' + mode + ',' + invert + ',' + onlyVisible + ',' + expectedValue + ',' + category + ')');
        }
    }

    static final String decodeBase37Name(int divisor, long hash)
    {
        try {
            decodeCalls++;
            // ~hash >= -1 means hash <= 0, so zero, negative or too large hashes give null, as
            // does one the divisor divides; a zero divisor throws.
            if(~hash >= -1L || hash >= 6582952005840035281L)
                return null;
            if(hash % divisor == 0L)
                return null;
            int length = 0;
            long remaining = hash;
            while(remaining != 0L) {
                remaining /= 37L;
                length++;
            }
            StringBuffer buffer = new StringBuffer(length);
            // Digits come out least significant first and are reversed at the end: 75 yields
            // nameChars[1] then nameChars[2], read back as nameChars[2], nameChars[1].
            while(hash != 0L) {
                long current = hash;
                hash /= 37L;
                char ch = GLTexture.nameChars[(int) (current + -(37L * hash))];
                // ~ch == -96 means character 95, an underscore; it becomes a non-breaking space
                // and the character appended before it, which follows it after reversal, is
                // uppercased.
                if(~ch == -96) {
                    int last = -1 + buffer.length();
                    ch = '\u00a0';
                    buffer.setCharAt(last, Character.toUpperCase(buffer.charAt(last)));
                }
                buffer.append(ch);
            }
            buffer.reverse();
            buffer.setCharAt(0, Character.toUpperCase(buffer.charAt(0)));
            return buffer.toString();
        } catch(RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, "aa.G(" + divisor + ',' + hash + ')');
        }
    }

    static final void clearCaches(int flag)
    {
        clearCalls++;
        // Any flag but -1 runs the clearing twice, once in the nested call and once here.
        if(flag != -1)
            clearCaches(-1);
        SceneCaches.table.clear(false);
        LocationCacheHolder.locationCache.reset(false);
        if (BitmapFont.cache != null)
            BitmapFont.cache.reset(false);
    }

}
