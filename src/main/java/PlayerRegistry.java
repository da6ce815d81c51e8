/** The players by slot: the same array as PlayerList.players (first-commit files name it both ways). */
final class PlayerRegistry {
	static Player[] players = PlayerList.players;
}
