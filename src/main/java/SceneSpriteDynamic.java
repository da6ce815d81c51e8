/** A wall decoration without an animation of its own. */
final class SceneSpriteDynamic extends WallDecorationEntity {
	SceneSpriteDynamic(RenderContext context, ObjectDefinition2 def, int plane, int renderPlane, int worldX, int worldHeight, int worldY,
			boolean cached, int offsetX, int offsetY, int type, int rotation) {
		super(context, def, plane, renderPlane, worldX, worldHeight, worldY, cached, offsetX, offsetY, type, rotation, -1);
	}
}
