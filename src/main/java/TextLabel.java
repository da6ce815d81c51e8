/** A text with a font size (a label whose text is set later). */
final class TextLabel {
	String text;
	int size;

	TextLabel(String text, int size) {
		this.text = text;
		this.size = size;
	}
}
