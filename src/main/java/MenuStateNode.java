/** Position of the menu when it was opened (x, y). */
final class MenuStateNode {
	int x;
	int y;
	MenuStateNode(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
