/**
 * Loads the fonts a toolkit draws with.
 */
final class ToolkitResources {
	/** Loads the text fonts for toolkit; capacity and index are not needed here. */
	static final void load(RenderContext toolkit, int capacity, int index) {
		if (toolkit != null)
			ConditionalValueState.initTables((byte) -97, toolkit);
	}
}
