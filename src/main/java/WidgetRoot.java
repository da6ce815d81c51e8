/** The root interface on screen (its id in index, -1 for none). */
final class WidgetRoot {
	/** The one root. */
	static WidgetRoot component = new WidgetRoot();
	/** The id of the root interface, -1 for none. */
	int index = -1;

	private WidgetRoot() {
	}
}
