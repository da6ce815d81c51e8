/** The game session: the local player index; disconnecting. */
final class Session {
    static int localPlayerIndex = -1;
    static boolean connected;

    /** Ends the session: closes the game connection. */
    static final void disconnect(boolean keepState, byte check) {
        if (GameCaches.activeConnection != null) {
            GameCaches.activeConnection.close(false);
            GameCaches.activeConnection = null;
        }
        connected = false;
    }
}
