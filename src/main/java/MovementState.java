/** Static state shared by the code that names MovementState. */
final class MovementState {
	static byte[] stepTypes;
}
