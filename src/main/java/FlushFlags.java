/** When set, the tick skips flushing the entity lists. */
final class FlushFlags {
	static boolean skipFlush;
}
