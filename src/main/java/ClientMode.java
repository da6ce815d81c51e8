/** Whether the world is a members world (static elements marked members-only are then kept). */
final class ClientMode {
	static boolean members;
}
