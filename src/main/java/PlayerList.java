/** The players in view by index (2048 slots; null when absent) and the indices of those in use. */
final class PlayerList {
	static Player[] players = new Player[2048];
	static int[] playerIndices = new int[2048];
}
