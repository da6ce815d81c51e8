/** Finds where overhead sprites (labels, health bars, hit marks) go on screen. */
final class SpriteDrawer {

	private SpriteDrawer() {
	}

	/**
	 * Projects the world point (worldX, ground height minus heightOffset, worldY) of plane into
	 * ScreenPosHolder.screenPos through the current render context; -1, -1 when there is no
	 * context. The other arguments are not used.
	 */
	static final void draw(int unusedA, int worldX, int heightOffset, int unusedB, int unusedC, int unusedD, int worldY, int unusedE, int plane, int unusedF) {
		RenderContext context = DisplayList.renderContext;
		if (context == null || plane < 0 || plane > 3) {
			ScreenPosHolder.screenPos[0] = ScreenPosHolder.screenPos[1] = -1;
			return;
		}
		int height = TerrainHeights.heightAt(false, worldY, plane, worldX) - heightOffset;
		context.da(worldX, height, worldY, ScreenPosHolder.screenPos);
	}

	/** The same for an actor: the point heightOffset above its feet. check is -25. */
	static final void drawSprite(int halfWidth, int halfHeight, byte check, Actor entity, int heightOffset, int y, int z) {
		draw(0, entity.worldX, heightOffset, halfWidth, halfHeight, 0, entity.worldY, y, entity.plane, z);
	}
}
