/** The selected item whose id RenderHelperDetail.isSpecialTexture tests (ids from 2001 up are folded down by 2000). */
final class TextureSelection {
	/** The current selection; null when nothing is selected. */
	static Selection selected;

	static final class Selection {
		int textureId;

		Selection(int textureId) {
			this.textureId = textureId;
		}
	}
}
