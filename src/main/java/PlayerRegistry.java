/** Static state shared by the code that names PlayerRegistry. */
final class PlayerRegistry {
	static Player[] players;
}
