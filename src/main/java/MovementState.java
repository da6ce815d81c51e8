/** The movement type of each player slot: the same array as MovementTypes.permanentTypes (first-commit files name it both ways). */
final class MovementState {
	static byte[] stepTypes = MovementTypes.permanentTypes;
}
