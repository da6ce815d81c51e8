/** Screen boxes of a world map element's icon and label, kept to find what the pointer is over. */
class LabelBounds extends LinkedNode {
	final MapElement element;
	int iconLeft;
	int iconRight;
	int iconTop;
	int iconBottom;
	int labelLeft;
	int labelRight;
	int labelTop;
	int labelBottom;

	LabelBounds(MapElement element) {
		this.element = element;
	}

	/** Whether screen point (x, y) lies in the icon or the label box. */
	final boolean contains(int x, int y) {
		return x >= iconLeft && x <= iconRight && y >= iconTop && y <= iconBottom || x >= labelLeft && x <= labelRight && y >= labelTop && y <= labelBottom;
	}
}
