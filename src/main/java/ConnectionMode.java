/**
 * Which login the client makes (2: into a game world, else into the lobby, as a token login asks: 1) and the extra text it sends.
 */
final class ConnectionMode {
	static int unusedCalls = 2;
	static String extraString;
}
