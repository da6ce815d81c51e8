/** Address and figures of the game server. */
final class ServerSettings {
    /** Host of the game server (Main's --host). */
    static String serverAddress = "127.0.0.1";
    /** Port of the game server (Main's --port). */
    static int serverPort = 43594;
    static int serverValue;
    /**
     * Port of the web server of the world on this machine (news.ws, clienterror.ws; Main's
     * --http-port, else the game port, where the server stand-in answers HTTP too).
     */
    static int webPort = 43594;
}
