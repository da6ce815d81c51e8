/** Static state shared by the code that names ClientFlags. */
final class ClientFlags {
	static int clientFlag;
	static boolean pendingMove;
}
