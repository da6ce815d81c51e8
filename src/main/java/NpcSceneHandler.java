/** Puts npcs into the scene each frame. */
final class NpcSceneHandler {
	/** Sets the npc's height from the ground and places it on its tiles unless hidden. The check is not used. */
	static final void refreshNpc(boolean hidden, byte check, Npc npc) {
		if (hidden) {
			return;
		}
		npc.worldHeight = TerrainHeights.heightAt(false, npc.worldY, npc.plane, npc.worldX);
		EntityPlacer.place(npc, true);
	}
}
