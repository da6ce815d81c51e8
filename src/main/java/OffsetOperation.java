/**
 * Mouse x at the press that started the current interface drag.
 */
final class OffsetOperation {
	static int clickOffsetX;
}
