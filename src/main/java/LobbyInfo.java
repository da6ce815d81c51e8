/**
 * Lobby login reply figure.
 */
final class LobbyInfo {
	static int infoValue;
}
