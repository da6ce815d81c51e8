/** Draws a link line between two actors. */
final class ActorLinkRenderer {
	/** Colour of the links. */
	static int colour = 0xffff00;

	/**
	 * Draws a line from source to target on screen, both projected at their label height; nothing
	 * is drawn when either is off screen. remaining is the source's links left to draw (not used).
	 */
	static final void drawActorLabel(int labelOffset, int clipWidth, Actor target, int mode, int remaining, int baseY, int clipHeight, int baseX, int baseZ, Actor source) {
		if (target == null || source == null) {
			return;
		}
		SpriteDrawer.drawSprite(clipWidth >> 1, clipHeight, (byte) -25, source, source.getHeight(-63), baseY >> 1, baseZ);
		int sourceX = ScreenPosHolder.screenPos[0];
		int sourceY = ScreenPosHolder.screenPos[1];
		if (sourceX < 0) {
			return;
		}
		SpriteDrawer.drawSprite(clipWidth >> 1, clipHeight, (byte) -25, target, target.getHeight(-63), baseY >> 1, baseZ);
		int targetX = ScreenPosHolder.screenPos[0];
		int targetY = ScreenPosHolder.screenPos[1];
		if (targetX < 0) {
			return;
		}
		DisplayList.renderContext.fillArea(baseX + sourceX, labelOffset + sourceY, baseX + targetX, labelOffset + targetY, 0xff000000 | colour, 1);
	}
}
