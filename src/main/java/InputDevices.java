/** x of the position set by component update 15. */
final class InputDevices {
	static int pendingX;
}
