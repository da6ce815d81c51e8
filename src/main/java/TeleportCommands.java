/** Sends a teleport command; the work is done by SpriteFontFactory.sendTeleCommand. */
final class TeleportCommands {
	static final void sendTeleCommand(int x, int mask, int level, int y) {
		SpriteFontFactory.sendTeleCommand(x, mask, level, y);
	}
}
