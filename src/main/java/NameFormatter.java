/** Normalizes player names for comparison. */
final class NameFormatter {
    /**
     * The name in its comparable form: separators become '_', accents are folded, letters are
     * lower-cased, leading and trailing '_' dropped; null when nothing of it is left or it is
     * longer than 12.
     */
    static final String normalize(byte check, String name) {
        if (name == null)
            return null;
        StringBuilder out = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = ClientRefImpl.foldAccent(name.charAt(i), (byte) -86);
            if (c == 0)
                continue;
            if (c == '_') {
                if (out.length() == 0 || out.charAt(out.length() - 1) == '_')
                    continue;
                out.append('_');
            } else {
                out.append(Character.toLowerCase(c));
            }
        }
        while (out.length() > 0 && out.charAt(out.length() - 1) == '_')
            out.setLength(out.length() - 1);
        if (out.length() == 0 || out.length() > 12)
            return null;
        return out.toString();
    }
}
