/** Decodes Windows-1252 bytes to a String. */
final class StringDecoder {
    private static final char[] HIGH = { '\u20ac', '\0', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6',
            '\u2030', '\u0160', '\u2039', '\u0152', '\0', '\u017d', '\0', '\0', '\u2018', '\u2019', '\u201c', '\u201d',
            '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\0', '\u017e', '\u0178' };

    /** length bytes of data from start. */
    static final String decode(byte[] data, int start, byte check, int length) {
        char[] chars = new char[length];
        int count = 0;
        for (int i = 0; i < length; i++) {
            int b = data[start + i] & 0xff;
            if (b == 0)
                continue;
            if (b >= 128 && b < 160) {
                char c = HIGH[b - 128];
                if (c == 0)
                    c = '?';
                chars[count++] = c;
            } else {
                chars[count++] = (char) b;
            }
        }
        return new String(chars, 0, count);
    }

    /** The same as decode(data, start, check, length). */
    static final String decode(int start, int length, byte[] data, int check) {
        return decode(data, start, (byte) 0, length);
    }
}
