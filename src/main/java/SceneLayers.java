/** The scene layer being drawn in layered mode (RenderSettings.layered) and the layer flags of placed locations. */
final class SceneLayers {
	static int currentLayer;

	/**
	 * Layer flags of a location of the given type and rotation: bit 0 for walls (types 0 to 3), bit 1
	 * for diagonal walls (9), bit 2 for interactive locations (10, 11) and bit 3 for roofs (12 and
	 * up); the rotation is kept in bits 4 and 5. The check is not used.
	 */
	static final int resolve(int rotation, int check, int type) {
		int flags;
		if (type >= 0 && type <= 3) {
			flags = 1;
		} else if (type == 9) {
			flags = 2;
		} else if (type == 10 || type == 11) {
			flags = 4;
		} else if (type >= 12) {
			flags = 8;
		} else {
			flags = 0;
		}
		return flags | (rotation & 3) << 4;
	}

	/**
	 * Binds model, placed by transform, into the first record of batch (on the current layer in
	 * layered mode, RenderSettings.layered) and hands the scene helper of the model's particle
	 * attachment, when there is one, to context.
	 */
	static final void bindModel(RenderContext context, AbstractModelRenderer model, ModelTransform transform, PooledBatch batch, ParticleSystem attachment) {
		if (RenderSettings.layered) {
			model.bindBuffer(transform, batch.entries[0], currentLayer, 0);
		} else {
			model.bindModelSprite(transform, batch.entries[0], 0);
		}
		if (attachment != null) {
			SceneHelper helper = attachment.getStats();
			if (RenderSettings.layered) {
				context.applySceneHelperAt(helper, currentLayer);
			} else {
				context.applySceneHelper(helper);
			}
		}
	}

	/** Whether the screen point (x, y) hits model placed by transform (on the current layer in layered mode). */
	static final boolean hitTest(AbstractModelRenderer model, int x, int y, ModelTransform transform) {
		if (RenderSettings.layered) {
			return model.tryAttach(x, y, transform, false, 0, currentLayer);
		}
		return model.tryBindSpecial(x, y, transform, false, 0);
	}
}
