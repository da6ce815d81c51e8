/** The metrics of the fallback tooltip font (ErrorReporter.textRenderer's metrics). */
final class FontState {
	/** Loaded with the fonts (the same metrics ConditionalValueState.initTables loads first). */
	static BitmapFont metrics;
}
