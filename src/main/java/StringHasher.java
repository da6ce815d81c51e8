/** Hash of a name, as archive indexes store group and file names. */
final class StringHasher {
    private StringHasher() {
    }

    /**
     * hash = hash * 31 + byte over the Windows-1252 bytes of the name (callers lower-case it
     * first).
     */
    static final int hashString(String name, byte check) {
        int hash = 0;
        for (int i = 0; i < name.length(); i++)
            hash = (hash << 5) - hash + (ShadowCacheState.toCp1252Byte(name.charAt(i), (byte) 59) & 0xff);
        return hash;
    }
}
