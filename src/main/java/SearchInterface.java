/** The search panel of the object search: its state (1 while filtering, 2 with results) and its redraw. */
final class SearchInterface {
	static Panel panel = new Panel();

	static final class Panel {
		int state;

		/** The results changed: the panel is drawn again; check is -106. */
		void refresh(byte check) {
			RedrawState.redrawPending = true;
		}
	}
}
