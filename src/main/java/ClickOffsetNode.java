/**
 * Mouse y at the press that started the current interface drag.
 */
final class ClickOffsetNode {
	static int clickOffsetY;
}
