/** Turns a config value into text for a config table (null when it has no special form). */
interface ValueFormatter {
    String format(ConfigTable table, int[] args, byte check, long value);
}
