/** x of the open context menu. */
final class InputHandlerSub4 {
	static int mouseX;
}
