/** A wall decoration that animates (its own animation or its definition's). */
final class SceneSpriteStatic extends WallDecorationEntity {
	SceneSpriteStatic(RenderContext context, ObjectDefinition2 def, int plane, int renderPlane, int worldX, int worldHeight, int worldY,
			boolean cached, int offsetX, int offsetY, int type, int rotation, int animation) {
		super(context, def, plane, renderPlane, worldX, worldHeight, worldY, cached, offsetX, offsetY, type, rotation, animation);
	}
}
