/** Decodes Windows-1252 bytes to a String. */
final class StringDecoder {
    /** length bytes of data from start; 0 bytes are skipped, the others mapped by AbstractModelRenderer.decodeCp1252. */
    static final String decode(byte[] data, int start, byte check, int length) {
        char[] chars = new char[length];
        int count = 0;
        for (int i = 0; i < length; i++) {
            byte b = data[start + i];
            if (b != 0)
                chars[count++] = AbstractModelRenderer.decodeCp1252(b, -125);
        }
        return new String(chars, 0, count);
    }
}
