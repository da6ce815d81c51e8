/** Handles the loss of the game connection. */
final class ConnectionHandler {
	private ConnectionHandler() {
	}

	/**
	 * Closes the connection, forgets any half-read packet and moves the game to the
	 * lost-connection state (GameSession.handleConnectionLost), where it tries to reconnect.
	 */
	static final void handleDisconnect(byte check) {
		if (GameCaches.activeConnection != null) {
			GameCaches.activeConnection.close(false);
			GameCaches.activeConnection = null;
		}
		PacketReceiver.reset();
		GameSession.handleConnectionLost(check);
	}
}
