/** Movement helpers of the player update. */
final class MovementHelper {
	private MovementHelper() {
	}

	/**
	 * A run step covers two tiles: when the target is two tiles from the head of the player's
	 * path (straight or diagonal), the tile between is queued first so the walk passes through it.
	 */
	static final void onRun(int y, Player player, int x, int check, byte type) {
		int dx = x - player.pathX[0];
		int dy = y - player.pathY[0];
		if ((dx == 2 || dx == -2 || dx == 0) && (dy == 2 || dy == -2 || dy == 0) && (dx != 0 || dy != 0)) {
			player.pushWaypoint(15869, player.pathY[0] + dy / 2, player.pathX[0] + dx / 2, type);
		}
	}
}
