/** Address and figures of the game server. */
final class ServerSettings {
    /** Host of the game server (Main's --host). */
    static String serverAddress = "127.0.0.1";
    /** Port of the game server (Main's --port). */
    static int serverPort = 43594;
    static int serverValue;
}
