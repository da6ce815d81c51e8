/** A named id: the text (empty for these) and the number that keys its sprite (SpriteLoader.loadSprite). */
final class EmptyLabel {
	final String text;
	final int id;

	EmptyLabel(String text, int id) {
		this.text = text;
		this.id = id;
	}
}
