/** Puts players into the scene each frame. */
final class PlayerSceneHandler {
	/**
	 * Sets the player's height from the ground and places it on its tiles; a player on another plane
	 * than the local player is left out while hidden is set. The check is not used.
	 */
	static final void refreshPlayer(Player player, byte check, boolean hidden) {
		if (hidden && player != LocalPlayerHolder.localPlayer) {
			return;
		}
		player.worldHeight = TerrainHeights.heightAt(false, player.worldY, player.plane, player.worldX);
		EntityPlacer.place(player, true);
	}
}
