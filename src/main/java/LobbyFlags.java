/**
 * Lobby login reply flag.
 */
final class LobbyFlags {
	static boolean flagB;
}
