/** Rights level of the player; above 0 allows the teleport keys. */
final class PlayerRights {
	static int frameCounter;
}
