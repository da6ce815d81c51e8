/** Static state shared by the code that names PositionState. */
final class PositionState {
	static int lastId;
}
